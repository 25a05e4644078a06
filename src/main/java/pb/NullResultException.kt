package pb

/** A failure a continuation turns into a null result. */
class NullResultException : Exception()
