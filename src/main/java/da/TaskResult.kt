package da

/** A task's result holding its [value]. */
class TaskResult(val value: Any?)
