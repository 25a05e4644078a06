package app.window

import android.view.Window
import app.menu.MenuModel

class WindowDelegate(val window: Window) {
    /** Tells the window's callback that the action-bar menu panel (108) closed. */
    fun closeMenu(menu: MenuModel) {
        window.callback?.onPanelClosed(108, menu)
    }
}
