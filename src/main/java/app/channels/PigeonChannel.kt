package app.channels

import app.handlers.ChannelBridge
import app.messaging.DefaultCallCodec
import app.messaging.Messenger
import channels.IncomingMessageHandler
import channels.ReplyCallback

/** A named message channel: every message and reply goes through [codec]. */
class PigeonChannel(private val messenger: Messenger, private val name: String, private val codec: DefaultCallCodec, taskQueue: Any?) {
    /** The decoded reply reaches [reply]; null when nothing answers. */
    fun send(message: Any?, reply: ReplyCallback) {
        messenger.send(name, codec.encodeMessage(message)) { reply.handleReply(codec.decodeMessage(it)) }
    }

    fun setMessageHandler(handler: IncomingMessageHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            { message, sink -> h.handleMessage(codec.decodeMessage(message), ChannelBridge({ v: Any? -> sink(codec.encodeMessage(v)) })) }
        })
    }
}

/** The camera plugin's codec: integers decode as Long. */
class PigeonCodec : DefaultCallCodec() {
    override val intsAsLong = true

    companion object {
        @JvmField
        val INSTANCE = PigeonCodec()
    }
}
