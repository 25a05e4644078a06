/*
 * Packs several unrelated roles into one class, and which role an instance plays is fixed by the
 * constructor that built it, which sets kind. The four shared slots primary, secondary, tertiary
 * and limit are reused for a different purpose in each role. The roles are a single client that
 * queues requests onto a connection, a bounded pool that closes evicted images, rule entries that
 * notify listeners, a reference-counted handler thread, stream flow control that splits a
 * connection window among streams, a fallback audio encoder config, and a provider that builds
 * camera pipeline objects by binding id. Each method casts the slots to the types its role
 * expects, so a method must only be called on an instance of the matching kind.
 */
package app.dispatch2

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.compat.quirk.UseTorchAsFlashQuirk

import app.dispatch.CameraProperties
import app.dispatch.CaptureFlow
import app.dispatch.ExposureState
import app.dispatch.FlashControl
import app.dispatch.MeteringControl
import app.dispatch.RequestBuilder
import app.dispatch.RequestControl
import app.dispatch.RetryScheduler
import app.dispatch.SessionProcessor
import app.dispatch.SessionUpdater
import app.dispatch.StandardCaptureFlow
import app.dispatch.SurfaceSetup
import app.dispatch.TorchState
import app.dispatch.WorkerThreads

import audio.AudioParams

import buffer.DataBuffer

import callbacks.ReleaseListener

import camerabase.Timebase

import cameracore.CameraConfig

import capture.Defaults
import capture.FlashHandler
import capture.SurfaceCheck
import capture.TorchCorrectionFlow
import capture.TorchFlashHandler

import checks.Verify

import com.google.android.gms.internal.firebase_auth_api.j0_2
import com.google.android.gms.tasks.Task

import common.Bitrates
import common.Logger
import common.Nulls

import encoding.AudioConfigBuilder

import frames.Frame

import futures.FutureAttacher
import futures.FutureCompleter

import graph.CameraComponent
import graph.GraphAccessor
import graph.GraphContext
import graph.GraphModule
import graph.RootComponent

import headers.HeaderBlock

import imaging.ImageHandle
import imaging.ImageSettings

import inject.Factory

import listeners.ChangeListener

import pipe.AttachBlock
import pipe.CameraAdapter
import pipe.ParameterSource
import pipe.PipeConfig
import pipe.StateAdapter
import pipe.SurfaceRegistry

import pool.Pool

import quirks.CameraQuirks

import recording.AudioSettings

import resolution.QuirkSurfaceCheck

import rules.ModuleState
import rules.RuleEntry
import rules.RuleTarget
import rules.RuleUpdate

import scope.Launcher
import scope.TaskScope

import segments.Segment

import slots.Slot

import stream.FlowStream
import stream.FrameWriter
import stream.StreamRegistry

import supply.ValueSource

import threads.NamedThreadFactory

import zoom.ZoomCalculator

import java.io.IOException
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * The kind field records which constructor ran; get() and toString() branch on it, while every
 * other method assumes the right kind without checking it.
 */
class TaggedHolder : Pool, FutureAttacher, Factory {

    // --- shared ---

    @JvmField
    val kind: Int
    /**
     * These three slots and limit carry no fixed meaning; the comment above each constructor shows
     * what it stores in them, and the methods cast them back to those types.
     */
    @JvmField
    val primary: Any?
    @JvmField
    var secondary: Any?
    @JvmField
    var tertiary: Any?
    @JvmField
    var limit: Int

    // --- constructors ---

    // 7: request control launched in a scope
    constructor(
        scheduledFuture: TaskScope,
        future: RequestControl,
        mode: Int,
        ex: PipeConfig
    ) {
        kind = 7
        primary = scheduledFuture
        secondary = future
        limit = mode
        tertiary = ex
    }

    // 0: Singleton with application context
    constructor(
        context: Context,
        activeJobs: ScheduledExecutorService
    ) {
        kind = 0
        // Starts with one Connection; send() swaps in a new one whenever the current one refuses a
        // request.
        tertiary = Connection(this)
        limit = 1
        secondary = activeJobs
        primary = context.applicationContext
    }

