package values

/** The value of a task that completes without a result. */
enum class UnitValue { INSTANCE }
