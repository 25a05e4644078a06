package common

object Bitrates {
    /** base scaled by ch/baseCh and rate/baseRate, in Long arithmetic, rounded down. */
    fun scale(base: Int, ch: Int, baseCh: Int, rate: Int, baseRate: Int): Int =
        (base.toLong() * ch * rate / (baseCh.toLong() * baseRate)).toInt()
}

/** Logging for the camera parts; the same as [app.util.Logger]. */
object Logger {
    fun debug(tag: String, message: String) = app.util.Logger.debug(tag, message)

    fun isDebugEnabled(tag: String): Boolean = app.util.Logger.isDebugEnabled(tag)
}

object Nulls {
    fun requireValue(value: Any?): Any = value ?: throw NullPointerException()
}