    // 3: Audio encoder config (fallback)
    constructor(
        tag: String?,
        channelCount: Int,
        audioSpec: AudioParams,
        recordingSettings: AudioSettings?
    ) {
        kind = 3
        primary = tag
        limit = channelCount
        secondary = audioSpec
        tertiary = recordingSettings
    }

    // 2: int arrays and slots with fixed size
    constructor(size: Int) {
        kind = 2
        // Only secondary is printed by toString(), and limit starts at 0, so a fresh instance
        // prints "{}".
        tertiary = IntArray(size)
        secondary = IntArray(size)
        primary = arrayOfNulls<Slot>(size)
        limit = 0
    }

    // 8: flow control for the streams of a registry
    constructor(
        socketMessage: StreamRegistry,
        context: FrameWriter
    ) {
        kind = 8
        primary = socketMessage
        secondary = context
        // The local flow window and the connection-level FlowStream in tertiary both start at
        // 65_535; writeData and sendWindowUpdate read the connection window from this FlowStream.
        limit = 65_535
        tertiary = FlowStream(this, 0, 65_535, null)
    }

    // 10: shared resource with pool capacity
    constructor(
        poolSize: Int,
        extractor: ReleaseListener?
    ) {
        kind = 10
        // This fresh object is used only as the lock for the deque, so pool operations never
        // synchronize on the deque itself.
        secondary = Any()
        limit = poolSize
        primary = ArrayDeque<Any?>(poolSize)
        tertiary = extractor
    }

    // 4: simple lock holder
    constructor() {
        kind = 4
        // primary is the monitor for acquire() and release(), and limit counts the references that
        // are currently held.
        primary = Any()
        secondary = null
        tertiary = null
        limit = 0
    }

    // 6: rule entries and their listeners
    constructor(
        handle: ModuleState
    ) {
        kind = 6
        tertiary = HashSet<Any?>()
        limit = 1
        primary = handle
        secondary = HashMap<Any?, Any?>()
        // Registers this holder on the module state, so the state refers to the same maps that
        // applyUpdates and notifyListeners use.
        handle.updateHandler = this
    }

    // 5: name, code, extras and payload
    constructor(
        code: Int,
        uri: String?,
        protocol: Int,
        extras: ArrayList<*>?,
        payload: ByteArray?
    ) {
        kind = 5
        primary = uri
        limit = protocol
        // Stores an unmodifiable view instead of the caller's list; a null extras becomes the
        // shared empty list, so readers never see null here.
        secondary = if (extras == null) Collections.EMPTY_LIST
                    else Collections.unmodifiableList(extras)
        tertiary = payload
    }

    // 1: stream id with its parts
    constructor(
        streamId: Int,
        frame: HeaderBlock?,
        buffer: Segment?,
        payload: Frame?
    ) {
        kind = 1
        primary = buffer
        limit = streamId
        secondary = frame
        tertiary = payload
    }

    // 9: provider for one binding of the graph
    constructor(
        owner: RootComponent,
        settings: CameraComponent,
        snapshot: ModuleState,
        flags: Int
    ) {
        kind = 9
        primary = owner
        secondary = settings
        tertiary = snapshot
        limit = flags
    }

    // --- functions ---

    companion object {
        @JvmField
        var instance: TaggedHolder? = null

        // Singleton instance
        @JvmStatic
        fun getInstance(context: Context): TaggedHolder {
            // Locking on the class object makes the null check and the creation one step, so
            // concurrent first calls create exactly one instance.
            synchronized(TaggedHolder::class.java) {
                var tmp = instance
                if (tmp == null) {
                    // One scheduled thread whose factory names it "MessengerIpcClient"; it is
                    // wrapped as unconfigurable so holders of secondary cannot resize it.
                    val service = Executors.newScheduledThreadPool(
                        1,
                        NamedThreadFactory("MessengerIpcClient")
                    )
                    tmp = TaggedHolder(
                        context,
                        Executors.unconfigurableScheduledExecutorService(service)
                    )
                    instance = tmp
                }
                return tmp
            }
        }
    }

