/*
 * Static argument checks: notNull throws NullPointerException on null, and notEmpty throws
 * IllegalArgumentException for a null or empty string.
 */
package app.validation

class Validate {
    companion object {
        @JvmStatic
        fun notNull(value: Any?) {
            if (value == null) throw NullPointerException("null reference")
        }

        @JvmStatic
        fun notEmpty(value: String?) {
            require(!value.isNullOrEmpty()) { "Value is empty or null" }
        }
    }
}
