package ge

/** An error for the Dart side: code [a], message [b], details [c]. */
open class n_2(val a: String, val b: String?, val c: Any?) : RuntimeException(b)
