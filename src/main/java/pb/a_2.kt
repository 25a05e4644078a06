package pb

/** A failure a continuation turns into a null result. */
class a_2 : Exception()
