package q9

/** A consumer of T. */
interface g_2<T> {
    fun accept(value: T)
}
