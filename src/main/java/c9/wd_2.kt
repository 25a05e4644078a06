package c9

/** Reply lists: a success answer is the one-element list [value]. */
object wd_2 {
    fun c(value: Any?): List<Any?> = listOf(value)
}
