/*
 * Serves as a single callback object for many unrelated channels and APIs: the constructor sets
 * `kind`, and each callback uses it to pick a branch that casts `payload` to what that branch
 * needs. Constructors that take a messenger register a handler wrapping this instance on a named
 * channel, so later incoming calls come back into onMethodCall or onMessage. The other
 * constructors only store a payload for later calls such as setUsage, getAvailableBytes,
 * createDocument or then. `kind` and `payload` are the only state held per instance, so the
 * constructor chosen must match the callbacks later invoked, or the casts fail with
 * ClassCastException.
 */
package app.platform

import app.accessibility.AccessibilityDelegate
import app.accessibility.AccessibilityHandler
import app.assertions.Assertions
import app.auth.QueryTarget
import app.callbacks.ChannelCallHandler
import app.camera.CallbackHolder
import app.camera.CameraApiRegistrar
import app.camera.ResolverAdapter
import app.camera.ResultCallback
import app.camera.ResultDispatch
import app.camerax.CameraInstance
import app.camerax.OperationCanceledException
import app.camerax.StateSupport
import app.channels.PigeonChannel
import app.collections.EmptyCollection
import app.common.ControllerHolder
import app.common.UncheckedException
import app.components.Dependency
import app.components.DependencyHandle
import app.concurrent.FutureAdapters
import app.concurrent.Threads
import app.dispatch.AccessibilityChannel
import app.dispatch.CallbackDispatcher
import app.dispatch.Concat
import app.engine.EngineMessenger
import app.futures.FutureCallback
import app.futures.ImmediateFutures
import app.handlers.ChannelBridge
import app.inject.InstanceHolder
import app.inject.ValueProvider
import app.location.LocationChecks
import app.location.LocationClient
import app.menu.MenuCallback
import app.menu.MenuModel
import app.messaging.CallChannel
import app.messaging.CallHandler
import app.messaging.CallResult
import app.messaging.DefaultCallCodec
import app.messaging.IncomingMessageHandler
import app.messaging.MethodInvocation
import app.messaging.Messenger
import app.observers.ObserverEntry
import app.observers.SignalRunnable
import app.pdf.PdfSource
import app.pending.PendingHandler
import app.pending.PendingResult
import app.recorder.AudioSource
import app.restoration.RestorationStore
import app.sensitive.SensitivityController
import app.support.StringConcat
import app.tasks.DispatchRunnable
import app.util.Lists
import app.util.Logger
import app.validation.Validate
import app.video.OutputOptions
import app.views.CreationRequest
import app.views.PlatformViewsHandler
import app.views.ReplyResult
import app.views.ResizeCallback
import app.views.ResizeRequest
import app.views.TouchEvent
import app.window.WindowDelegate

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.media.AudioAttributes
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.StatFs
import android.util.Log
import android.view.accessibility.AccessibilityEvent

import androidx.media.AudioAttributesImpl
import androidx.media.AudioAttributesImplApi21

import com.google.android.gms.common.api.internal.k
import com.google.android.gms.internal.firebase_auth_api.d2_2
import com.google.android.gms.internal.firebase_auth_api.j2_2
import com.google.android.gms.internal.firebase_auth_api.j9_2
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import io.flutter.view.h_2

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A single instance usually serves only one of these interfaces; which one is fixed by the
 * constructor used and the resulting kind and payload pair.
 */