    // Writes the data of the source to the stream
    fun writeData(endStream: Boolean, stream: FlowStream, source: DataBuffer, flush: Boolean) {
        // bytes that both the stream window and the connection window allow
        val limit = min(stream.window, (stream.controller.tertiary as FlowStream).window)
        // Data is already queued when the stream buffer is non-empty; new bytes must then go
        // behind it rather than be written directly.
        val isEmpty = stream.buffer.size <= 0
        val len = source.size.toInt()
        // The local limit shadows the field and is the smaller of the two windows. Example: stream
        // window 100, connection window 50 and an 80-byte source with an empty buffer gives 50 <
        // 80, so 50 bytes are written without ending the stream and the rest goes to the else
        // path.
        if (isEmpty && limit >= len) {
            // no pending data, so we can send the data immediately
            stream.write(len, source, endStream)
        } else {
            if (isEmpty && limit > 0) {
                // Writes only as much as both windows allow and never sets endStream here, because
                // buffered bytes still follow.
                stream.write(limit, source, false)
            }
            // rest should be sent to the buffer
            stream.buffer.write(source.size.toInt(), source)
            // The end-of-stream flag is only ever set here, never cleared, so an earlier true
            // survives a later write with endStream false.
            stream.finished = endStream || stream.finished
        }

        // also flush
        if (flush) {
            try {
                (secondary as FrameWriter).flush()
            } catch (e: IOException) {
                // The IOException from the frame writer is rethrown unchecked, so callers see a
                // RuntimeException.
                throw RuntimeException(e)
            }
        }
    }

    // Removes and returns the last item in the pool
    fun dequeue(): Any? {
        synchronized(secondary!!) {
            // Items are added at the front, so removeLast returns the oldest one; an empty deque
            // makes removeLast throw.
            return (primary as ArrayDeque<Any?>).removeLast()
        }
    }

    // Adds an item to the pool
    @Throws(Exception::class)
    fun enqueue(obj: Any?) {
        // Eviction and insertion happen under one lock so that the size check and the add cannot
        // interleave with other callers; calling dequeue inside is allowed because the monitor is
        // reentrant.
        val current = synchronized(secondary!!) {
            val aux = if ((primary as ArrayDeque<Any?>).size >= limit) {
                // the pool is full, so the oldest item is evicted
                dequeue()
            } else null
            (primary as ArrayDeque<Any?>).addFirst(obj)
            // Only the evicted item leaves the lock, so the close below runs without holding the
            // pool lock.
            aux
        }

        // close the evicted item
        if ((tertiary as ReleaseListener?) != null && current != null) {
            (current as ImageHandle).close()
        }
    }

    /**
     * Maps limit to a size: 2 gives 2048, 3 gives 512, and any other value gives 0.
     */
    fun sizeForMode(): Int =
        when (limit) {
            2 -> 2048
            3 -> 512
            else -> 0
        }

    // Checks whether queue is empty
    fun isEmpty(): Boolean =
        synchronized(secondary!!) { (primary as ArrayDeque<*>).isEmpty() }

    // Updates the rules with the given settings
    fun applyUpdates(rules: List<*>) {
        var cont = false
        for (rule in rules as List<RuleUpdate>) {
            val id = rule.key
            // secondary maps rule keys to loaded entries; a key with no entry is skipped and its
            // latest value is not recorded.
            val storage = (secondary as HashMap<*, *>)[id] as RuleEntry?

            // skip rules that are not loaded
            if (storage == null) {
                continue
            }

            // update the targets
            for (candidate in storage.targets) {
                val target = candidate as RuleTarget
                // apply is placed before the || so that every target receives the rule even after
                // an earlier target already reported a change.
                cont = target.apply(rule) || cont
            }
            // The entry remembers the newest update whether or not any target changed.
            storage.latest = rule
        }

        // notify the listeners
        if (cont) {
            // Listeners are notified at most once per call, after all rules are applied, and not
            // at all when no target reports a change.
            notifyListeners()
        }
    }

    // Notifies the listeners
    fun notifyListeners() {
        for (listener in tertiary as HashSet<ChangeListener>) {
            // Each listener is called with two nulls, so listeners learn only that something
            // changed, not what changed.
            listener.onChanged(null, null)
        }
    }

