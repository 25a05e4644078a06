package actions

/** An action run with no argument and no result. */
interface ActionCallback {
    fun runAction()
}
