package proto

/** A query's answer from the document backend: the read time and the entries in server order. */
class QueryResponse(private val time: Timestamp, private val results: List<Entry>) {
    fun readTime(): Timestamp = time

    fun resultCount(): Int = results.size

    fun resultAt(i: Int): Entry = results[i]

    class Timestamp(val seconds: Long, val nanos: Int)

    class Entry(val name: String, val fields: Map<String, Any?>)
}
