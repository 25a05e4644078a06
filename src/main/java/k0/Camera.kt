package k0

// Plain stand-ins for the camera device, answering from what they were built with.

/** Camera info with its camera-state and zoom-state observables. */
class t(private val cameraState: Any?, private val zoomState: Any?) {
    fun v(): Any? = cameraState
    fun V(): Any? = zoomState
}

/** A camera; [b] gives its info. */
open class m_2(private val info: t) {
    open fun b(): Any? = info
}

/** An image and its planes; reading the planes after close throws IllegalStateException. */
class i1_2(private var planes: Array<out Any?>?) {
    fun b(): Array<out Any?> = checkNotNull(planes) { "Image is closed" }
    fun close() {
        planes = null
    }
}

/** A metering point at normalised [a], [b] with size [c]. */
data class n1_2(val a: Float, val b: Float, val c: Float)

/** Makes metering points for a preview of the given size, normalising x and y by it. */
class e0_2(private val width: Float, private val height: Float) {
    fun a(x: Float, y: Float, size: Float): Any? = n1_2(x / width, y / height, size)
}
