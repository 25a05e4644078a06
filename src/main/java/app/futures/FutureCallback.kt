/*
 * Receives a future's outcome: the value on success, or the throwable on failure.
 */
package app.futures

interface FutureCallback {
    fun onSuccess(result: Any?)
    fun onFailure(t: Throwable)
}
