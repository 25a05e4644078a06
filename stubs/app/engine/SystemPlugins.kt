/*
 * Stand-in for the engine's mouse-cursor, keyboard and spell-check plugins, the host code that the
 * system channels hand their calls to. The device's spell-checker service can't be had here, so
 * spell check looks each word up in the word list it is given.
 */
package app.engine

import android.view.KeyEvent
import android.view.PointerIcon
import android.view.View
import app.callbacks.KeyboardStateHandler
import app.callbacks.MouseCursorHandler
import app.callbacks.SpellCheckHandler
import app.platform.PlatformChannelHandler
import app.views.ReplyResult

class SystemPlugins(private val view: View, words: Collection<String>) :
    MouseCursorHandler, KeyboardStateHandler, SpellCheckHandler {

    private val words = words.map { it.lowercase() }.toSet()
    private val pressed = LinkedHashMap<Long, Long>()

    override fun activateSystemCursor(kind: String) {
        val type = when (kind) {
            "basic" -> PointerIcon.TYPE_ARROW
            "click" -> PointerIcon.TYPE_HAND
            "text" -> PointerIcon.TYPE_TEXT
            "forbidden" -> PointerIcon.TYPE_NO_DROP
            "grab" -> PointerIcon.TYPE_GRAB
            "grabbing" -> PointerIcon.TYPE_GRABBING
            "precise" -> PointerIcon.TYPE_CROSSHAIR
            "help" -> PointerIcon.TYPE_HELP
            "wait" -> PointerIcon.TYPE_WAIT
            "none" -> PointerIcon.TYPE_NULL
            else -> PointerIcon.TYPE_DEFAULT
        }
        view.pointerIcon = PointerIcon.getSystemIcon(view.context, type)
    }

    /** The host hands each key event here: a key down records its scan code and key code, a key up drops it. */
    @Synchronized
    fun onKeyEvent(event: KeyEvent) {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> pressed[event.scanCode.toLong()] = event.keyCode.toLong()
            KeyEvent.ACTION_UP -> pressed.remove(event.scanCode.toLong())
        }
    }

    @Synchronized
    override fun getKeyboardState(): Map<Long, Long> = HashMap(pressed)

    /** Answers the words not in the list, each as its start and end in [text] and the word. */
    override fun initiateSpellCheck(locale: String, text: String, result: ReplyResult) {
        result.success(Regex("[\\p{L}']+").findAll(text).filter { it.value.lowercase() !in words }
            .map { mapOf("start" to it.range.first, "end" to it.range.last + 1, "word" to it.value) }.toList())
    }
}

/** Joins the plugins to the spell-check, mouse-cursor and keyboard channels, as the engine does at its start. */
fun EngineMessenger.attachSystemChannels(plugins: SystemPlugins) {
    PlatformChannelHandler(this, 7).payload = plugins
    PlatformChannelHandler(this, 3).payload = plugins
    PlatformChannelHandler(this).payload = plugins
}
