package stream

import app.dispatch2.TaggedHolder
import buffer.DataBuffer
import com.google.android.gms.internal.firebase_auth_api.j0_2
import java.io.OutputStream
import java.nio.ByteBuffer
import kotlin.math.min

/** A stream's send window (id 0: the connection's) and the bytes waiting for it. */
class FlowStream(val controller: TaggedHolder, val id: Int, var window: Int, @Suppress("UNUSED_PARAMETER") owner: Any?) {
    val buffer = DataBuffer()
    // END_STREAM still to be sent with the last buffered byte
    var finished = false
    // bytes granted to this stream in the current redistribution of the connection window
    var allocated = 0

    /** Sends [n] bytes of [source] in one frame, spending both this and the connection's window. */
    fun write(n: Int, source: DataBuffer, endStream: Boolean) {
        (controller.secondary as FrameWriter).data(endStream, id, source, n)
        window -= n
        (controller.tertiary as FlowStream).window -= n
    }

    fun expand(delta: Int) {
        window += delta
    }

    /** Sends up to [max] buffered bytes, ending the stream with its last byte; counts the frame in [frames].b. */
    fun flushTo(max: Int, frames: j0_2) {
        val k = min(max, buffer.size.toInt())
        if (k <= 0) return
        val end = finished && k.toLong() == buffer.size
        write(k, buffer, end)
        frames.b++
        if (end) finished = false
    }
}

/** Writes DATA frames (9-byte HTTP/2 header, then the payload) to [out]. */
class FrameWriter(private val out: OutputStream) {
    fun data(endStream: Boolean, streamId: Int, source: DataBuffer, n: Int) {
        val header = ByteBuffer.allocate(9).put((n ushr 16).toByte()).putShort(n.toShort())
            .put(0.toByte()).put((if (endStream) 1 else 0).toByte()).putInt(streamId)
        out.write(header.array())
        out.write(source.read(n))
    }

    fun flush() = out.flush()
}

class StreamRegistry {
    private val streams = LinkedHashMap<Int, FlowStream>()

    /** Opens stream [id] with the controller's initial window. */
    @Synchronized
    fun open(controller: TaggedHolder, id: Int): FlowStream =
        FlowStream(controller, id, controller.limit, null).also { streams[id] = it }

    /** A fresh array per call: callers reorder and overwrite it. */
    @Synchronized
    fun streams(): Array<FlowStream> = streams.values.toTypedArray()
}
