/*
 * Robolectric tests for an app.dispatch CallbackDispatcher that wraps one target object plus a
 * kind and performs that target's role. The roles are creating renderers, adapting functions and
 * futures, building components from a restricted container, and resuming tasks. They also include
 * handling and answering channel messages, creating instances reflectively, and continuing query
 * tasks. ResultCallback collects into results, and failure reads the single result as a
 * ChannelError. fromDart registers a fresh handler on the in-memory messenger for each call, then
 * sends an encoded argument list and decodes the answer.
 */
package app.dispatch

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.os.Handler
import android.os.Looper
import android.util.Range
import app.camera.ResultCallback
import app.concurrent.FutureAdapters
import app.camera.CameraApiRegistrar
import app.camera.CallbackHolder
import app.channels.PigeonChannel
import app.engine.EngineMessenger
import app.platform.PlatformChannelHandler
import app.task.OutputListener
import camera.CameraApiHandler
import camera.ChannelError
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.StorageComponent
import com.google.firebase.storage.StorageRegistrar
import com.google.firebase.storage.k
import components.DependencyContainer
import continuations.ResumableTask
import datastore.CredentialsProvider
import datastore.Document
import datastore.QueryClient
import datastore.RemoteSerializer
import errors.ServiceException
import errors.StatusCode
import instances.InstanceReference
import keyevents.KeyEventResponse
import media.ExtraRenderer
import media.RendererSetup
import media.TrackRenderer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import proto.QueryResponse
import registry.RestrictedContainer
import surfaces.SettableFutureHolder
import surfaces.SurfaceOutputHandle
import values.UnitValue
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Runs each task on the calling thread, so continuations finish before the assertions run.
     */
    private val direct = Executor { it.run() }
    private val results = mutableListOf<Result<Any?>>()
    private val callback = ResultCallback { results.add(it) }

    /**
     * Fails unless exactly one result arrived and that result is a failure carrying a
     * ChannelError.
     */
    private fun failure() = results.single().exceptionOrNull() as ChannelError

    @Test
    fun createRenderers_appendsExtraRendererAfterDefaults() {
        val setup = RendererSetup(context)
        val handler = Handler(Looper.getMainLooper())
        val listeners = List(4) { object : OutputListener {} }
        // The four default renderers share the handler and context, and each gets its own listener
        // in order. The extra renderer comes last and holds the setup.
        val out = CallbackDispatcher(setup, 0)
            .createRenderers(handler, listeners[0], listeners[1], listeners[2], listeners[3])
        assertEquals(5, out.size)
        for (i in 0..3) {
            val r = out[i] as TrackRenderer
            assertSame(handler, r.handler)
            assertSame(listeners[i], r.listener)
            assertSame(context, r.context)
        }
        assertSame(setup, (out[4] as ExtraRenderer).setup)
    }

    @Test
    fun apply_returnsTheFunctionsFuture() {
        // apply returns exactly the future the wrapped function produced.
        val future = FutureAdapters.getFuture(CallbackDispatcher(SurfaceOutputHandle(), 0))
        assertSame(future, CallbackDispatcher(FutureFunction { future }, 0).apply("x"))
    }

    @Test
    fun create_buildsStorageFromDeclaredDependenciesOnly() {
        val backing = object : DependencyContainer {
            val values = mapOf(Context::class.java to context, Executor::class.java to direct)
            @Suppress("UNCHECKED_CAST")
            override fun <T> get(type: Class<T>): T = values[type] as T
        }
        val dispatcher = CallbackDispatcher(StorageRegistrar(), 0)
        // RestrictedContainer exposes only the declared types. With Executor left out, creating
        // the storage fails with IllegalArgumentException, so every dependency the registrar reads
        // must be declared.
        val storage = dispatcher.create(
            RestrictedContainer(backing, setOf(Context::class.java, Executor::class.java))
        ) as StorageComponent
        assertSame(context, storage.context)
        assertSame(direct, storage.executor)
        assertThrows(IllegalArgumentException::class.java) {
            dispatcher.create(RestrictedContainer(backing, setOf(Context::class.java)))
        }
    }

    @Test
    fun runAction_resumesTaskOnceWithUnit() {
        val got = mutableListOf<Any?>()
        val dispatcher = CallbackDispatcher(ResumableTask { got.add(it) }, 0)
        // The first runAction resumes the task with UnitValue, and a second call throws, so the
        // task can be resumed only once.
        dispatcher.runAction()
        assertEquals(listOf(UnitValue.INSTANCE), got)
        assertThrows(IllegalStateException::class.java) { dispatcher.runAction() }
    }

    private val messenger = EngineMessenger()
    private val registrar = CameraApiRegistrar(messenger)
    private val codec = registrar.getCodec()

    /** Sends [args] from the Dart side to a pigeon channel handled by CallbackDispatcher(api, kind). */
    private fun fromDart(kind: Int, args: List<Int>): List<*> {
        PigeonChannel(messenger, "new", codec, null).setMessageHandler(CallbackDispatcher(CameraApiHandler(registrar), kind))
        var answer: Any? = null
        // The cast below relies on the reply having arrived before send returns.
        messenger.send("new", codec.encodeMessage(args)) { answer = codec.decodeMessage(it) }
        return answer as List<*>
    }

    @Test
    fun handleMessage_storesDartCreatedInstanceOnce() {
        // Kind 17 stores an instance under identifier 5 and replies [null]. Sending the same
        // identifier again is rejected, and the error comes back as a code, message and "Cause:
        // ..., Stacktrace: ..." triple.
        assertEquals(listOf(null), fromDart(17, listOf(5)))
        val (code, text, trace) = fromDart(17, listOf(5))
        assertEquals("IllegalArgumentException", code)
        assertTrue((text as String).startsWith("java.lang.IllegalArgumentException: "))
        assertTrue((trace as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"))
    }

    @Test
    fun handleMessage_storesRangeAndReportsBadBounds() {
        // Kind 0 takes an identifier and then two bounds: [1, 2, 9] stores Range(2, 9) under 1. In
        // [2, 9, 2] the lower bound is above the upper, which Range rejects with
        // IllegalArgumentException.
        assertEquals(listOf(null), fromDart(0, listOf(1, 2, 9)))
        assertEquals(Range(2, 9), registrar.instanceManager.getInstance(1))
        assertEquals("IllegalArgumentException", fromDart(0, listOf(2, 9, 2))[0])
    }

    @Test
    fun handleReply_keyEventPassesHandledFlag() {
        val flags = mutableListOf<Boolean>()
        // Only a JSONObject whose handled value is the boolean true passes true. Null and a
        // non-boolean value both pass false, and one log entry is written across the three
        // replies.
        val dispatcher = CallbackDispatcher(KeyEventResponse(k { flags.add(it) }), 3)
        dispatcher.handleReply(JSONObject().put("handled", true))
        dispatcher.handleReply(null)
        dispatcher.handleReply(JSONObject().put("handled", "maybe"))
        assertEquals(listOf(true, false, false), flags)
        assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size)
    }

    @Test
    fun handleReply_failedStrongReferenceRemovalIsLogged() {
        val dispatcher = CallbackDispatcher(InstanceReference(42), 16)
        // A [null] reply, an error list and a null reply together produce two log lines. The first
        // of those ends with the instance identifier 42.
        dispatcher.handleReply(listOf(null))
        dispatcher.handleReply(listOf("code", "message", null))
        dispatcher.handleReply(null)
        val logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar")
        assertEquals(2, logs.size)
        assertTrue(logs[0].msg.endsWith("identifier: 42"))
    }

    @Test
    fun handleReply_proxyApiErrorReachesRegistrarCallback() {
        val api = CallbackHolder(callback)
        // A [null] reply reports nothing to the callback.
        CallbackDispatcher(api, 19).handleReply(listOf(null))
        assertTrue(results.isEmpty())
        // A three-element reply becomes a ChannelError whose code, message and details are taken
        // in order.
        CallbackDispatcher(api, 19).handleReply(listOf("bad", "no camera", "d"))
        val e = failure()
        assertEquals(listOf("bad", "no camera", "d"), listOf(e.code, e.detailMessage, e.details))
    }

    @Test
    fun handleReply_unreachableDartSideFailsCharacteristicKey() {
        // No Dart handler answers on the characteristics-key channel, so the callback gets a
        // channel-error naming that channel.
        PlatformChannelHandler(registrar, 0).sendCharacteristicKey(CameraCharacteristics.LENS_FACING, CallbackHolder(callback))
        assertEquals("channel-error", failure().code)
        assertEquals(
            "Unable to establish connection on channel: " +
                "'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
            failure().detailMessage
        )
    }

    @Test
    fun applyVoid_passesOnlyNull() {
        // applyVoid passes a null result through, but any other result makes it throw
        // ClassCastException.
        assertNull(CallbackDispatcher(lambdas.CallbackFunction { null }, 0).applyVoid("x"))
        assertThrows(ClassCastException::class.java) {
            CallbackDispatcher(lambdas.CallbackFunction { it }, 0).applyVoid("x")
        }
    }

    /**
     * The secondary no-arg constructor sets the name, so a non-null name shows that a constructor
     * ran.
     */
    class Built(val name: String) {
        constructor() : this("built")
    }

    /**
     * Its initializer always throws, to check how a constructor failure is reported.
     */
    class Failing {
        init {
            throw IllegalStateException("boom")
        }
    }

    @Test
    fun createInstance_callsNoArgConstructorAndReportsItsError() {
        // With a Constructor target, kind 7 invokes it. A throwing constructor is wrapped in a
        // RuntimeException whose message names the class and whose cause is the original
        // exception.
        val made = CallbackDispatcher(Built::class.java.getDeclaredConstructor(), 7).createInstance()
        assertEquals("built", (made as Built).name)
        val e = assertThrows(RuntimeException::class.java) {
            CallbackDispatcher(Failing::class.java.getDeclaredConstructor(), 7).createInstance()
        }
        assertEquals("Failed to invoke constructor '${Failing::class.java.name}()' with no args", e.message)
        assertEquals("boom", e.cause!!.message)
    }

    @Test
    fun createInstance_allocatesWithoutConstructor() {
        // With a Class target, kind 0 allocates the object without running any constructor, so
        // name stays null despite its non-null type. An interface cannot be allocated and fails
        // with a RuntimeException.
        val made = CallbackDispatcher(Built::class.java, 0).createInstance() as Built
        assertNull(made.name)
        val e = assertThrows(RuntimeException::class.java) { CallbackDispatcher(Runnable::class.java, 0).createInstance() }
        assertTrue(e.message!!.startsWith("Unable to create instance of interface java.lang.Runnable."))
    }

    @Test
    fun attachCompleter_settableFutureCompletesThroughHolder() {
        val holder = SettableFutureHolder()
        // Kind 1 attaches the completer to the holder, tagged with the holder's hashCode, and
        // setting that completer completes the future.
        val future = FutureAdapters.getFuture(CallbackDispatcher(holder, 1))
        assertEquals("SettableFuture hashCode: ${holder.hashCode()}", holder.completer!!.tag)
        holder.completer!!.set("done")
        assertEquals("done", future.get())
    }

    @Test
    fun attachCompleter_surfaceCloseCompleter() {
        val surface = SurfaceOutputHandle()
        // Kind 2 stores the close completer on the surface with a fixed tag, and setting it to
        // null completes the future.
        val future = FutureAdapters.getFuture(CallbackDispatcher(surface, 2))
        assertEquals("SurfaceOutputImpl close future complete", surface.closeCompleter!!.tag)
        surface.closeCompleter!!.set(null)
        assertTrue(future.isDone)
    }

    private var fetched = 0
    /**
     * Each token fetch increments fetched, so the token string shows how many fetches have
     * happened.
     */
    private val client = QueryClient(RemoteSerializer(), CredentialsProvider { "token${++fetched}" })

    /**
     * The dispatcher is the continuation that decodes a query response. Because the executor is
     * direct, the returned task is already complete.
     */
    private fun query(task: Task<Any?>) = task.continueWith(direct, CallbackDispatcher(client, 0))

    @Test
    fun then_decodesEntriesInOrderWithOneVersion() {
        val time = QueryResponse.Timestamp(12, 3_000)
        val entries = listOf(QueryResponse.Entry("a", mapOf("n" to 1L)), QueryResponse.Entry("b", mapOf()))
        val docs = query(Tasks.forResult(QueryResponse(time, entries))).result as List<*>
        assertEquals(listOf("a", "b"), docs.map { (it as Document).key })
        assertEquals(mapOf("n" to 1L), (docs[0] as Document).data)
        // The time (12, 3000) combines as 12 × 1,000,000 + 3,000 / 1,000 = 12,000,003, and every
        // document gets that same version.
        assertEquals(listOf(12_000_003L, 12_000_003L), docs.map { (it as Document).version })
        // An empty entry list gives an empty document list.
        assertEquals(emptyList<Any?>(), query(Tasks.forResult(QueryResponse(time, listOf()))).result)
    }

    @Test
    fun then_unauthenticatedInvalidatesTokenAndRethrows() {
        // This first fetch caches token1.
        client.credentials.getToken()
        val denied = ServiceException("denied", StatusCode.UNAUTHENTICATED, null)
        // An UNAUTHENTICATED failure is passed through unchanged but invalidates the token, so the
        // next fetch returns token2.
        assertSame(denied, query(Tasks.forException(denied)).exception)
        assertEquals("token2", client.credentials.getToken())
        val down = ServiceException("down", StatusCode.UNAVAILABLE, null)
        assertSame(down, query(Tasks.forException(down)).exception)
        // An UNAVAILABLE failure leaves the cached token2 in place.
        assertEquals("token2", client.credentials.getToken())
    }
}
