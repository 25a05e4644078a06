package futures

/** Takes the completer of a new future and starts the work that completes it; returns a label. */
interface FutureAttacher {
    fun launch(session: FutureCompleter): Any?
}
