package h5

/** A timestamp [value]; Long.MIN_VALUE + 1 means unset. */
class Timestamp(val value: Long)
