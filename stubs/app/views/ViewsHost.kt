// Stand-in for the host's platform views: views by id, made by the factory of their view type.
package app.views

import android.content.Context
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import java.nio.ByteBuffer

/** A SurfaceView needs hybrid composition, so a texture request with fallback gets -2. */
class ViewsHost(
    private val context: Context,
    private val factories: Map<String, (Context, Int, ByteBuffer?) -> View>,
    private val layerMode: Boolean = false,
) : PlatformViewsHandler {
    val views = HashMap<Int, View>()
    var synchronizesToNative = false
    private var nextTextureId = 0L

    private fun view(id: Int) = views[id] ?: throw IllegalStateException("No platform view with id $id")

    private fun create(r: CreationRequest): View {
        check(r.id !in views) { "Platform view ${r.id} already exists" }
        val factory = factories[r.viewType] ?: throw IllegalStateException("Unregistered view type ${r.viewType}")
        return factory(context, r.id, r.params).also { it.layoutDirection = r.direction; views[r.id] = it }
    }

    override fun useLayerMode() = layerMode

    override fun createLayerView(request: CreationRequest) { create(request) }

    override fun createHybridView(request: CreationRequest) { create(request) }

    override fun createTextureView(request: CreationRequest): Long {
        val view = create(request)
        if (view is SurfaceView && request.mode == 2) return -2
        view.layout(0, 0, request.width.toInt(), request.height.toInt())
        offset(request.id, request.top, request.left)
        return nextTextureId++
    }

    override fun offset(id: Int, top: Double, left: Double) {
        val view = view(id)
        view.translationY = top.toFloat()
        view.translationX = left.toFloat()
    }

    override fun resize(request: ResizeRequest, callback: ResizeCallback) {
        view(request.id).layout(0, 0, request.width.toInt(), request.height.toInt())
        callback.onResized(request.width, request.height)
    }

    override fun clearFocus(id: Int) = view(id).clearFocus()

    override fun synchronizeToNativeViewHierarchy(synchronize: Boolean) { synchronizesToNative = synchronize }

    override fun onTouch(event: TouchEvent) {
        val props = (event.props as List<*>).map { p ->
            MotionEvent.PointerProperties().apply { id = (p as List<*>)[0] as Int; toolType = p[1] as Int }
        }
        val coords = (event.coords as List<*>).map { c ->
            val v = (c as List<*>).map { (it as Double).toFloat() }
            MotionEvent.PointerCoords().apply {
                orientation = v[0]; pressure = v[1]; size = v[2]; toolMajor = v[3]; toolMinor = v[4]
                touchMajor = v[5]; touchMinor = v[6]; x = v[7]; y = v[8]
            }
        }
        val motion = MotionEvent.obtain(
            event.downTime.toLong(), event.eventTime.toLong(), event.action, event.pointerCount,
            props.toTypedArray(), coords.toTypedArray(), event.metaState, event.buttonState, event.xPrecision,
            event.yPrecision, event.deviceId, event.edgeFlags, event.source, event.flags
        )
        view(event.viewId).dispatchTouchEvent(motion)
        motion.recycle()
    }

    override fun setDirection(id: Int, direction: Int) { view(id).layoutDirection = direction }

    override fun dispose(id: Int) { views.remove(id) ?: throw IllegalStateException("No platform view with id $id") }
}
