package h5

/** A timestamp [b]; Long.MIN_VALUE + 1 means unset. */
class a_2(val b: Long)
