package r

/** A function from I to O. */
interface a_2<I, O> {
    fun apply_2(input: I): O
}
