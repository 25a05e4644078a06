package app.callback

/** Java's getter for [Throwable.cause], which Kotlin hides; the dispatcher's error replies call it. */
internal fun Throwable.getCause(): Throwable? = cause
