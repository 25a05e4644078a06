package hb

/** Delivers a handler's one reply to the sender. */
fun interface g_2<T> {
    fun e(reply: T)
}
