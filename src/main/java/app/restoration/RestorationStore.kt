package app.restoration

import app.messaging.CallChannel
import app.messaging.DefaultCallCodec
import app.messaging.Messenger
import app.platform.PlatformChannelHandler
import app.views.ReplyResult

/** The restoration data; with [waitForData] a "get" waits until the engine provides it. */
class RestorationStore(messenger: Messenger, val waitForData: Boolean) {
    var data: ByteArray? = null
    var frameworkRequested = false
    var dataProvided = false
        private set
    var pendingResult: ReplyResult? = null

    init {
        CallChannel(messenger, "flutter/restoration", DefaultCallCodec.INSTANCE, null).setHandler(PlatformChannelHandler(this, 5))
    }

    /** The engine's data arrives; a parked "get" is answered with it. */
    fun setRestorationData(data: ByteArray?) {
        this.data = data
        dataProvided = true
        pendingResult?.success(packData(data))
        pendingResult = null
    }

    companion object {
        @JvmStatic
        fun packData(data: ByteArray?): Map<String, Any?> = mapOf("enabled" to true, "data" to data)
    }
}
