package buffer

/** A byte queue: written at the end, read from the front. */
class DataBuffer(bytes: ByteArray = ByteArray(0)) {
    private var bytes = bytes.copyOf()

    val size: Long
        get() = bytes.size.toLong()

    /** Moves [byteCount] bytes from the front of [source] to the end of this buffer. */
    fun write(byteCount: Int, source: DataBuffer) {
        bytes += source.read(byteCount)
    }

    fun read(n: Int): ByteArray = bytes.copyOf(n).also { bytes = bytes.copyOfRange(n, bytes.size) }
}
