/*
 * Tests PlatformChannelHandler and the Flutter platform channels under Robolectric. Most channel
 * tests first attach a handler object to the shared EngineMessenger, then encode calls through it
 * and check the replies and the side effects on views, windows or system services. The other tests
 * build H from a target object and an integer kind, then call the callback that pair selects and
 * check what reaches the target. Within one test, all calls go through the same messenger and
 * codec.
 */
package app.platform

import android.app.*
import android.hardware.camera2.*
import android.location.*
import android.os.*
import android.view.*
import android.view.accessibility.*
import androidx.media.*

import app.accessibility.*
import app.auth.*
import app.callbacks.*
import app.camera.*
import app.camerax.*
import app.camerax.OperationCanceledException
import app.common.*
import app.components.*
import app.dispatch.*
import app.engine.*
import app.handlers.*
import app.inject.*
import app.location.*
import app.menu.*
import app.messaging.*
import app.observers.*
import app.recorder.*
import app.restoration.*
import app.sensitive.*
import app.video.*
import app.views.*
import app.window.*
import camera.*
import com.google.android.gms.internal.firebase_auth_api.*
import com.google.android.gms.location.*
import com.google.android.gms.tasks.*
import com.google.firebase.auth.*
import com.shockwave.pdfium.*
import io.flutter.view.*
import java.io.*
import java.lang.reflect.Proxy
import java.util.concurrent.*
import kotlin.concurrent.thread
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.*
import org.robolectric.shadows.*

private typealias H = PlatformChannelHandler

@RunWith(RobolectricTestRunner::class)
class PlatformChannelHandlerTest {
    /**
     * Robolectric's application context, used to build views, system services and pointer icons.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A fresh messenger for each test, so channel handlers registered by one test never answer
     * calls from another.
     */
    private val m = EngineMessenger()
    /**
     * The codec used both to encode outgoing calls and to decode raw replies from the
     * accessibility channel.
     */
    private val codec = DefaultCallCodec.INSTANCE

    /** Calls as Dart does: the replies, "NI" or "E:code:msg". */
    private fun call(ch: String, method: String, args: Any?) = ArrayList<Any?>().also { got ->
        CallChannel(m, ch, codec, null).invokeMethod(method, args, object : ReplyResult {
            // Appended when the reply arrives, which may be after invokeMethod returns; a parked
            // call leaves the returned list empty until then.
            override fun success(result: Any?) { got += result }
            // Errors are flattened to a string so tests can compare them with plain lists or check
            // a prefix.
            override fun error(code: String, message: String?, details: Any?) { got += "E:$code:$message" }
            override fun notImplemented() { got += "NI" }
        })
    }

