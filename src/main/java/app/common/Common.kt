package app.common

import app.messaging.CallChannel
import app.messaging.DefaultCallCodec
import app.messaging.Messenger
import app.platform.PlatformChannelHandler

/** Holds the sensitive-content controller and registers the channel that drives it. */
class ControllerHolder(messenger: Messenger) {
    var controller: Any? = null

    init {
        CallChannel(messenger, "flutter/sensitivecontent", DefaultCallCodec.INSTANCE, null).setHandler(PlatformChannelHandler(this, 0))
    }
}

class UncheckedException(cause: Throwable) : RuntimeException(cause)
