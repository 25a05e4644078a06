package hb

/** Delivers a handler's one reply to the sender. */
fun interface Reply<T> {
    fun send(reply: T)
}
