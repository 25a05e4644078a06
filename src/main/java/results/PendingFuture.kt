package results

import java.util.concurrent.Executor
import java.util.concurrent.Future

/** A future that runs listeners once it is done. */
interface PendingFuture : Future<Any?> {
    fun addListener(listener: Runnable, executor: Executor)
}
