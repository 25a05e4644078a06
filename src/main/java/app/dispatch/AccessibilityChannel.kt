/*
 * At construction, registers a decoding handler on the accessibility channel. Each message and its
 * reply are then passed to a PlatformChannelHandler that holds this object.
 */
package app.dispatch

import app.channels.PigeonChannel
import app.handlers.ChannelBridge
import app.messaging.DefaultCallCodec
import app.messaging.Messenger
import app.platform.PlatformChannelHandler
import bridge.MessageReply
import channels.IncomingMessageHandler

/** The accessibility channel; its messages go to the bridge in [delegate], when there is one. */
class AccessibilityChannel(messenger: Messenger) {
    var delegate: Any? = null

    init {
        val handler = PlatformChannelHandler(this, 0)
        PigeonChannel(messenger, "flutter/accessibility", DefaultCallCodec.INSTANCE, null).setMessageHandler(
            object : IncomingMessageHandler {
                // The cast holds because PigeonChannel wraps every reply sink in a ChannelBridge.
                override fun handleMessage(message: Any?, reply: MessageReply) = handler.onMessage(message, reply as ChannelBridge)
            }
        )
    }
}
