/*
 * A single-method callback, usable as a lambda, that receives a value's old and new state.
 */
package listeners

fun interface ChangeListener {
    fun onChanged(old: Any?, new: Any?)
}
