package d9

object i_2 {
    /** Throws IllegalStateException when [ok] is false. */
    fun q(ok: Boolean) = check(ok)
}