    /**
     * Checks spell check, mouse cursor and keyboard state through the system channels attached to
     * one view.
     */
    @Test fun systemChannels() {
        val view = View(ctx)
        val plugins = SystemPlugins(view, listOf("the", "cat"))
        m.attachSystemChannels(plugins)
        // With the dictionary "the" and "cat", "Teh cat szat" yields two misspellings with an
        // exclusive end: "Teh" spans 0 to 3 and "szat" spans 8 to 12, while "cat" is skipped.
        assertEquals(listOf(listOf(mapOf("start" to 0, "end" to 3, "word" to "Teh"), mapOf("start" to 8, "end" to 12, "word" to "szat"))),
            call("flutter/spellcheck", "SpellCheck.initiateSpellCheck", listOf("en", "Teh cat szat")))
        // Kind "click" must map to the hand icon; any other kind falls back to the default icon,
        // which is set on the view passed to SystemPlugins.
        for ((kind, type) in listOf("click" to PointerIcon.TYPE_HAND, "other" to PointerIcon.TYPE_DEFAULT)) {
            assertEquals(listOf(null), call("flutter/mousecursor", "activateSystemCursor", mapOf("device" to 0, "kind" to kind)))
            assertEquals(PointerIcon.getSystemIcon(ctx, type), view.pointerIcon)
        }
        // Builds a key event carrying the given action, key code and scan code, leaving the other
        // fields zero.
        fun key(action: Int, code: Int, scan: Int) = plugins.onKeyEvent(KeyEvent(0, 0, action, code, 0, 0, 0, scan))
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 30)
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 48)
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 30)
        // A is pressed and released but B is still down, so the state maps only B's scan code 48
        // to its key code.
        assertEquals(listOf(mapOf(48L to KeyEvent.KEYCODE_B.toLong())), call("flutter/keyboard", "getKeyboardState", null))
        assertEquals(listOf("NI"), call("flutter/mousecursor", "other", null))
    }

    /**
     * Runs one platform view through create, offset, touch, direction, focus, resize and dispose,
     * plus a second view that uses the hybrid fallback.
     */
    @Test fun platformViews() {
        var touchX = 0f
        val host = ViewsHost(ctx, mapOf("v" to { c, _, _ -> View(c).apply { setOnTouchListener { _, e -> touchX = e.x; true } } },
            "s" to { c, _, _ -> SurfaceView(c) }))
        ChannelBridge(m, host)
        fun call(method: String, args: Any?) = call("flutter/platform_views", method, args)
        fun create(id: Int, type: String) = call("create", mapOf("id" to id, "viewType" to type, "width" to 1.0, "height" to 2.0,
            "direction" to 0, "hybridFallback" to (id == 2)))
        // The non-hybrid create replies with a texture id, 0 here, and the hybrid-fallback create
        // replies with null.
        assertEquals(listOf(0L, null), create(1, "v") + create(2, "s"))
        // A packed touch message for view 1 whose pointer coordinates list has 5.0 at index 7,
        // which the touch listener then sees as its x.
        val touch = listOf(1, 0, 0, 0, 1, listOf(listOf(0, 1)), listOf(List(7) { 0.0 } + listOf(5.0, 6.0)), 0, 0, 1.0, 1.0, 0, 0, 4098, 0, 7)
        val id = mapOf("id" to 1)
        // mapOf keeps insertion order, so the calls run offset, touch, setDirection, clearFocus,
        // then synchronize; clearFocus takes the bare id.
        mapOf("offset" to id + mapOf("top" to 3.0, "left" to 4.0), "touch" to touch, "setDirection" to id + ("direction" to 1),
            "clearFocus" to 1, "synchronizeToNativeViewHierarchy" to true)
            .forEach { (k, a) -> assertEquals(listOf(null), call(k, a)) }
        // Left 4.0 from the offset call becomes translationX 4, and the dispatched touch reports x
        // 5.
        assertEquals(4f to 5f, host.views[1]!!.translationX to touchX)
        assertEquals(listOf(mapOf("width" to 3.0, "height" to 4.0)), call("resize", id + mapOf("width" to 3.0, "height" to 4.0)))
        assertEquals(listOf(null), call("dispose", id))
        // A second dispose of the same id fails on the Android side and comes back as an "error"
        // reply naming IllegalStateException.
        assertTrue((call("dispose", id).single() as String).startsWith("E:error:java.lang.IllegalStateException"))
        assertEquals(listOf("NI"), call("other", null))
    }

    /**
     * With the flag set to true, a get sent before any data exists gets no reply until
     * setRestorationData runs, and that reply is then appended to the list the earlier call
     * returned.
     */
    @Test fun restorationParksGetUntilDataArrives() {
        val store = RestorationStore(m, true)
        fun data(r: List<*>) = ((r.single() as Map<*, *>)["data"] as ByteArray)[0]
        val parked = call("flutter/restoration", "get", null)
        assertTrue(parked.isEmpty())
        store.setRestorationData(byteArrayOf(1))
        // The parked reply carries the bytes set afterwards, so the first byte is 1.
        assertEquals(1.toByte(), data(parked))
        assertEquals(listOf(null), call("flutter/restoration", "put", byteArrayOf(2)))
        // After a put, a get replies at once with the stored bytes.
        assertEquals(2.toByte(), data(call("flutter/restoration", "get", null)))
    }

    /**
     * Checks that content sensitivity calls reach the view held by the controller and that an
     * out-of-range index is refused.
     */
    @Test fun sensitiveContentSetReplies() {
        val view = View(ctx)
        ControllerHolder(m).controller = SensitivityController(view)
        fun call(method: String, args: Any?) = call("flutter/sensitivecontent", "SensitiveContent.$method", args)
        assertEquals(listOf(null), call("setContentSensitivity", 1))
        assertEquals(listOf(1), call("getContentSensitivity", null))
        assertEquals(listOf(true), call("isSupported", null))
        // Index 5 is rejected with an error whose message starts with the index, and the view
        // keeps the earlier value 1.
        assertTrue(call("setContentSensitivity", 5).single().toString().startsWith("E:error:contentSensitivityIndex 5 "))
        assertEquals(1, view.contentSensitivity)
    }

    /**
     * Checks that each accessibility message gets a null reply and that the delegate sends one
     * event per message type.
     */
    @Test fun accessibilityMessages() {
        val channel = AccessibilityChannel(m)
        val am = shadowOf(ctx.getSystemService(AccessibilityManager::class.java)).apply { setEnabled(true) }
        val replies = ArrayList<Any?>()
        fun send(type: String) = m.send("flutter/accessibility",
            codec.encodeMessage(mapOf("type" to type, "nodeId" to 3, "data" to mapOf("message" to "hi")))) { replies += codec.decodeMessage(it) }
        // Sent before any delegate is set, this message still gets a reply, which is why five
        // replies are expected for four delegated messages.
        send("tap")
        channel.delegate = AccessibilityDelegate(h_2(View(ctx).also { Robolectric.setupActivity(Activity::class.java).setContentView(it) }))
        listOf("tap", "longPress", "focus", "announce").forEach { send(it) }
        assertEquals(List(5) { null }, replies)
        // Events of type 2048 are filtered out; what is left must be exactly one event per
        // message, in the order they were sent.
        assertEquals(listOf(1, 2, 8, 16384), am.sentAccessibilityEvents.map { it.eventType }.filter { it != 2048 })
    }

    /**
     * Drives camera shutdown through H with kind 17, from a state where the call throws to a full
     * release of the camera.
     */
    @Test fun cameraXShutdown() {
        val p = j9_2()
        val camera = CameraInstance(Executors.newSingleThreadExecutor()).apply { state = 1 }
        var unbound = false
        p.e(camera, ctx)
        val foreign = ObserverEntry("other")
        camera.observerRegistry.observers.addAll(listOf(ObserverEntry(p), foreign))
        // With camera state 1 and nothing stored under "owner", the failure callback throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { H(p, 17).onFailure(Exception()) }
        p.g["owner"] = Closeable { unbound = true }
        camera.state = 3
        val retry = Runnable {}
        // A delayed callback posted with a token, so the test can check that shutdown removes
        // pending callbacks.
        camera.handler.postAtTime(retry, "retry_token", SystemClock.uptimeMillis() + 100_000)
        // The callback runs on a worker thread while the main looper is idled in a loop, so any
        // work it posts to the main thread still runs and the worker can finish.
        val worker = thread { H(p, 17).onFailure(Exception()) }
        while (worker.isAlive) shadowOf(Looper.getMainLooper()).idle()
        // Shutdown must close the "owner" Closeable, stop the executor, move the state to 5 and
        // remove the posted retry.
        assertTrue(unbound && camera.executor.isShutdown && camera.state == 5 && !camera.handler.hasCallbacks(retry))
        // Only observers registered for p are removed; the foreign entry stays.
        assertEquals(listOf(foreign), camera.observerRegistry.observers.toList())
        assertSame(camera.shutdownFuture, p.d)
        assertNull(p.d!!.get())
        assertTrue(p.e == null && p.g.isEmpty())
    }

    /**
     * Checks how H kinds 19 and 20 turn camera-control outcomes into results, and how kind 0 on an
     * audio source logs.
     */
    @Test fun cameraControlResultsAndAudioRelease() {
        val got = ArrayList<Result<Any?>>()
        val cb = ResultCallback { got += it }
        val e = Exception()
        H(cb, 20).onSuccess(5)
        H(cb, 19).onFailure(OperationCanceledException())
        H(cb, 20).onFailure(e)
        // The Int 5 comes back as Long 5, a cancellation under kind 19 becomes success(null), and
        // any other failure passes through unchanged.
        assertEquals(listOf(Result.success(5L), Result.success(null), Result.failure(e)), got)
        val source = AudioSource()
        H(source, 0).onFailure(e)
        // Exactly one "Recorder" log line is written, and it ends with the source's hash code in
        // hex.
        assertTrue(ShadowLog.getLogsForTag("Recorder").single().msg.endsWith(Integer.toHexString(source.hashCode())))
    }

    @Test fun locationUnavailableReportsError3() {
        val client = LocationClient(ctx)
        val errors = ArrayList<Int>()
        client.callbacks.errorCallback = ErrorCallback { errors += it }
        val lm = shadowOf(ctx.getSystemService(LocationManager::class.java))
        // Only the last pair, location disabled with value 1000, should report an error; being
        // enabled or having 999 reports nothing.
        for ((on, d) in listOf(true to 1000, false to 999, false to 1000)) {
            lm.setLocationEnabled(on)
            H(LocationAvailability(d), 0).d(client)
        }
        assertEquals(listOf(3), errors)
    }

    @Test fun audioAttributesUsage() {
        // Usage 16 passed to the builder from H(23) comes out as usage 12 in the built attributes.
        assertEquals(12, (H(23).setUsageCompat(16).buildAudioAttributes() as AudioAttributesImplApi21).attrs.usage)
    }

    @Test fun availableBytes() {
        fun bytes(f: File) = H(OutputOptions(OutputSettings(f))).getAvailableBytes()
        // Registers /out with 100 blocks, 20 free and 10 available, so the expected size uses the
        // available count: 10 blocks times BLOCK_SIZE.
        ShadowStatFs.registerStats("/out", 100, 20, 10)
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, bytes(File("/out/v.mp4")))
        // A relative path with no registered stats reports Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, bytes(File("v.mp4")))
    }

    @Test fun menusAndDependencies() {
        val calls = ArrayList<String>()
        val window = Robolectric.setupActivity(Activity::class.java).window
        // A proxy callback that records each method name with its first argument, returning false
        // for Boolean methods and null otherwise.
        window.callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Window.Callback::class.java)) { _, m, a ->
            calls += "${m.name}${a?.get(0)}"
            if (m.returnType == Boolean::class.java) false else null
        } as Window.Callback
        val menu = object : RoboMenu(ctx), MenuModel {}
        val handler = H(WindowDelegate(window), 0)
        // Opening a submenu returns true even though the recorded onMenuOpened returns false.
        assertTrue(handler.onOpenSubMenu(menu))
        handler.onCloseMenu(menu, true)
        assertEquals(listOf("onMenuOpened108", "onPanelClosed108"), calls)
        val dependency = object : Dependency {}
        // Kind 0 on an InstanceHolder yields a handle wrapping the very same dependency object.
        assertSame(dependency, (H(InstanceHolder(dependency), 0).get() as DependencyHandle).dependency)
    }

    @Test fun characteristicKeySentOnce() {
        val reg = CameraApiRegistrar(m)
        val sent = ArrayList<Any?>()
        // Stands in for the Dart side and answers every send with an error triple, code "bad" and
        // message "no".
        m.setMessageHandler("dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance") { msg, reply ->
            sent += reg.getCodec().decodeMessage(msg)
            reply(codec.encodeMessage(listOf("bad", "no", null)))
        }
        val errors = ArrayList<Any?>()
        val holder = CallbackHolder { errors += (it.exceptionOrNull() as ChannelError).code }
        val handler = H(reg, 0)
        // The same key is sent twice, but only one message reaches Dart and only one error is
        // reported, so the second call neither sends nor fails.
        repeat(2) { handler.sendCharacteristicKey(CameraCharacteristics.LENS_FACING, holder) }
        reg.ignoreCallsToDart = true
        // With calls to Dart ignored, the new key is never sent and the callback gets the
        // "ignore-calls-error" code.
        handler.sendCharacteristicKey(CameraCharacteristics.SENSOR_ORIENTATION, holder)
        assertEquals(listOf(listOf(65536L)), sent)
        assertEquals(listOf("bad", "ignore-calls-error"), errors)
    }

    @Test fun createDocument() {
        val file = File.createTempFile("doc", ".pdf").apply { writeText("%PDF-1.4 <</Type /Page>>") }
        // A one-page object in a minimal PDF text file yields a document with one page.
        assertEquals(1, H(file, 0).createDocument(ctx, PdfiumCore(), null).pageCount)
        // A path that does not exist makes createDocument throw FileNotFoundException instead of
        // returning a document.
        assertThrows(FileNotFoundException::class.java) { H(File(file.path + "x"), 0).createDocument(ctx, PdfiumCore(), null) }
    }

    @Test fun continuations() {
        val auth = FirebaseAuth()
        val h = H(auth, 12)
        // The six arguments are mapped by position: the second becomes the shared key, the fourth
        // the algorithm, the third digits, the fifth period, the last expiry and the first
        // session, with auth taken from the handler.
        val t = (h.then(Tasks.forResult(j2_2("s", "k", 6, "SHA1", 30, 9L))) as Task<*>).result as QueryTarget
        assertEquals(listOf("k", "SHA1", 6, 30, 9L, "s", auth), listOf(t.sharedKey, t.algorithm, t.digits, t.period, t.expiry, t.session, t.auth))
        val e = Exception()
        // A failed input task passes its own exception through unchanged.
        assertSame(e, (h.then(Tasks.forException(e)) as Task<*>).exception)
        // An empty key, or a result of some other d2_2 type, throws IllegalArgumentException
        // instead of producing a task.
        for (bad in listOf(j2_2("s", "", 6, "SHA1", 30, 9L), object : d2_2 {}))
            assertThrows(IllegalArgumentException::class.java) { h.then(Tasks.forResult(bad)) }
        val r = H(0, false)
        // Builds a Bundle from key/value pairs and returns either the continuation's value or the
        // message of what it threw.
        fun run(vararg kv: String) = runCatching {
            r.then(Tasks.forResult(Bundle().apply { kv.toList().chunked(2).forEach { putString(it[0], it[1]) } }))
        }.let { it.getOrNull() ?: it.exceptionOrNull()!!.message }
        // When both are present, registration_id takes precedence over unregistered.
        assertEquals("id", run("registration_id", "id", "unregistered", "u"))
        assertEquals("u", run("unregistered", "u"))
        // The error value "RST" becomes an exception with message INSTANCE_ID_RESET, and an empty
        // bundle becomes SERVICE_NOT_AVAILABLE.
        assertEquals("INSTANCE_ID_RESET", run("error", "RST"))
        assertEquals("SERVICE_NOT_AVAILABLE", run())
    }

    @Test fun isDtmfChar() {
        // Accepts digits, '*' and '#', and rejects letters and the symbols '+', '/' and ':'.
        assertTrue("0123456789*#".all { H.isDtmfChar(it.code) })
        assertFalse("a+/:".any { H.isDtmfChar(it.code) })
    }
}
