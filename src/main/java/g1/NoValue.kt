package g1

/** A valueless result; [INSTANCE] is its one shared instance. */
class NoValue private constructor() {
    companion object {
        @JvmField val INSTANCE = NoValue()
    }
}
