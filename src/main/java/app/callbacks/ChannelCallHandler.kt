/*
 * Routes platform-channel method calls to small handler interfaces kept in a
 * PlatformChannelHandler's payload. The variant picks the channel: 8 accepts only spell-check
 * calls, and any other value accepts only cursor calls. Every unmatched method answers
 * notImplemented.
 */
package app.callbacks

import app.messaging.CallHandler
import app.messaging.CallResult
import app.messaging.MethodInvocation
import app.platform.PlatformChannelHandler
import app.views.ReplyResult

fun interface MouseCursorHandler {
    fun activateSystemCursor(kind: String)
}

fun interface SpellCheckHandler {
    /** Answers [result] with the suggestions, now or later. */
    fun initiateSpellCheck(locale: String, text: String, result: ReplyResult)
}

fun interface KeyboardStateHandler {
    fun getKeyboardState(): Map<Long, Long>
}

/** Passes channel calls to the handler in the target's payload: variant 8 spell check, else mouse cursor. */
class ChannelCallHandler(val target: PlatformChannelHandler, val variant: Int) : CallHandler {
    override fun onMethodCall(call: MethodInvocation, result: CallResult) {
        when {
            variant == 8 && call.method == "SpellCheck.initiateSpellCheck" -> {
                // The arguments must be a list with the locale first and the text second; any
                // other shape throws ClassCastException.
                val args = call.arguments as List<*>
                (target.payload as SpellCheckHandler).initiateSpellCheck(args[0] as String, args[1] as String, result)
            }
            variant != 8 && call.method == "activateSystemCursor" -> {
                (target.payload as MouseCursorHandler).activateSystemCursor((call.arguments as Map<*, *>)["kind"] as String)
                // Cursor calls carry a map with a kind string, and success(null) is sent as soon
                // as the handler returns.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
