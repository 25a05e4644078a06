package ra

/** One frame's data: its timestamp, exposure time and planes. */
data class s0_2(val frameNanos: Long, val exposureNanos: Long, val planes: List<*>) {
    companion object {
        fun m(frameNanos: Long, exposureNanos: Long, planes: List<*>): Any? = s0_2(frameNanos, exposureNanos, planes)
    }
}
