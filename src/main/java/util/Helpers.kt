package util

/** The helper for reflective access; only its presence is needed. */
class AccessHelper

class ListHelpers {
    companion object {
        /** A one-element list; null allowed. */
        @JvmStatic
        fun singletonListOf(x: Any?): List<Any?> = listOf(x)
    }
}

class ResultHelpers {
    companion object {
        /** The boxed failed Result, the same value a callback gets. */
        @JvmStatic
        fun createFailure(e: Throwable): Any = Result.failure<Any?>(e)
    }
}
