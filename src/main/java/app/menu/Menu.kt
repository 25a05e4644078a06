/*
 * Menu callbacks: one for closing, with an all-menus flag, and one for opening a submenu, which
 * returns a Boolean.
 */
package app.menu

import android.view.Menu

interface MenuModel : Menu

interface MenuCallback {
    fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean)
    fun onOpenSubMenu(menu: MenuModel): Boolean
}
