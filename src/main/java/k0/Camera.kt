package k0

// Plain stand-ins for the camera device, answering from what they were built with.

/** Camera info with its camera-state and zoom-state observables. */
class CameraInfo(val cameraState: Any?, val zoomState: Any?)

/** A camera with its info. */
open class Camera(private val info: CameraInfo) {
    open fun cameraInfo(): Any? = info
}

/** An image and its planes; reading the planes after close throws IllegalStateException. */
class ImageProxy(private var planeArray: Array<out Any?>?) {
    fun planes(): Array<out Any?> = checkNotNull(planeArray) { "Image is closed" }
    fun close() {
        planeArray = null
    }
}

/** A metering point at normalised [x], [y] with its [size]. */
data class MeteringPoint(val x: Float, val y: Float, val size: Float)

/** Makes metering points for a preview of the given size, normalising x and y by it. */
class MeteringPointFactory(private val width: Float, private val height: Float) {
    fun createPoint(x: Float, y: Float, size: Float): Any? = MeteringPoint(x / width, y / height, size)
}
