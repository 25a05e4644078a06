package app.handlers

import app.callbacks.KeyboardStateHandler
import app.messaging.CallChannel
import app.messaging.CallHandler
import app.messaging.CallResult
import app.messaging.DefaultCallCodec
import app.messaging.Messenger
import app.messaging.MethodInvocation
import app.platform.PlatformChannelHandler
import bridge.MessageReply

/**
 * By its target: the keyboard channel's handler (a PlatformChannelHandler holding a
 * KeyboardStateHandler), a reply sink (a function taking the reply), or the holder of the
 * platform-views host.
 */
class ChannelBridge(val target: Any?) : CallHandler, MessageReply {
    var platformViews: Any? = null

    /** Holds [platformViews] and registers the platform-views handler on its channel. */
    constructor(messenger: Messenger, platformViews: Any?) : this(null) {
        this.platformViews = platformViews
        CallChannel(messenger, "flutter/platform_views", DefaultCallCodec.INSTANCE, null).setHandler(PlatformChannelHandler(this, 4))
    }

    @Suppress("UNCHECKED_CAST")
    fun reply(value: Any?) = (target as (Any?) -> Unit)(value)

    override fun send(reply: Any?) = this.reply(reply)

    /** Keyboard channel: the pressed keys, physical to logical. */
    override fun onMethodCall(call: MethodInvocation, result: CallResult) {
        if (call.method == "getKeyboardState") {
            val keys = ((target as PlatformChannelHandler).payload as KeyboardStateHandler?)?.getKeyboardState()
            result.success(HashMap(keys ?: emptyMap()))
        } else {
            result.notImplemented()
        }
    }
}
