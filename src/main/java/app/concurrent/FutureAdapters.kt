package app.concurrent

import app.pending.PendingResult
import futures.FutureAttacher
import futures.FutureCompleter

class FutureAdapters {
    companion object {
        /** A new future whose completer goes to [resolver]; the label it returns tags the future. */
        @JvmStatic
        fun getFuture(resolver: FutureAttacher): PendingResult {
            val completer = FutureCompleter()
            try {
                completer.tag = resolver.launch(completer)
            } catch (e: Exception) {
                completer.setException(e)
            }
            return completer.future
        }
    }
}
