/*
 * A single-instance executor that posts each task to a handler on the main looper.
 */
package ga

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs tasks on the main thread. */
enum class MainThreadExecutor : Executor {
    INSTANCE;

    /**
     * Created lazily, on the first execute.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
