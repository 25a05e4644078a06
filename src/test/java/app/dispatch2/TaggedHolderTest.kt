/*
 * Robolectric tests for TaggedHolder, whose constructor overload or integer id chooses its role.
 * The roles tested here are a messenger IPC client, a flow controller over FlowStream and
 * FrameWriter, a bounded image pool, and an audio config provider. They also include a camera
 * graph provider, a rule updater, a scoped request attach, a counted handler thread, and small int
 * and list holders. The camera fixture builds a root, a camera component and a ModuleState whose
 * bindings are themselves TaggedHolders, so get(id) resolves graph objects through each other.
 * Peer records written frames and counts flushes so window arithmetic can be checked exactly.
 */
package app.dispatch2

import android.content.ComponentName
import android.os.*
import androidx.camera.camera2.compat.quirk.*
import app.concurrent.FutureAdapters.Companion.getFuture
import app.dispatch.*
import audio.AudioParams
import buffer.DataBuffer
import callbacks.ReleaseListener
import camerabase.Timebase
import cameracore.CameraConfig
import capture.*
import encoding.AudioConfig
import graph.*
import imaging.*
import inject.Factory
import listeners.ChangeListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pipe.*
import quirks.CameraQuirks
import recording.AudioSettings
import resolution.QuirkSurfaceCheck
import rules.*
import scope.TaskScope
import stream.*
import zoom.ZoomCalculator
import java.io.*
import java.nio.ByteBuffer
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun f(v: Any?) = Factory { v }
    // Caches the first value the factory gives, so every later get returns the same object.
    private fun memo(source: Factory): Factory { val v by lazy { source.get() }; return Factory { v } }
    // Runs everything queued on the main looper, letting posted binding and reply work finish.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // camera graph fixture
    private val qs = mutableListOf<Any>()
    // Every config the requests binding receives is recorded here.
    private val submitted = mutableListOf<PipeConfig>()
    private val state = ModuleState()
    private val root = RootComponent(RootComponent.Config(ImageSettings(90), CameraConfig("0")))
    // The quirks factory builds a new CameraQuirks over qs on each call, so quirks added in a test
    // affect later lookups.
    private val comp = CameraComponent(
        f(WorkerThreads(Runnable::run)), f(StateAdapter()), f(MeteringControl()), f(FlashControl()),
        f(ExposureState()), f(TorchState()), Factory { CameraQuirks(qs) }, f(ZoomCalculator()),
        f(CameraProperties("0")), f(ParameterSource()), Features(setOf()), mapOf("fps" to 30)
    )
    // Each id selects one graph binding over the same root, component and state.
    private fun provider(id: Int) = TaggedHolder(root, comp, state, id)
    private fun get(id: Int) = provider(id).get()

    init {
        with(state) {
            // graphContext is memoized, so the RequestControl and later lookups see one
            // GraphContext instance.
            graphContext = memo(provider(1)); unusedBinding = provider(2); captureFlowImpl = provider(6)
            cameraAdapter = provider(7); torchCorrection = provider(9); processor = f(SessionProcessor())
            surfaces = f(SurfaceRegistry()); cameraState = f(Any()); retries = f(3); controls = f(Any())
            graphModule = GraphModule("pipe", "current"); requests = f({ c: PipeConfig -> submitted += c })
        }
    }

    @Test
    fun messengerIpcClient() {
        // Routes binds of the messaging component to the binder returned by the set-up service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessagingService::class.java),
            Robolectric.setupService(MessagingService::class.java).onBind(null))
        // Clears the cached singleton so that getInstance builds a fresh client for this test.
        TaggedHolder.instance = null
        val client = TaggedHolder.getInstance(app)
        assertSame(client, TaggedHolder.getInstance(app))
        assertSame(app, client.primary)
        val exec = client.secondary as ScheduledExecutorService
        // The executor is a scheduled one but not a ThreadPoolExecutor, and its threads are named
        // with a MessengerIpcClient prefix.
        assertFalse(exec is ThreadPoolExecutor)
        assertTrue(exec.submit(Callable { Thread.currentThread().name }).get().startsWith("MessengerIpcClient"))
        val first = client.tertiary
        // Two requests are sent on one connection, and each reply carries back the k value its
        // request sent, in order.
        val tasks = listOf("a", "b").map { client.send(Request(client, 2, Bundle().apply { putString("k", it) })) }; idle()
        assertEquals(listOf("a", "b"), tasks.map { (it.result as Bundle).getString("k") })
        // idle: unbound and dead, so the next request goes to a fresh connection
        assertTrue(shadowOf(app).unboundServiceConnections.contains(first))
        // A request sent after the idle unbind opens a new connection and still succeeds.
        val next = client.send(Request(client, 2, Bundle())); idle()
        assertNotSame(first, client.tertiary)
        assertTrue(next.isSuccessful)
        // Stops the scheduled executor so that its thread does not outlive the test.
        exec.shutdownNow()
    }

    @Test
    fun messengerIpcClientFailsWhenServiceCannotBind() {
        shadowOf(app).declareActionUnbindable("app.dispatch2.MESSAGING")
        val exec = Executors.newSingleThreadScheduledExecutor()
        // With the action declared unbindable, the send's task fails with an IOException.
        assertTrue(TaggedHolder(app, exec).let { it.send(Request(it, 2, Bundle())) }.exception is IOException)
        exec.shutdownNow()
    }

    // counts flushes; frames() = (length, flags, stream id) of each
    private class Peer : ByteArrayOutputStream() {
        var flushes = 0
        override fun flush() { flushes++ }
        fun frames() = ByteBuffer.wrap(toByteArray()).let { b ->
            generateSequence {
                if (!b.hasRemaining()) null else {
                    // Each header holds a 3-byte length, one skipped type byte, a flags byte and a
                    // 4-byte stream id. The payload is then skipped by its length.
                    val len = (b.get().toInt() and 0xff shl 16) or (b.short.toInt() and 0xffff); b.get()
                    Triple(len, b.get().toInt(), b.int).also { b.position(b.position() + len) }
                }
            }.toList()
        }
    }

    @Test
    fun flowControl() {
        val peer = Peer(); val reg = StreamRegistry(); val h = TaggedHolder(reg, FrameWriter(peer))
        val s = reg.open(h, 3); val conn = h.tertiary as FlowStream
        val data = ByteArray(70000) { (it % 251).toByte() }
        h.writeData(true, s, DataBuffer(data), true)
        // Both windows start at 65535, so the first frame carries 65535 of the 70000 bytes. Its
        // flags are 0 because bytes remain.
        assertEquals(listOf(Triple(65535, 0, 3)), peer.frames())
        // 70000 − 65535 = 4465 bytes stay buffered, both windows are at 0, and one flush has
        // happened.
        assertEquals(listOf(4465, 0, 0, 1), listOf(s.buffer.size.toInt(), s.window, conn.window, peer.flushes))
        // Raising only the connection window by 10000 sends nothing, since stream 3's own window
        // is still 0.
        h.updateWindow(null, 10000)
        assertEquals(1, peer.frames().size)
        h.updateWindow(s, 5000)
        // Adding 5000 to the stream window lets the 4465 remaining bytes go in one frame with flag
        // 1, which marks the end of the stream.
        assertEquals(Triple(4465, 1, 3), peer.frames()[1])
        // The stream window is 5000 − 4465 = 535, the connection window is 10000 − 4465 = 5535,
        // and there is a second flush.
        assertEquals(listOf(535, 5535, 2), listOf(s.window, conn.window, peer.flushes))
        // the payload arrives in order across the two frames
        val out = peer.toByteArray()
        // Skipping the two 9-byte headers, at offsets 0 and 65535 + 9 = 65544, reassembles the
        // original 70000 bytes.
        assertArrayEquals(data, out.copyOfRange(9, 65544) + out.copyOfRange(65553, out.size))
    }

    @Test
    fun connectionWindowIsSplitOverBufferedStreams() {
        val peer = Peer(); val reg = StreamRegistry(); val h = TaggedHolder(reg, FrameWriter(peer))
        // A connection window of 0 keeps both streams' data buffered until the update.
        val conn = h.tertiary as FlowStream; conn.window = 0
        for (id in listOf(1, 3)) h.writeData(false, reg.open(h, id), DataBuffer(ByteArray(1000)), false)
        // The 1001 granted bytes are shared by two streams holding 1000 each and split as 500 and
        // 501. That leaves the connection window at 0, with a single flush for both frames.
        h.updateWindow(null, 1001)
        assertEquals(listOf(500, 501), peer.frames().map { it.first }.sorted())
        assertEquals(listOf(0, 1), listOf(conn.window, peer.flushes))
    }

    // Records whether the pool closed it.
    private class Image : ImageHandle { var closed = false; override fun close() { closed = true } }

    @Test
    fun boundedPool() {
        val pool = TaggedHolder(2, object : ReleaseListener {})
        val (a, b, c) = List(3) { Image() }
        // With capacity 2, the third enqueue evicts the oldest item, a, and closes it through the
        // release listener.
        pool.enqueue(a); pool.enqueue(b); pool.enqueue(c)
        assertTrue(a.closed)
        // The remaining items leave in the order they entered.
        assertSame(b, pool.dequeue()); assertSame(c, pool.dequeue()); assertTrue(pool.isEmpty())
        // no release listener: evicted items are only dropped
        TaggedHolder(1, null).apply { enqueue(a.apply { closed = false }); enqueue(b) }
        assertFalse(a.closed)
    }

    @Test
    fun audioEncoderFallbackConfig() {
        val cfg = TaggedHolder("audio/mp4a-latm", 2, AudioParams(), AudioSettings(1, 24000, 48000)).get()
        // The fallback config keeps the mime type and the value 2, uses the uptime timebase, and
        // is compared whole against the expected values.
        assertEquals(AudioConfig("audio/mp4a-latm", 2, Timebase.UPTIME, 1, 48000, 24000, 39000), cfg)
    }

    @Test
    fun cameraGraphProviders() {
        // Id 1 gives a GraphContext built over indices 0 and 1 and the "pipe" graph name.
        val ctx = get(1) as GraphContext
        assertEquals(listOf(0, 1, "pipe"), listOf(ctx.first.index, ctx.second.index, ctx.pipeGraph))
        // The RequestControl from id 0 holds the memoized GraphContext.
        assertSame(state.graphContext!!.get(), (get(0) as RequestControl).graphContext)
        // Id 2 is the unused binding and gives null.
        assertNull(get(2))
        // Id 3's retry scheduler reads the retries binding, which is set to 3.
        assertEquals(3, (get(3) as RetryScheduler).retries.get())
        assertSame(root.config.imageSettings, (get(4) as RequestBuilder).imageSettings)
        assertTrue(get(5) is StandardCaptureFlow)
        // Id 6 with no quirks gives a standard capture flow that uses the shared no-flash handler.
        assertSame(Defaults.noFlash, (get(6) as StandardCaptureFlow).flashHandler)
        // Ids 7 and 8 both carry the component's settings map.
        assertEquals(mapOf("fps" to 30), (get(7) as CameraAdapter).settings)
        assertEquals(mapOf("fps" to 30), (get(8) as SessionUpdater).settings)
        assertSame(state.captureFlowImpl, (get(9) as TorchCorrectionFlow).captureFlowImpl)
        assertSame(Defaults.noSurfaceCheck, (get(10) as SurfaceSetup).check)
        // Id 11 gives the graph module's current name.
        assertEquals("current", get(11))
    }

    @Test
    fun cameraGraphBranchesFollowQuirksFlagAndId() {
        qs += UseTorchAsFlashQuirk()
        // Adding the torch-as-flash quirk switches id 6 to a torch flash handler.
        assertTrue((get(6) as StandardCaptureFlow).flashHandler is TorchFlashHandler)
        qs += TextureViewIsClosedQuirk()
        // Adding the closed-texture-view quirk switches id 10 to a quirk surface check.
        assertTrue((get(10) as SurfaceSetup).check is QuirkSurfaceCheck)
        TorchCorrectionFlow.enabled = true
        // enabled is static, so it is reset in finally to keep other tests on the standard flow.
        try { assertTrue(get(5) is TorchCorrectionFlow) } finally { TorchCorrectionFlow.enabled = false }
        // Unknown id 12 fails with an AssertionError whose message is the id.
        assertEquals("12", assertThrows(AssertionError::class.java) { get(12) }.message)
    }

    @Test
    fun ruleUpdates() {
        val h = TaggedHolder(state)
        // the rule source loads entries and listeners; 2 changes no target
        val seen = mutableListOf<Any?>(); var calls = 0; val t = RuleTarget { seen += it.value; it.value != 2 }
        val entry = RuleEntry(listOf(t, t)); (h.secondary as MutableMap<Any?, Any?>)["a"] = entry
        (h.tertiary as MutableSet<Any?>) += ChangeListener { _, _ -> calls++ }
        val last = RuleUpdate("a", 2); state.receive(listOf(RuleUpdate("a", 1), RuleUpdate("b", 9), last))
        // Each update for a reaches both targets (1, 1, then 2, 2). The listener fires once, only
        // for the update that changed something, and the entry keeps the latest update.
        assertEquals(listOf(1, 1, 2, 2, 1), seen + calls); assertSame(last, entry.latest)
        // Sending value 2 again still changes no target, so the listener count stays at 1.
        state.receive(listOf(last)); assertEquals(1, calls)
    }

    // Runs the attach on a daemon thread from the scope and waits up to 5 seconds for the
    // resulting config's parameters.
    private fun attach(mode: Int, params: Map<String, Any?>, control: Any? = get(0)) = (getFuture(TaggedHolder(
        TaskScope { Thread(it).apply { isDaemon = true; start() } }, control as RequestControl, mode, PipeConfig(params)
    )).get(5, TimeUnit.SECONDS) as PipeConfig).parameters

    @Test
    fun attachBlockAppliesConfigInScope() {
        val c = get(0)
        // A mode 3 config passes through unchanged.
        assertEquals(mapOf("a" to 1, "b" to 1), attach(3, mapOf("a" to 1, "b" to 1), c))
        // a higher mode's value wins a key shared with a lower mode's config
        assertEquals(mapOf("a" to 1, "b" to 1, "c" to 2), attach(2, mapOf("b" to 2, "c" to 2), c))
        // Each attach submits one config to the requests binding.
        assertEquals(2, submitted.size)
        state.requests = Factory { throw IllegalStateException("camera closed") }
        // A failing requests binding surfaces as the future's ExecutionException, with the
        // original exception as its cause.
        val e = assertThrows(ExecutionException::class.java) { attach(3, mapOf()) }
        assertEquals("camera closed", e.cause!!.message)
    }

    @Test
    fun countedRelease() {
        val h = TaggedHolder()
        // acquire returns one shared instance and counts each call.
        assertSame(h.acquire(), h.acquire())
        val t = h.tertiary as HandlerThread
        h.release()
        // After one of two releases, the handler thread stays alive and in place.
        assertTrue(t.isAlive); assertSame(t, h.tertiary)
        h.release(); t.join(5000)
        // The matching last release quits the thread and clears both fields.
        assertEquals(listOf(false, null, null), listOf(t.isAlive, h.tertiary, h.secondary))
        // A release without a matching acquire throws.
        assertThrows(IllegalStateException::class.java) { h.release() }
    }

    @Test
    fun smallParts() {
        val ints = TaggedHolder(3)
        // The limit starts at 0, so nothing prints even though the capacity is 3.
        assertEquals("{}", ints.toString())
        (ints.secondary as IntArray)[0] = 5; (ints.secondary as IntArray)[1] = 7; ints.limit = 2
        // Only the first limit entries print: with limit 2, the output is 5 and 7.
        assertEquals("{5, 7}", ints.toString())
        // sizeForMode maps mode 2 to 2048, mode 3 to 512 and mode 1 to 0.
        assertEquals(listOf(2048, 512, 0), listOf(2, 3, 1).map { TaggedHolder(TaskScope(Runnable::run), get(0) as RequestControl, it, PipeConfig(mapOf())).sizeForMode() })
        // kind 5's extras are a read-only view, empty for null
        val extras = TaggedHolder(7, "uri", 2, arrayListOf("x"), null).secondary as MutableList<Any?>
        assertThrows(UnsupportedOperationException::class.java) { extras.add("y") }
        assertEquals(emptyList<Any?>(), TaggedHolder(7, null, 2, null, null).secondary)
    }
}
