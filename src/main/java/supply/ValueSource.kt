package supply

/** Supplies a value on request. */
interface ValueSource {
    fun get(): Any?
}
