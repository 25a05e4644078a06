package lists

class ListFactory {
    companion object {
        /** A list of three elements, nulls allowed. */
        @JvmStatic
        fun of(a: Any?, b: Any?, c: Any?): List<Any?> = listOf(a, b, c)
    }
}
