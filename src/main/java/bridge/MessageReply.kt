package bridge

import datastore.Document
import proto.QueryResponse

/** Answers one incoming channel message; [send] encodes the answer and hands it back to the sender. */
interface MessageReply {
    fun send(reply: Any?)

    companion object {
        /** The version a read time stands for, in microseconds. */
        @JvmStatic
        fun decodeVersion(ts: QueryResponse.Timestamp): Long = ts.seconds * 1_000_000 + ts.nanos / 1000

        @JvmStatic
        fun decodeEntry(e: QueryResponse.Entry, version: Long): Any? = Document(e.name, e.fields, version)
    }
}
