package aa

/** A value handed to ca.a_2 handlers. */
interface b_2
