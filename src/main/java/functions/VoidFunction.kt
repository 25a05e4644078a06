package functions

/** A function whose result is always null. */
interface VoidFunction {
    fun applyVoid(t: Any?): Any?
}
