package app.views

import java.nio.ByteBuffer

/** The reply side of a platform channel call. */
interface ReplyResult : channel.Result

/** The host's platform views; a failure throws IllegalStateException. */
interface PlatformViewsHandler {
    fun useLayerMode(): Boolean
    fun createLayerView(request: CreationRequest)
    fun createHybridView(request: CreationRequest)
    fun createTextureView(request: CreationRequest): Long
    fun offset(id: Int, top: Double, left: Double)
    fun resize(request: ResizeRequest, callback: ResizeCallback)
    fun clearFocus(id: Int)
    fun synchronizeToNativeViewHierarchy(synchronize: Boolean)
    fun onTouch(event: TouchEvent)
    fun setDirection(id: Int, direction: Int)
    fun dispose(id: Int)
}

/** mode: 0 layer, 1 texture, 2 texture with hybrid fallback, 3 hybrid. */
class CreationRequest(
    val id: Int, val viewType: String, val top: Double, val left: Double, val width: Double, val height: Double,
    val direction: Int, val mode: Int, val params: ByteBuffer?,
)

class ResizeRequest(val id: Int, val width: Double, val height: Double)

/** Answers a resize with the view's new size. */
class ResizeCallback(val result: ReplyResult, val kind: Int) {
    fun onResized(width: Double, height: Double) = result.success(mapOf("width" to width, "height" to height))
}

/** A touch as sent by Dart: props is a list of [id, toolType], coords of [orientation, pressure, size, toolMajor, toolMinor, touchMajor, touchMinor, x, y]. */
class TouchEvent(
    val viewId: Int, val downTime: Number, val eventTime: Number, val action: Int, val pointerCount: Int,
    val props: Any?, val coords: Any?, val metaState: Int, val buttonState: Int, val xPrecision: Float,
    val yPrecision: Float, val deviceId: Int, val edgeFlags: Int, val source: Int, val flags: Int, val motionEventId: Long,
)
