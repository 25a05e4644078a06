package scope

import java.util.concurrent.Executor
import java.util.concurrent.FutureTask

class TaskScope(val executor: Executor)

object Launcher {
    /** Runs [block] now on [scope]'s executor and returns its Future; [context] and [flags] only pick these defaults. */
    @JvmStatic
    fun start(scope: TaskScope, @Suppress("UNUSED_PARAMETER") context: Any?, block: Runnable, @Suppress("UNUSED_PARAMETER") flags: Int): Any? =
        FutureTask<Any?>(block, null).also { scope.executor.execute(it) }
}
