/*
 * Throws IllegalStateException with the message whenever the condition is false; Java can call it
 * as a static method.
 */
package app.assertions

class Assertions {
    companion object {
        @JvmStatic
        fun check(message: String, condition: Boolean) {
            if (!condition) throw IllegalStateException(message)
        }
    }
}
