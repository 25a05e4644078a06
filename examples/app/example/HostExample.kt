/*
 * Drives the project's classes on the JVM and prints what comes back instead of asserting
 * anything. All channel traffic goes through one in-process messenger. Codecs encode each request
 * and decode its reply. A single printer shows every success, error or not-implemented outcome.
 * Sections run in order on the same engine.
 */
package app.example

import android.view.View
import app.camera.CameraApiRegistrar
import app.channels.PigeonChannel
import app.dispatch.CallbackDispatcher
import app.dispatch2.TaggedHolder
import app.engine.EngineMessenger
import app.engine.SystemPlugins
import app.engine.attachSystemChannels
import app.messaging.CallChannel
import app.messaging.DefaultCallCodec
import app.task.TaskRunner
import app.views.ReplyResult
import audio.AudioParams
import camera.CameraApiHandler
import channel.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recording.AudioSettings
import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin

/**
 * Does the host's part: creates the project's classes as the app's engine would, calls one entry
 * point of each of the five first-commit classes and prints what came back.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /**
     * Implements both ReplyResult and channel.Result, so the same object can be handed to
     * CallChannel.invokeMethod and to TaskRunner.
     */
    private val printer = object : ReplyResult, channel.Result {
        override fun success(result: Any?) = println("  success: $result")
        override fun error(code: String, message: String?, details: Any?) = println("  error: $code $message")
        override fun notImplemented() = println("  not implemented")
    }

    /**
     * Robolectric supplies the Android classes, so View and RuntimeEnvironment.getApplication()
     * work without a device.
     */
    @Test
    fun run() {
        // EngineMessenger calls a channel's handler directly inside send, so a reply the handler
        // gives at once arrives before send returns.
        val engine = EngineMessenger()

        println("PlatformChannelHandler: spell check on flutter/spellcheck")
        // This must come before the spell-check call, because EngineMessenger answers a channel
        // that has no handler with a null reply.
        engine.attachSystemChannels(SystemPlugins(View(RuntimeEnvironment.getApplication()), listOf("the", "cat", "sat")))
        CallChannel(engine, "flutter/spellcheck", DefaultCallCodec.INSTANCE, null)
            .invokeMethod("SpellCheck.initiateSpellCheck", listOf("en", "the cat szat"), printer)

        println("app.dispatch.CallbackDispatcher: Dart creates an integer range with id 7, twice")
        val registrar = CameraApiRegistrar(engine)
        val codec = registrar.getCodec()
        PigeonChannel(engine, "example.newRange", codec, null)
            .setMessageHandler(CallbackDispatcher(CameraApiHandler(registrar), 0))
        repeat(2) {
            engine.send("example.newRange", codec.encodeMessage(listOf(7L, 10L, 30L))) {
                // Decodes the reply with the same codec that encoded the request, and prints only
                // the first line of each item, so multi-line items show as one line.
                println("  reply: " + (codec.decodeMessage(it) as List<*>).map { item -> item.toString().lineSequence().first() })
            }
        }

        println("app.callback.CallbackDispatcher: metering point at (50, 50) of a 100 x 200 preview")
        app.callback.CallbackDispatcher(20).onMessage(listOf(k0.MeteringPointFactory(100f, 200f), 50.0, 50.0), hb.Reply { println("  reply: $it") })

        println("TaggedHolder: fallback config of a stereo AAC encoder at 44100 Hz")
        println("  " + TaggedHolder("audio/mp4a-latm", 2, AudioParams(), AudioSettings(2, 44100, 44100)).get())

        println("TaskRunner: calendar calls")
        val plugin = DeviceCalendarPlusAndroidPlugin()
        TaskRunner(printer, plugin, MethodCall("createCalendar", mapOf("name" to "Work")), 4).run()
        TaskRunner(printer, plugin, MethodCall("createEvent", mapOf("calendarId" to "missing")), 4).run()
    }
}