open class PlatformChannelHandler : IncomingMessageHandler, CallHandler, k<Any?>, Continuation<Any?, Any?>,
    ValueProvider, FutureCallback, PendingHandler, AccessibilityHandler, PdfSource, MenuCallback {

    /**
     * Selects the branch in onFailure, onSuccess, onMethodCall and then; it is set once per
     * constructor and never changes afterwards.
     */
    @JvmField
    val kind: Int

    // Polymorphic storage: interpretation depends on constructor variant
    @JvmField
    var payload: Any? = null

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Generic form: the caller supplies both the kind and the matching payload, so the caller must
     * keep them consistent with the branch that kind selects.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Registers during construction, so the channel can deliver calls as soon as this returns;
     * payload stays null on this path.
     */
    constructor(messenger: EngineMessenger, kind: Int) {
        this.kind = kind
        // Only kind 7 uses the spellcheck channel; every other kind, not just 4, registers on the
        // mouse cursor channel, with the wrapper's own code 8 or 4.
        when (kind) {
            7 -> {
                val handler = ChannelCallHandler(this, 8)
                CallChannel(messenger, "flutter/spellcheck", DefaultCallCodec.INSTANCE, null).setHandler(handler)
            }
            else -> {
                val handler = ChannelCallHandler(this, 4)
                CallChannel(messenger, "flutter/mousecursor", DefaultCallCodec.INSTANCE, null).setHandler(handler)
            }
        }
    }

    /**
     * Fixes kind to 29 and keeps the options so getAvailableBytes can read the output file
     * location later.
     */
    constructor(outputOptions: OutputOptions) {
        this.kind = 29
        this.payload = outputOptions
    }

    /**
     * Fixes kind to 2 and routes keyboard channel calls through a ChannelBridge wrapping this
     * instance; payload stays null.
     */
    constructor(messenger: Messenger) {
        this.kind = 2
        val bridge = ChannelBridge(this)
        CallChannel(messenger, "flutter/keyboard", DefaultCallCodec.INSTANCE, null).setHandler(bridge)
    }

    /**
     * Kind 23 gets a fresh AudioAttributes.Builder for setUsage and buildAudioAttributes; any
     * other kind gets the shared empty collection instead.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            23 -> payload = AudioAttributes.Builder()
            else -> payload = EmptyCollection.INSTANCE
        }
    }

    /**
     * Expects the payload to be a WindowDelegate and passes the closed menu on; allMenusAreClosing
     * is not consulted.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        (payload as WindowDelegate).closeMenu(menu)
    }

    /**
     * Kinds 19 and 20 treat an OperationCanceledException as a normal completion with a null value
     * and forward any other throwable as a failure. Kind 17 shuts the camera provider down. Every
     * other kind only logs the audio source identity, for example hash 255 printed as 0xff.
     */
    override fun onFailure(throwable: Throwable) {
        when (kind) {
            17 -> {
                val provider = payload as j9_2
                val shutdownTask = DispatchRunnable(provider, 25)
                // The dispatch task must run on the main thread: it runs inline when already
                // there, otherwise it is posted and this thread blocks until it finishes.
                if (Threads.isMainThread()) {
                    shutdownTask.run()
                } else {
                    // One count, which is released through the SignalRunnable that wraps the
                    // posted task.
                    val latch = CountDownLatch(1)
                    Assertions.check(
                        "Unable to post to main thread",
                        Handler(Looper.getMainLooper()).post(SignalRunnable(24, shutdownTask, latch))
                    )
                    try {
                        // Waits at most 30 seconds; a false return means the main thread did not
                        // run the task in time, and the shutdown stops here with an
                        // IllegalStateException.
                        if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                            throw IllegalStateException("Timeout to wait main thread execution")
                        }
                    } catch (e: InterruptedException) {
                        // Interruption is rethrown unchecked because onFailure cannot declare
                        // checked exceptions.
                        throw UncheckedException(e)
                    }
                }
                // When provider.e is null there is no camera to stop, so the shutdown future is an
                // already completed VOID.
                val instance = provider.e as CameraInstance?
                val shutdownFuture: PendingResult?
                if (instance != null) {
                    // Drops only the observer entries whose owner is this provider; entries of
                    // other owners stay registered.
                    instance.observerRegistry.observers.removeAll { (it as ObserverEntry).owner == provider }
                    val camera = provider.e as CameraInstance
                    // Holding camera.lock keeps the state read and the state write below atomic,
                    // so two callers cannot both start a shutdown.
                    shutdownFuture = synchronized(camera.lock) {
                        camera.handler.removeCallbacksAndMessages("retry_token")
                        // Ordinal 0 is shut down at once with a completed future. Ordinal 1
                        // throws, matching the message about initializing. Ordinals 2 and 3 move
                        // to state 5, stop the executor and create a new shutdown future. Any
                        // other ordinal returns the shutdown future already stored on the camera.
                        val stateIndex = StateSupport.ordinalOf(camera.state)
                        if (stateIndex != 0) {
                            if (stateIndex == 1) {
                                throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                            }
                            // Only these two ordinals start a new shutdown, so a repeated call on
                            // a camera already in state 5 reuses the future created the first
                            // time.
                            if (stateIndex == 2 || stateIndex == 3) {
                                camera.state = 5
                                CameraInstance.shutdownExecutor(camera.executor)
                                camera.shutdownFuture = FutureAdapters.getFuture(ResolverAdapter(camera, 21))
                            }
                            camera.shutdownFuture
                        } else {
                            // Ordinal 0 still sets state 5 so the camera ends in the same state as
                            // the other paths.
                            camera.state = 5
                            ImmediateFutures.VOID
                        }
                    }
                } else {
                    shutdownFuture = ImmediateFutures.VOID
                }
                // Cleared under provider.b so readers holding that lock never see the old
                // provider.c together with the new shutdown future.
                synchronized(provider.b) {
                    provider.c = null
                    provider.d = shutdownFuture
                    provider.g.clear()
                    provider.h.clear()
                }
                // Runs after the lock is released, with both arguments null.
                provider.e(null, null)
            }
            19 -> {
                val callback = payload as ResultCallback
                // Cancellation completes the callback with null rather than reporting an error, so
                // callers see cancellation as an empty result.
                if (throwable is OperationCanceledException) {
                    ResultDispatch.complete(null, callback)
                } else {
                    ResultDispatch.fail(throwable, callback)
                }
            }
            20 -> {
                val callback = payload as ResultCallback
                if (throwable is OperationCanceledException) {
                    ResultDispatch.complete(null, callback)
                } else {
                    ResultDispatch.fail(throwable, callback)
                }
            }
            else -> Logger.debug(
                "Recorder",
                String.format(
                    "An error occurred while attempting to release audio source: 0x%x",
                    (payload as AudioSource).hashCode()
                )
            )
        }
    }

    /**
     * Replies null on every path that does not throw, including unknown types and a missing
     * delegate, so the sender always gets an answer.
     */
    override fun onMessage(message: Any?, reply: ChannelBridge) {
        val channel = payload as AccessibilityChannel
        // With no delegate attached the message is acknowledged without being read at all.
        if (channel.delegate == null) {
            reply.reply(null)
            return
        }
        // The message must be a map with a String "type"; "data" may be absent, but tooltip and
        // announce dereference it with !!, so those two types need a data map.
        val map = message as HashMap<*, *>
        val type = map["type"] as String
        val data = map["data"] as HashMap<*, *>?
        when (type) {
            "tooltip" -> {
                // A data map without "message" yields null, and then no event is sent.
                val text = data!!["message"] as String?
                if (text != null) {
                    val view = (channel.delegate as AccessibilityDelegate).bridge as h_2
                    // The tooltip event is built and sent only below Android P; on P and later
                    // this branch sends nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        val event = view.e(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        event.text.add(text)
                        view.i(event)
                    }
                }
            }
            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    val delegate = channel.delegate as AccessibilityDelegate
                    // On SDK 36 and later a warning is logged first, but the announcement is still
                    // made.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                        )
                    }
                    (delegate.bridge as h_2).a.announceForAccessibility(text)
                }
            }
            "tap" -> {
                // tap, focus and longPress read "nodeId" from the top-level map rather than from
                // data, and differ only in the accessibility event type passed to h.
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    ((channel.delegate as AccessibilityDelegate).bridge as h_2).h(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED)
                }
            }
            "focus" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    ((channel.delegate as AccessibilityDelegate).bridge as h_2).h(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            "longPress" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    ((channel.delegate as AccessibilityDelegate).bridge as h_2).h(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
                }
            }
            else -> {
            }
        }
        reply.reply(null)
    }

    /**
     * Casts the argument to LocationClient and the payload to LocationAvailability. The check runs
     * while holding the client's monitor, so it cannot interleave with other code that locks the
     * same client.
     */
    override fun d(o: Any?) {
        val client = o as LocationClient
        val availability = payload as LocationAvailability
        synchronized(client) {
            // Both conditions must hold: for example d equal to 1500 with location enabled reports
            // nothing, and d equal to 999 never reports.
            if (availability.d >= 1000 && !LocationChecks.isLocationEnabled(client.context)) {
                val errorCallback = client.callbacks.errorCallback
                errorCallback?.onError(3)
            }
        }
    }

    /**
     * Always returns true, whether or not the window has a callback to notify.
     */
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val callback = (payload as WindowDelegate).window.callback
        // The menu-opened notice uses feature id 108 and is skipped when the window has no
        // callback.
        callback?.onMenuOpened(108, menu)
        return true
    }

    /**
     * Builds from the current builder state, so setUsage calls must come first; this requires the
     * kind 23 constructor, otherwise the cast fails.
     */
    fun buildAudioAttributes(): AudioAttributesImpl {
        return AudioAttributesImplApi21((payload as AudioAttributes.Builder).build())
    }

    /**
     * Measures free space on the volume that holds the output file's parent directory.
     */
    fun getAvailableBytes(): Long {
        val outputOptions = payload as OutputOptions
        try {
            if (outputOptions !is OutputOptions) {
                throw AssertionError("Unknown OutputOptions: $outputOptions")
            }
            // A file with no parent makes !! throw a NullPointerException, which is a
            // RuntimeException and so ends in the catch below.
            val parentFile = outputOptions.settings.file.parentFile!!
            val path = parentFile.path
            return StatFs(path).availableBytes
        } catch (e: RuntimeException) {
            Logger.warn("OutputStorageImpl", "Fail to access the available bytes.", e)
            // Any failure, for example a missing parent or an unreadable path, reports
            // Long.MAX_VALUE, so callers treat the space as unlimited.
            return Long.MAX_VALUE
        }
    }

    /**
     * Builds a new DependencyHandle around the holder's current instance on every call; the
     * instance itself is not copied.
     */
    override fun get(): Any? {
        val dependency = (payload as InstanceHolder).instance as Dependency
        return DependencyHandle(dependency)
    }

    /**
     * Makes the Dart side create a counterpart for a camera characteristics key, sending the key's
     * new identifier over a pigeon channel.
     */
    fun sendCharacteristicKey(characteristicKey: CameraCharacteristics.Key<*>, dataValue: CallbackHolder) {
        val callback = dataValue.callback
        val registrar = payload as CameraApiRegistrar
        val instanceManager = registrar.instanceManager
        // When Dart calls are being ignored, the callback receives an "ignore-calls-error" report
        // and nothing is registered or sent.
        if (registrar.ignoreCallsToDart) {
            com.google.android.recaptcha.internal.a_2.y(
                "ignore-calls-error", "Calls to Dart are being ignored.", "",
                "CameraCharacteristicsKey", callback
            )
            return
        }
        // A key that is already registered returns here before anything is sent; the callback is
        // not invoked on this path.
        if (instanceManager.containsInstance(characteristicKey)) {
            return
        }
        // Registers the key first so the identifier sent to Dart already maps back to this key.
        val identifier = instanceManager.addHostCreatedInstance(characteristicKey)
        val messenger = registrar.messenger
        val codec = registrar.getCodec()
        // The reply is handled by a CallbackDispatcher built from dataValue with code 23.
        PigeonChannel(
            messenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance",
            codec,
            null
        ).send(Lists.single(identifier), CallbackDispatcher(dataValue, 23))
    }

    /**
     * Returns this so calls can be chained before buildAudioAttributes; it requires a Builder
     * payload from the kind 23 constructor.
     */
    fun setUsage(usage: Int): PlatformChannelHandler {
        // Only USAGE_ASSISTANT is replaced; for example it becomes
        // USAGE_ASSISTANCE_NAVIGATION_GUIDANCE, while USAGE_MEDIA is passed through unchanged.
        val value = if (usage == AudioAttributes.USAGE_ASSISTANT) AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE else usage
        (payload as AudioAttributes.Builder).setUsage(value)
        return this
    }

    /**
     * Delegates directly, so both names apply the same usage mapping.
     */
    fun setUsageCompat(usage: Int): PlatformChannelHandler {
        return setUsage(usage)
    }

    /**
     * Kind 4 handles platform view calls, kind 5 handles restoration data, and every other kind
     * handles content sensitivity calls.
     */
    override fun onMethodCall(call: MethodInvocation, result: CallResult) {
        when (kind) {
            4 -> {
                val bridge = payload as ChannelBridge
                // When no PlatformViewsHandler is attached, the call returns without using result,
                // so no reply is sent.
                val views = bridge.platformViews as PlatformViewsHandler?
                if (views != null) {
                    val arguments = call.arguments
                    when (call.method) {
                        "create" -> {
                            val map = arguments as Map<*, *>
                            // A missing "hybrid" key counts as false; a present key must hold a
                            // Boolean.
                            val hybrid = map.containsKey("hybrid") && (map["hybrid"] as Boolean)
                            val params = if (map.containsKey("params")) {
                                ByteBuffer.wrap(map["params"] as ByteArray)
                            } else {
                                null
                            }
                            try {
                                // Layer mode is checked first and wins over the hybrid flag; both
                                // layer and hybrid requests carry zero geometry, differing only in
                                // mode 0 versus 3.
                                if ((bridge.platformViews as PlatformViewsHandler).useLayerMode()) {
                                    val id = map["id"] as Int
                                    val viewType = map["viewType"] as String
                                    val direction = map["direction"] as Int
                                    val request = CreationRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, 0, params)
                                    (bridge.platformViews as PlatformViewsHandler).createLayerView(request)
                                    (result as ReplyResult).success(null)
                                } else if (hybrid) {
                                    val id = map["id"] as Int
                                    val viewType = map["viewType"] as String
                                    val direction = map["direction"] as Int
                                    val request = CreationRequest(id, viewType, 0.0, 0.0, 0.0, 0.0, direction, 3, params)
                                    (bridge.platformViews as PlatformViewsHandler).createHybridView(request)
                                    (result as ReplyResult).success(null)
                                } else {
                                    // In texture mode, top and left default to 0.0 when absent,
                                    // while width, height, id, viewType and direction are
                                    // required, and mode is 2 with hybridFallback and 1 without.
                                    val hybridFallback =
                                        map.containsKey("hybridFallback") && (map["hybridFallback"] as Boolean)
                                    val id = map["id"] as Int
                                    val viewType = map["viewType"] as String
                                    val top = if (map.containsKey("top")) map["top"] as Double else 0.0
                                    val left = if (map.containsKey("left")) map["left"] as Double else 0.0
                                    val width = map["width"] as Double
                                    val height = map["height"] as Double
                                    val direction = map["direction"] as Int
                                    val request = CreationRequest(
                                        id, viewType, top, left, width, height,
                                        direction, if (hybridFallback) 2 else 1, params
                                    )
                                    // The returned id is sent back to Dart, except for the -2
                                    // value checked below.
                                    val textureId = (bridge.platformViews as PlatformViewsHandler).createTextureView(request)
                                    // -2 is accepted only when hybridFallback was requested and
                                    // then replies null. Without that flag an AssertionError is
                                    // thrown, which the IllegalStateException handler below does
                                    // not catch.
                                    if (textureId == -2L) {
                                        if (!hybridFallback) {
                                            throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                        }
                                        (result as ReplyResult).success(null)
                                    } else {
                                        (result as ReplyResult).success(textureId)
                                    }
                                }
                            } catch (e: IllegalStateException) {
                                // Each handler below reports an IllegalStateException as an
                                // "error" reply carrying the full stack trace; other exception
                                // types propagate out of onMethodCall.
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "offset" -> {
                            val map = arguments as Map<*, *>
                            try {
                                views.offset(map["id"] as Int, map["top"] as Double, map["left"] as Double)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "resize" -> {
                            val map = arguments as Map<*, *>
                            // The request is built before the try, so a cast failure on id, width
                            // or height is not turned into an error reply.
                            val request = ResizeRequest(map["id"] as Int, map["width"] as Double, map["height"] as Double)
                            // Unlike the other methods, resize does not reply here: ResizeCallback
                            // receives the result and answers when the resize completes.
                            try {
                                (bridge.platformViews as PlatformViewsHandler).resize(
                                    request,
                                    ResizeCallback(result as ReplyResult, 0)
                                )
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "clearFocus" -> {
                            // The argument here is the bare view id, not a map.
                            val id = arguments as Int
                            try {
                                (bridge.platformViews as PlatformViewsHandler).clearFocus(id)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "synchronizeToNativeViewHierarchy" -> {
                            // The argument here is a bare Boolean, not a map.
                            val synchronize = arguments as Boolean
                            try {
                                (bridge.platformViews as PlatformViewsHandler).synchronizeToNativeViewHierarchy(synchronize)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "touch" -> {
                            // The touch event arrives as a positional list of at least 16 entries,
                            // read by index.
                            val list = arguments as List<*>
                            // Entries 5 and 6 are passed untyped, 9 and 10 arrive as Double and
                            // are narrowed to Float, and entry 15 may be any Number and is widened
                            // to Long.
                            val touch = TouchEvent(
                                list[0] as Int, list[1] as Number, list[2] as Number,
                                list[3] as Int, list[4] as Int, list[5], list[6],
                                list[7] as Int, list[8] as Int,
                                (list[9] as Double).toFloat(), (list[10] as Double).toFloat(),
                                list[11] as Int, list[12] as Int, list[13] as Int, list[14] as Int,
                                (list[15] as Number).toLong()
                            )
                            try {
                                (bridge.platformViews as PlatformViewsHandler).onTouch(touch)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "setDirection" -> {
                            val map = arguments as Map<*, *>
                            val id = map["id"] as Int
                            val direction = map["direction"] as Int
                            try {
                                (bridge.platformViews as PlatformViewsHandler).setDirection(id, direction)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        "dispose" -> {
                            // The id is read before the try, so a malformed argument throws
                            // instead of producing an error reply.
                            val id = (arguments as Map<*, *>)["id"] as Int
                            try {
                                (bridge.platformViews as PlatformViewsHandler).dispose(id)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                val stackTraceString = Log.getStackTraceString(e)
                                (result as ReplyResult).error("error", stackTraceString, null)
                            }
                        }
                        else -> (result as ReplyResult).notImplemented()
                    }
                }
            }
            5 -> {
                val store = payload as RestorationStore
                val method = call.method
                val arguments = call.arguments
                // Only "get" and "put" are handled; any other method replies notImplemented.
                if (method != "get") {
                    if (method != "put") {
                        (result as ReplyResult).notImplemented()
                    } else {
                        // A null argument clears the stored data.
                        store.data = arguments as ByteArray?
                        (result as ReplyResult).success(null)
                    }
                } else {
                    // Records that the framework has asked, even when the reply is deferred below.
                    store.frameworkRequested = true
                    // When data is still expected but not yet provided, the result is kept in
                    // pendingResult and this call sends no reply.
                    if (!store.dataProvided && store.waitForData) {
                        store.pendingResult = result as ReplyResult
                    } else {
                        // Otherwise the reply carries whatever data is stored, which may be null
                        // if nothing was put.
                        val map = RestorationStore.packData(store.data)
                        (result as ReplyResult).success(map)
                    }
                }
            }
            else -> {
                // The sensitivity branch requires a ControllerHolder payload; a null controller
                // means the call returns without any reply.
                val holder = payload as ControllerHolder
                val controller = holder.controller as SensitivityController?
                if (controller != null) {
                    when (call.method) {
                        "SensitiveContent.getContentSensitivity" -> {
                            try {
                                // Maps the controller value to an index for Dart: 0 maps to 0, 1
                                // to 1, 2 to 2, and any other value, for example 7, maps to 3.
                                val sensitivity = controller.getContentSensitivity()
                                var index = 3
                                if (sensitivity != 0) {
                                    if (sensitivity != 1) {
                                        if (sensitivity == 2) {
                                            index = 2
                                        }
                                    } else {
                                        index = 1
                                    }
                                } else {
                                    index = 0
                                }
                                (result as ReplyResult).success(index)
                            } catch (e: IllegalStateException) {
                                (result as ReplyResult).error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                (result as ReplyResult).error("error", e.message, null)
                            }
                        }
                        "SensitiveContent.setContentSensitivity" -> {
                            // The argument must be an Int; a non-Int throws ClassCastException
                            // before the try.
                            val index = call.arguments as Int
                            try {
                                val target = holder.controller as SensitivityController
                                // The inverse mapping: indexes 0, 1 and 2 map to sensitivity 0, 1
                                // and 2, with 2 as the starting value kept for index 2.
                                var sensitivity = 2
                                if (index != 0) {
                                    if (index != 1) {
                                        if (index != 2) {
                                            // Any other index, for example 3, is rejected and
                                            // caught below as an "error" reply with this message.
                                            throw IllegalArgumentException(
                                                StringConcat.withInt(
                                                    index,
                                                    "contentSensitivityIndex ",
                                                    " not known to the SensitiveContentChannel."
                                                )
                                            )
                                        }
                                    } else {
                                        sensitivity = 1
                                    }
                                } else {
                                    sensitivity = 0
                                }
                                target.setContentSensitivity(sensitivity)
                                (result as ReplyResult).success(null)
                            } catch (e: IllegalStateException) {
                                (result as ReplyResult).error("error", e.message, null)
                            } catch (e: IllegalArgumentException) {
                                (result as ReplyResult).error("error", e.message, null)
                            }
                        }
                        "SensitiveContent.isSupported" -> {
                            // Answered from the SDK level alone, without reading the controller.
                            val supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                            (result as ReplyResult).success(supported)
                        }
                        else -> (result as ReplyResult).notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Kind 17 does nothing on success. Kind 19 completes its callback with null, kind 20 with the
     * Int result widened to Long, and every other kind only logs.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            17 -> {
            }
            19 -> ResultDispatch.complete(null, payload as ResultCallback)
            // The result must be an Int, for example 42 completes the callback with 42L.
            20 -> ResultDispatch.complete((result as Int).toLong(), payload as ResultCallback)
            else -> Logger.debug(
                "Recorder",
                String.format("Released audio source successfully: 0x%x", (payload as AudioSource).hashCode())
            )
        }
    }

    /**
     * The payload must be a File; opening it read-only throws FileNotFoundException when it is
     * missing, and the descriptor is handed with the password to pdfiumCore.h.
     */
    @Throws(FileNotFoundException::class)
    override fun createDocument(context: Context, pdfiumCore: PdfiumCore, password: String?): PdfDocument {
        return pdfiumCore.h(ParcelFileDescriptor.open(payload as File, ParcelFileDescriptor.MODE_READ_ONLY), password)
    }

    /**
     * Kind 12 returns a new Task, suiting task-chaining continuations. Every other kind returns a
     * String directly, or throws an IOException.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            12 -> {
                val next: Task<Any?>
                // A failed task is passed on as a failed task with the same exception rather than
                // being thrown here.
                if (!task.isSuccessful) {
                    val exception = task.exception
                    Validate.notNull(exception)
                    next = Tasks.forException(exception!!)
                } else {
                    // The result must be a j2_2; any other d2_2 throws IllegalArgumentException
                    // naming the actual class.
                    val response = task.result as d2_2
                    if (response !is j2_2) {
                        val message = Concat.of(
                            "Response should be an instance of StartTotpMfaEnrollmentResponse but was ",
                            response.javaClass.name,
                            "."
                        )
                        throw IllegalArgumentException(message)
                    }
                    // Shared key, algorithm and session must be non-empty; digits, period and
                    // expiry are passed on unchecked.
                    val sharedKey = response.b
                    Validate.notEmpty(sharedKey)
                    val algorithm = response.d
                    Validate.notEmpty(algorithm)
                    val digits = response.c
                    val period = response.e
                    val expiry = response.f
                    val session = response.a
                    Validate.notEmpty(session)
                    val auth = payload as FirebaseAuth
                    // Wraps the validated fields together with the payload's FirebaseAuth into a
                    // completed task.
                    next = Tasks.forResult(QueryTarget(sharedKey, algorithm, digits, period, expiry, session, auth))
                }
                return next
            }
            else -> {
                // An IOException from the task is rethrown as is; a null bundle is treated like an
                // unreachable service.
                val bundle = task.getResult(IOException::class.java) as Bundle?
                if (bundle == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // Precedence is registration_id, then unregistered, then the error key; the first
                // non-null string found is returned.
                var string = bundle.getString("registration_id")
                if (string == null) {
                    string = bundle.getString("unregistered")
                    if (string == null) {
                        val error = bundle.getString("error")
                        // The "RST" error is mapped to INSTANCE_ID_RESET; any other error text
                        // becomes the IOException message as is.
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        val text = bundle.toString()
                        // The 21 extra characters are the length of the "Unexpected response: "
                        // prefix, so a bundle text of 40 characters gives a capacity of 61.
                        val capacity = text.length + 21
                        Log.w(
                            "FirebaseInstanceId",
                            StringConcat.join(StringBuilder(capacity), "Unexpected response: ", text),
                            Throwable()
                        )
                        // A bundle with none of the three keys is logged with a stack trace, then
                        // reported as SERVICE_NOT_AVAILABLE.
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return string
            }
        }
    }

    companion object {
        /**
         * Identifies whether a character in an extension is a valid DTMF
         * character. Valid DTMF characters that can appear in an extension are the
         * ten digits as well as * and #.
         * @param c The character to check
         * @return True if in the ranges [0-9],*,#.
         */
        @JvmStatic
        fun isDtmfChar(c: Int): Boolean {
            // Takes a character code, not a Char, so a caller passes '5'.code, which is 53 and
            // falls in 48 to 57; 35 and 42 are the codes of '#' and '*'.
            return 48 <= c && c <= 57 || c == 35 || c == 42
        }
    }
}
