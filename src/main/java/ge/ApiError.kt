package ge

/** An error for the Dart side: its code, message and details. */
open class ApiError(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)
