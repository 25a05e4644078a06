/*
 * Size is always 0 and iteration yields nothing; the constructor is private, so callers use
 * INSTANCE.
 */
package app.collections

/** An immutable empty collection. */
class EmptyCollection private constructor() : AbstractCollection<Any?>() {
    override val size get() = 0

    override fun iterator() = emptyList<Any?>().iterator()

    companion object {
        @JvmField
        val INSTANCE = EmptyCollection()
    }
}
