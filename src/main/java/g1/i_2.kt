package g1

/** A valueless result; [b] is its one shared instance. */
class i_2 private constructor() {
    companion object {
        @JvmField val b = i_2()
    }
}
