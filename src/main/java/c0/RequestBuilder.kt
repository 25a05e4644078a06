package c0

/** A capture-request option, named by its key. */
data class Option(val id: String)

/** Option values of a request. */
class Options(private val values: Map<Option, Any?>) {
    /** The stored value, or [default] when the option is not set. */
    fun get(option: Option, default: Any?): Any? = if (option in values) values[option] else default
}

/** A capture-request builder holding its options. */
class RequestBuilder(@JvmField val options: Options)
