/*
 * checkState throws an IllegalStateException without a message when its condition is false.
 */
package checks

object Verify {
    @JvmStatic
    fun checkState(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
