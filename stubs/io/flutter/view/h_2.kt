// Stand-in for Flutter's accessibility bridge: builds and sends real AccessibilityEvents for the view [a].
package io.flutter.view

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class h_2(@JvmField val a: View) {
    /** An event of [eventType] from the virtual node [virtualId]. */
    fun e(virtualId: Int, eventType: Int): AccessibilityEvent = AccessibilityEvent.obtain(eventType).apply {
        packageName = a.context.packageName
        setSource(a, virtualId)
    }

    /** Sends [event] when accessibility is on. */
    fun i(event: AccessibilityEvent) {
        val manager = a.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (manager.isEnabled) manager.sendAccessibilityEvent(event)
    }

    fun h(virtualId: Int, eventType: Int) = i(e(virtualId, eventType))
}
