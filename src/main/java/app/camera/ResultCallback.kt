package app.camera

/** Receives the outcome of a call once. */
fun interface ResultCallback {
    fun onResult(result: Result<Any?>)
}
