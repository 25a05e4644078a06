package channels

import bridge.MessageReply

/** Receives the decoded answer to a channel message, or null when nothing answered. */
interface ReplyCallback {
    fun handleReply(reply: Any?)
}

/** Handles a message arriving on a channel and answers it through [reply]. */
interface IncomingMessageHandler {
    fun handleMessage(message: Any?, reply: MessageReply)
}
