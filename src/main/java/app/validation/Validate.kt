package app.validation

class Validate {
    companion object {
        @JvmStatic
        fun notNull(value: Any?) {
            if (value == null) throw NullPointerException("null reference")
        }

        @JvmStatic
        fun notEmpty(value: String?) {
            require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        }
    }
}
