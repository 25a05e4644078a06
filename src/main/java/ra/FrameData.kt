package ra

/** One frame's data: its timestamp, exposure time and planes. */
data class FrameData(val frameNanos: Long, val exposureNanos: Long, val planes: List<*>) {
    companion object {
        fun create(frameNanos: Long, exposureNanos: Long, planes: List<*>): Any? = FrameData(frameNanos, exposureNanos, planes)
    }
}
