package app.messaging

import android.util.Log
import app.handlers.ChannelBridge
import app.views.ReplyResult
import java.nio.ByteBuffer

/** Carries binary messages between the Dart side and the handlers registered by channel name. */
interface Messenger {
    fun send(channel: String, message: ByteBuffer?, callback: ((ByteBuffer?) -> Unit)?)

    /** The handler gets each message and a sink for its one reply. */
    fun setMessageHandler(channel: String, handler: ((ByteBuffer?, (ByteBuffer?) -> Unit) -> Unit)?)
}

interface CallHandler {
    fun onMethodCall(call: MethodInvocation, result: CallResult)
}

/** The reply side of one method call. */
interface CallResult : ReplyResult

interface IncomingMessageHandler {
    fun onMessage(message: Any?, reply: ChannelBridge)
}

class MethodInvocation(method: String, arguments: Any?) : channel.MethodCall(method, arguments)

/** A named method channel: decodes calls for its handler and encodes the handler's one reply. */
class CallChannel(private val messenger: Messenger, private val name: String, private val codec: DefaultCallCodec, taskQueue: Any?) {
    fun setHandler(handler: CallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            { message, reply ->
                val result = Reply(codec, reply)
                // As on the engine, a RuntimeException becomes an error reply; an Error propagates.
                try {
                    h.onMethodCall(codec.decodeMethodCall(message!!), result)
                } catch (e: RuntimeException) {
                    result.error("error", e.message, Log.getStackTraceString(e))
                }
            }
        })
    }

    /** Sends a call as the Dart side does; the reply reaches [result] decoded. */
    fun invokeMethod(method: String, arguments: Any?, result: ReplyResult) {
        messenger.send(name, codec.encodeMethodCall(MethodInvocation(method, arguments))) { codec.decodeEnvelope(it, result) }
    }

    private class Reply(val codec: DefaultCallCodec, val reply: (ByteBuffer?) -> Unit) : CallResult {
        override fun success(result: Any?) = reply(codec.encodeSuccessEnvelope(result))

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

        override fun notImplemented() = reply(null)
    }
}
