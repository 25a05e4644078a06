package d9

object Preconditions {
    /** Throws IllegalStateException when [ok] is false. */
    fun checkState(ok: Boolean) = check(ok)
}
