package c9

/** Reply lists: a success answer is the one-element list [value]. */
object Replies {
    fun success(value: Any?): List<Any?> = listOf(value)
}
