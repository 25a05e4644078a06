package be

/** A message handler answering each message once through [hb.Reply]. */
interface MessageHandler<T> {
    fun onMessage(arguments: T, reply: hb.Reply<T>)
}
