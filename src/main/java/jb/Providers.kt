package jb

/** A deferred provider of T. */
interface b_2<T>

/** Receives a provider once it is available. */
interface a_2<T> {
    fun d(provider: b_2<T>)
}