    /**
     * Kind 3 builds an audio config; every other kind is handled as the kind-9 provider, which
     * casts its slots and selects the object by binding id.
     */
    override fun get(): Any? = when (kind) {
        3 -> {
            // fails when the audio spec is missing
            secondary as AudioParams
            Logger.debug("AudioEncCfgDefaultRslvr", "Using fallback AUDIO bitrate")

            val rs = tertiary as AudioSettings
            val sz = rs.channelCount
            val ps = rs.sampleRate

            // Bitrates.scale scales the base 156000 by the settings' channel count and sample rate
            // against 2 channels and 48000.
            val bitRate = Bitrates.scale(156000, sz, 2, ps, 48000)

            AudioConfigBuilder(9, 0.toByte()).apply {
                // profile is assigned twice, and the second assignment takes effect, so the built
                // config's profile is the value stored in limit.
                profile = -1
                mimeType = this@TaggedHolder.primary as String?
                profile = this@TaggedHolder.limit
                timebase = Timebase.UPTIME
                channelCount = sz
                captureRate = rs.captureRate
                sampleRate = ps
                bitrate = bitRate
            }.build()
        }

        else -> {
            val lifecycleOwner = primary as RootComponent
            val bottomSheetHandle = tertiary as ModuleState
            val component = secondary as CameraComponent
            val bindingId = limit
            // limit holds the binding id here, and each call builds the object for that id from
            // the stored component and module state.
            when (bindingId) {
                0 -> {
                    val graphContext = (bottomSheetHandle.graphContext as Factory).get() as GraphContext
                    val threads = component.threads.get() as WorkerThreads
                    if ((bottomSheetHandle.unusedBinding as Factory).get() != null) {
                        throw ClassCastException()
                    }
                    val processor = (bottomSheetHandle.processor as Factory).get() as SessionProcessor
                    RequestControl(
                        graphContext,
                        threads,
                        processor,
                        bottomSheetHandle.requests as Factory,
                        bottomSheetHandle.surfaces as Factory,
                        bottomSheetHandle.cameraState as Factory
                    )
                }

                1 -> {
                    val graphModule = bottomSheetHandle.graphModule as GraphModule
                    val cameraStateAdapter = component.stateAdapter.get() as StateAdapter
                    // The message is logged only when debug logging is enabled for the "CXCP" tag.
                    if (Logger.isDebugEnabled("CXCP")) {
                        Log.d("CXCP", "Prepared UseCaseGraphContext (Deferred)")
                    }
                    // Both accessors wrap the same graph module and differ only in the index they
                    // pass, 0 or 1.
                    val first = GraphAccessor(graphModule, 0)
                    val second = GraphAccessor(graphModule, 1)
                    val pipeGraph = graphModule.pipeGraph
                    GraphContext(first, cameraStateAdapter, pipeGraph, second)
                }

                2 -> {
                    // fails when the module is missing
                    bottomSheetHandle.graphModule as GraphModule
                    null
                }

                3 -> RetryScheduler(
                    bottomSheetHandle.retries as Factory,
                    component.threads.get() as WorkerThreads
                )

                4 -> RequestBuilder(
                    bottomSheetHandle.cameraState as Factory,
                    bottomSheetHandle.controls as Factory,
                    (bottomSheetHandle.graphContext as Factory).get() as GraphContext,
                    bottomSheetHandle.requests as Factory,
                    component.threads.get() as WorkerThreads,
                    lifecycleOwner.config.imageSettings as ImageSettings
                )

                5 -> {
                    val capturePipelineImplProvider: ValueSource = bottomSheetHandle.captureFlowImpl as Factory
                    val capturePipelineTorchCorrectionProvider: ValueSource =
                        bottomSheetHandle.torchCorrection as Factory
                    // The global TorchCorrectionFlow.enabled flag decides which of the two
                    // providers supplies the capture flow, and only that provider's get() is
                    // called.
                    if (TorchCorrectionFlow.enabled) {
                        capturePipelineTorchCorrectionProvider.get() as CaptureFlow
                    } else {
                        capturePipelineImplProvider.get() as CaptureFlow
                    }
                }

                6 -> {
                    val cameraAdapter = (bottomSheetHandle.cameraAdapter as Factory).get() as CameraAdapter
                    val metering = component.metering.get() as MeteringControl
                    val flash = component.flash.get() as FlashControl
                    val exposure = component.exposure.get() as ExposureState
                    val threads = component.threads.get() as WorkerThreads
                    val torch = component.torch.get() as TorchState
                    val cameraQuirks = component.quirks.get() as CameraQuirks
                    val featureQuery = component.features.query()
                    val intrinsicZoomCalculator = component.zoomCalculator.get() as ZoomCalculator
                    val flashHandler: FlashHandler =
                        if (cameraQuirks.quirkSet().contains(UseTorchAsFlashQuirk::class.java)) {
                            TorchFlashHandler(cameraQuirks, featureQuery, intrinsicZoomCalculator)
                        } else {
                            Defaults.noFlash
                        }
                    val properties = component.properties.get() as CameraProperties
                    val controls = bottomSheetHandle.controls as Factory
                    val graphContext = (bottomSheetHandle.graphContext as Factory).get() as GraphContext
                    StandardCaptureFlow(
                        cameraAdapter,
                        metering,
                        flash,
                        exposure,
                        threads,
                        torch,
                        flashHandler,
                        properties,
                        controls,
                        graphContext
                    )
                }

                7 -> {
                    val properties = component.properties.get() as CameraProperties
                    val graphContext = (bottomSheetHandle.graphContext as Factory).get() as GraphContext
                    val parameters = component.parameters.get() as ParameterSource
                    val threads = component.threads.get() as WorkerThreads
                    val settings = component.captureSettings()
                    CameraAdapter(properties, graphContext, parameters, threads, settings)
                }

                8 -> {
                    val st = (bottomSheetHandle.graphContext as Factory).get() as GraphContext
                    val settings = component.captureSettings()
                    SessionUpdater(st, settings)
                }

                9 -> TorchCorrectionFlow(
                    component.properties.get() as CameraProperties,
                    bottomSheetHandle.captureFlowImpl as Factory,
                    component.threads.get() as WorkerThreads,
                    component.flash.get() as FlashControl
                )

                10 -> {
                    val cs = component.threads.get() as WorkerThreads
                    val registry = lifecycleOwner.config.cameraConfig as CameraConfig
                    // Nulls.requireValue is applied to the camera config before it is passed to
                    // SurfaceSetup.
                    Nulls.requireValue(registry)
                    val cameraQuirks = component.quirks.get() as CameraQuirks
                    val quirkSet = cameraQuirks.quirkSet()
                    // The quirk-aware surface check is chosen if any one of the three quirks is
                    // present; only when all three are absent is the default no-op check used.
                    val quirks: SurfaceCheck =
                        if (!quirkSet.contains(ConfigureSurfaceToSecondarySessionFailQuirk::class.java)
                            && !quirkSet.contains(PreviewOrientationIncorrectQuirk::class.java)
                            && !quirkSet.contains(TextureViewIsClosedQuirk::class.java)
                        ) {
                            Defaults.noSurfaceCheck
                        } else {
                            QuirkSurfaceCheck()
                        }
                    val environment = (bottomSheetHandle.surfaces as Factory).get() as SurfaceRegistry

                    SurfaceSetup(cs, registry, quirks, environment)
                }

                11 -> (bottomSheetHandle.graphModule as GraphModule).current

                else -> throw AssertionError(bindingId)
            }
        }
    }

