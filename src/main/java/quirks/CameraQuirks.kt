package quirks

/** The quirks that apply to one camera. */
class CameraQuirks(private val quirks: List<Any>) {
    fun quirkSet(): Set<Class<*>> = quirks.mapTo(HashSet()) { it.javaClass }
}
