package app.dispatch

/** Produces the future for a value. */
fun interface FutureFunction {
    fun invoke(t: Any?): Any?
}