    // Releases the semaphore.
    fun release() {
        synchronized(primary!!) {
            // Verify.checkState(limit > 0) is checked before decrementing, so release runs only
            // against a reference that acquire() handed out.
            Verify.checkState(limit > 0)
            limit -= 1
            // Only the last release stops the thread. Clearing both slots makes the next acquire()
            // start a new HandlerThread and Handler.
            if (limit == 0) {
                val thread = tertiary as HandlerThread?
                if (thread != null) {
                    thread.quit()
                    tertiary = null
                    secondary = null
                }
            }
        }
    }

    // Takes one reference: the first starts the HandlerThread, and each caller gets its Handler.
    fun acquire(): Handler {
        synchronized(primary!!) {
            // A count of zero means no thread is running; the thread is started and its Handler
            // created under the same lock, so concurrent callers share one looper.
            if (limit == 0) {
                val thread = HandlerThread("CountedHandlerThread").apply { start() }
                tertiary = thread
                secondary = Handler(thread.looper)
            }
            limit += 1
            return secondary as Handler
        }
    }

    // Handles the window update
    fun updateWindow(stream: FlowStream?, bytesRead: Int) {
        // A null stream means the bytes were read at connection level, so the connection window
        // grows and the free budget is shared out again across all streams.
        if (stream == null) {
            (tertiary as FlowStream).expand(bytesRead)
            sendWindowUpdate()
            return
        }

        stream.expand(bytesRead)
        val data = j0_2(10, 0.toByte())
        // After its window grows, the stream flushes buffered data up to the smaller of its own
        // window and the connection window, collecting the written frames in data.
        stream.flushTo(min(stream.window, (stream.controller.tertiary as FlowStream).window), data)
        // The frame writer is flushed only when data.b is positive after the flushes.
        if (data.b > 0) {
            try {
                (secondary as FrameWriter).flush()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }

    // launches the attach block in the scope
    override fun launch(session: FutureCompleter): Any? {
        // Passes the stored scope, request control, mode and pipe config to a new AttachBlock,
        // together with the given completer, and starts it through Launcher.start.
        return Launcher.start(
            primary as TaskScope,
            null,
            AttachBlock(session, null, secondary as RequestControl, limit, tertiary as PipeConfig),
            3
        )
    }

    // Sends control updates to the stream
    fun sendWindowUpdate() {
        val registry = primary as StreamRegistry
        val streams = registry.streams()

        // randomize the order of the streams
        Collections.shuffle(streams.asList() as MutableList<FlowStream>)

        // connection window to distribute
        var connection = (tertiary as FlowStream).window
        var left = streams.size
        while (left > 0 && connection > 0) {

            // divide the budget among the streams
            val update = ceil((connection.toFloat() / left).toDouble()).toInt()
            var i = 0
            var index = 0
            while (index < left && connection > 0) {
                val candidate = streams[index]

                // share that the stream can still take
                val available = min(
                    connection,
                    min(
                        max(0, min(candidate.window, candidate.buffer.size.toInt())) - candidate.allocated,
                        update
                    )
                )
                if (available > 0) {
                    candidate.allocated += available
                    connection -= available
                }

                // keep the streams that can still take more
                if (max(0, min(candidate.window, candidate.buffer.size.toInt())) - candidate.allocated > 0) {
                    // Streams that still want more are compacted to the front of the array, and i
                    // counts them. In the example, the two larger streams remain, so the next
                    // round splits 22 as 11 and 11 and uses up the budget.
                    streams[i++] = candidate
                }
                index++
            }
            // The outer loop stops when no stream wants more or the connection budget reaches
            // zero.
            left = i
        }
        val data = j0_2(10, 0.toByte())
        for (stream in registry.streams()) {
            // Each stream flushes only what it was allocated and is then reset to zero, so
            // allocations never carry over into the next call.
            stream.flushTo(stream.allocated, data)
            stream.allocated = 0
        }
        if (data.b > 0) {
            try {
                (secondary as FrameWriter).flush()
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }
    }

    // Enqueues the given operation.
    @Synchronized
    fun send(request: Request): Task<*> {
        // The request is logged only when the platform allows debug logging for the
        // "MessengerIpcClient" tag.
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            Log.d(
                "MessengerIpcClient", "Queueing $request"
            )
        }
        // If the current connection refuses the request, a new Connection replaces it in tertiary
        // and the request is sent on that one. @Synchronized keeps concurrent calls from replacing
        // the connection twice.
        if (!(tertiary as Connection).trySend(request)) {
            val connection = Connection(this)
            tertiary = connection
            connection.trySend(request)
        }
        // Callers get the task of the request's task source, so they wait on its result rather
        // than on the send itself.
        return request.taskSource.task
    }

    override fun toString(): String {
        when (kind) {
            2 -> {
                val sb = StringBuilder()
                sb.append("{")
                // Only the first limit values of secondary are printed. Example: limit 2 with
                // secondary starting [5, 7] gives "{5, 7}".
                for (i in 0 until limit) {
                    if (i != 0) {
                        sb.append(", ")
                    }
                    sb.append((secondary as IntArray)[i])
                }
                sb.append('}')
                return sb.toString()
            }

            else -> {
                // Every kind other than 2 uses the default Any.toString().
                return super.toString()
            }
        }
    }
}
