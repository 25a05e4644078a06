package d1

/** A selector wrapping its value [a]. */
class b_2(val a: Any?)
