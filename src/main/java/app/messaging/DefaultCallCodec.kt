/*
 * Writes values to a ByteBuffer as tagged binary and reads them back in the same order. Strings
 * and byte arrays carry a length prefix, and lists and maps carry a count prefix. A method call is
 * its name string followed by the arguments. A reply envelope starts with a raw status byte: 0 is
 * followed by the result, 1 by code, message and details. Reading moves the buffer's position, so
 * a buffer decodes only once.
 */
package app.messaging

import app.views.ReplyResult
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

/**
 * A small binary codec of messages, method calls and reply envelopes. Each value is a type byte
 * and its content; Int and Long keep their own types, maps decode as HashMap.
 */
open class DefaultCallCodec {
    /**
     * When true, a value written as Int comes back as Long; encoding is unchanged. For example, 7
     * is written as tag 3 plus four bytes and read as 7L.
     */
    protected open val intsAsLong = false

    fun encodeMessage(value: Any?): ByteBuffer = encode(null, value)

    /**
     * A null buffer decodes to null, the same result as an encoded null value.
     */
    fun decodeMessage(message: ByteBuffer?): Any? = message?.let { read(it) }

    fun encodeMethodCall(call: MethodInvocation): ByteBuffer = encode(null, call.method, call.arguments)

    /**
     * Reads the name and then exactly one value, so arguments must fit in one value such as a list
     * or map. A name that is not a string throws ClassCastException.
     */
    fun decodeMethodCall(message: ByteBuffer) = MethodInvocation(read(message) as String, read(message))

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(0, result)

    /**
     * The code must be a string, and the message a string or null, for decodeEnvelope's casts to
     * hold.
     */
    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer = encode(1, code, message, details)

    /** Hands a reply envelope to [result]; no reply means the method is not implemented. */
    fun decodeEnvelope(envelope: ByteBuffer?, result: ReplyResult) = when {
        // EngineMessenger reports a channel with no handler this way.
        envelope == null -> result.notImplemented()
        // Reads the raw status byte, not a tagged value; any byte other than 0 is taken as an
        // error envelope.
        envelope.get().toInt() == 0 -> result.success(read(envelope))
        else -> result.error(read(envelope) as String, read(envelope) as String?, read(envelope))
    }

    private fun encode(head: Int?, vararg values: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        val out = DataOutputStream(bytes)
        // The head is a bare byte with no type tag; messages and method calls pass null and so
        // have no head.
        if (head != null) out.writeByte(head)
        values.forEach { write(out, it) }
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    /**
     * Cases are tried top down: null and the two booleans match by equality before the type
     * checks. Any other type, such as Float or a Set, throws IllegalArgumentException.
     */
    private fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(NULL)
            true -> out.writeByte(TRUE)
            false -> out.writeByte(FALSE)
            is Int -> { out.writeByte(INT); out.writeInt(value) }
            is Long -> { out.writeByte(LONG); out.writeLong(value) }
            is Double -> { out.writeByte(DOUBLE); out.writeDouble(value) }
            is String -> { out.writeByte(STRING); writeBytes(out, value.toByteArray()) }
            is ByteArray -> { out.writeByte(BYTES); writeBytes(out, value) }
            is List<*> -> { out.writeByte(LIST); out.writeInt(value.size); value.forEach { write(out, it) } }
            is Map<*, *> -> {
                out.writeByte(MAP)
                // The count goes first so read knows how many pairs follow; entries are written in
                // the map's iteration order, key then value.
                out.writeInt(value.size)
                value.forEach { (k, v) -> write(out, k); write(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    /**
     * The prefix is a 4-byte big-endian count of bytes, not characters. Kotlin's toByteArray and
     * String(bytes) both use UTF-8, so "é" is written with length 2.
     */
    private fun writeBytes(out: DataOutputStream, bytes: ByteArray) {
        out.writeInt(bytes.size)
        out.write(bytes)
    }

    /**
     * Reads a 4-byte length, then that many bytes. A negative length throws
     * NegativeArraySizeException, and a length past the buffer's end throws
     * BufferUnderflowException.
     */
    private fun readBytes(buffer: ByteBuffer) = ByteArray(buffer.int).also { buffer.get(it) }

    /**
     * Mirrors write: one tag byte, then the content, recursing into list items and map entries; an
     * unknown tag throws.
     */
    private fun read(buffer: ByteBuffer): Any? = when (val type = buffer.get().toInt()) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.int.let { if (intsAsLong) it.toLong() else it }
        LONG -> buffer.long
        DOUBLE -> buffer.double
        STRING -> String(readBytes(buffer))
        BYTES -> readBytes(buffer)
        LIST -> ArrayList<Any?>().apply { repeat(buffer.int) { add(read(buffer)) } }
        // The key is read before the value because Kotlin evaluates arguments left to right; if a
        // key repeats, the later value wins.
        MAP -> HashMap<Any?, Any?>().apply { repeat(buffer.int) { put(read(buffer), read(buffer)) } }
        else -> throw IllegalArgumentException("Unknown type $type")
    }

    companion object {
        @JvmField
        val INSTANCE = DefaultCallCodec()
        /**
         * These tags are the wire format. Envelope status bytes 0 and 1 share values with NULL and
         * TRUE but are read separately, as raw bytes.
         */
        private const val NULL = 0
        private const val TRUE = 1
        private const val FALSE = 2
        private const val INT = 3
        private const val LONG = 4
        private const val DOUBLE = 5
        private const val STRING = 6
        private const val BYTES = 7
        private const val LIST = 8
        private const val MAP = 9
    }
}
