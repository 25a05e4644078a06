package be

/** A message handler answering each message once through [hb.g_2]. */
interface b_2<T> {
    fun c(arguments: T, reply: hb.g_2<T>)
}
