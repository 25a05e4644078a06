package app.engine

import app.messaging.Messenger
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/** Stands in for the engine: delivers each message in-process to the handler of its channel. */
class EngineMessenger : Messenger {
    private val handlers = HashMap<String, (ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit>()

    override fun setMessageHandler(channel: String, handler: ((ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** With no handler the callback gets null; a handler may reply once. */
    override fun send(channel: String, message: ByteBuffer?, callback: ((ByteBuffer?) -> Unit)?) {
        val handler = handlers[channel]
        if (handler == null) {
            callback?.invoke(null)
            return
        }
        // The reply may come later, from another thread.
        val replied = AtomicBoolean()
        handler(message) { reply ->
            check(replied.compareAndSet(false, true)) { "Reply already submitted" }
            callback?.invoke(reply)
        }
    }
}
