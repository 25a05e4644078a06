package da

/** A task's result holding the value [a]. */
class o_2(val a: Any?)
