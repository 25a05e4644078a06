package app.dispatch2

import android.os.Bundle
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * One call to the messaging service: [id], taken from the [client]'s counter under its lock, matches
 * the reply; [what] and [data] are sent.
 */
class Request(client: TaggedHolder, val what: Int, val data: Bundle) {
    val id = synchronized(client) { client.limit++ }
    val taskSource = TaskCompletionSource<Bundle>()

    fun complete(reply: Bundle) {
        taskSource.trySetResult(reply)
    }

    fun fail(e: Exception) {
        taskSource.trySetException(e)
    }

    override fun toString() = "Request { what=$what id=$id }"
}
