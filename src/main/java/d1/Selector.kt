package d1

/** A selector wrapping its [value]. */
class Selector(val value: Any?)
