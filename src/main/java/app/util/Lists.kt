package app.util

class Lists {
    companion object {
        @JvmStatic
        fun single(value: Any?): List<Any?> = listOf(value)
    }
}
