package ca

/** A handler of aa.b_2 values. */
interface a_2 {
    fun b(value: aa.b_2)
}
