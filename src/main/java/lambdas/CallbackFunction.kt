package lambdas

/** A one-argument callback; a void one returns null. */
fun interface CallbackFunction {
    fun invoke(t: Any?): Any?
}
