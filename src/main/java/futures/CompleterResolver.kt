package futures

/** A [FutureAttacher] that hands the completer to its holder. */
interface CompleterResolver : FutureAttacher {
    fun attachCompleter(completer: FutureCompleter): Any?

    override fun launch(session: FutureCompleter): Any? = attachCompleter(session)
}
