/*
 * Tests TaskRunner, whose integer kind picks what it does with its target and two arguments. The
 * kinds cover a player queue sync, intent handling, calendar calls, listener errors, pipeline
 * queries, mutation writes, bundle loading, named queries, emoji font loading and target
 * allocation. One in-process backend, stream, local store and remote store are shared by the tests
 * in this class. An executor that runs each task inline makes most results complete before run
 * returns. Mutations written before the stream starts stay queued until start, which sends them.
 */
package app.task

import analytics.AnalyticsCollector
import android.content.Intent
import android.media.*
import android.os.*
import api.*
import auth.User
import backend.InProcessTransport
import bundle.BundleReader
import channel.MethodCall
import channel.Result
import collect.*
import com.google.android.gms.tasks.*
import db.ExecutorHolder
import delivery.TransportFactory
import errors.*
import io.flutter.view.l_2
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.util.concurrent.*
import local.*
import mutation.Mutation
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proto.*
import remote.*
import rpc.MethodType
import scheduling.EventScheduler
import serial.SerialExecutor
import sink.ExecutorRegistry
import source.Document
import support.*
import tasks.TaskWrapper
import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin
import transport.*

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    // Holds the documents that pipeline queries read and that acknowledged writes land in.
    private val backend = InProcessBackend()
    // Runs each task on the calling thread, so continuations finish synchronously and the tests
    // can check results right after run.
    private val direct = ExecutorHolder { it.run() }
    // Built around an already-completed channel task, so the stream only waits for an explicit
    // start.
    private val stream = StreamState(StreamHandle(StreamClient(TaskWrapper(Tasks.forResult(backend), direct), direct)))
    private val local = LocalStore(Persistence())
    // Remote store writing as user "u1"; the tests that use kinds 6 to 9 share it.
    private val remote = RemoteStore(WriteState(local, stream, User("u1")))
    // Builds a separate remote store for user "alice" on the given channel task, so the
    // user-switch and offline cases leave the shared fixtures untouched.
    private fun writer(channel: Task<InProcessBackend>) =
        RemoteStore(WriteState(LocalStore(Persistence()), StreamState(StreamHandle(StreamClient(TaskWrapper(channel, direct), direct))), User("alice")))

    // Shortcut for a single TaskRunner run, with kind choosing how target, primary and secondary
    // are used.
    private fun run(target: Any?, primary: Any?, secondary: Any?, kind: Int) = TaskRunner(target, primary, secondary, kind).run()
    private fun tcs() = TaskCompletionSource<Any?>()
    // Frames each element with its decimal byte length, so "ab" becomes "2ab"; the frames are then
    // joined into one byte array.
    private fun bundle(vararg els: String) = els.joinToString("") { "${it.toByteArray().size}$it" }.toByteArray()

    // Metadata declaring two documents, which matches the two document entries in body.
    private val meta = """{"metadata":{"id":"b1","createTime":1000,"totalDocuments":2,"totalBytes":400}}"""
    private val body = arrayOf(
        """{"namedQuery":{"name":"top","readTime":900,"bundledQuery":{"collection":"rooms","limitType":"LAST","orderBy":"n","where":"n > 0"}}}""",
        """{"documentMetadata":{"name":"rooms/a"}}""", """{"document":{"name":"rooms/a","fields":{"n":1}}}""",
        """{"documentMetadata":{"name":"rooms/b"}}""", """{"document":{"name":"rooms/b","fields":{"n":2}}}""")

    // Loads bytes as a bundle with kind 9, recording each progress event and whether the reader's
    // stream was closed.
    private inner class Load(bytes: ByteArray) {
        var closed = false
        val progress = mutableListOf<LoadBundleProgress>()
        val task = LoadBundleTask().apply { addProgressListener { progress += it } }
        init { run(remote, BundleReader(object : ByteArrayInputStream(bytes) { override fun close() { closed = true } }), task, 9) }
    }

    // Kind 0 syncs a document list into the collector's view syncer, using the player's timeline
    // for durations.
    @Test fun queueSync() {
        val player = PlayerImpl().apply { periodId = "b"; timeline["a"] = 1L; timeline["b"] = 2L }
        val c = AnalyticsCollector(player)
        val (a, b) = Document("a") to Document("b")
        val docs = DocumentList(RegularSequence(a, b))
        run(SyncContext(c), docs, b, 0)
        val s = c.viewSyncer
        // The queue holds both documents, the first plays, the secondary b is both reading and
        // current, and each duration comes from the timeline.
        assertEquals(listOf(listOf(a, b), a, b, b), listOf(s.queue, s.playing, s.reading, s.current))
        assertEquals(mapOf(a to 1L, b to 2L), s.durations)
        player.periodId = "a"
        run(SyncContext(c), docs, b, 0)
        // A second sync after the period changes to "a" leaves current at b.
        assertEquals("resolved once", b, s.current)
        // A null secondary document makes the sync throw NullPointerException.
        assertThrows(NullPointerException::class.java) { run(SyncContext(c), docs, null, 0) }
    }

    @Test fun intentHandlingCompletesEvenWhenHandlerThrows() {
        val source = tcs()
        var got: Intent? = null
        // Kind 1 hands the intent to the handler and lets its exception escape.
        assertThrows(IllegalStateException::class.java) { run(core.IntentHandler { got = it; error("boom") }, Intent("x.A"), source, 1) }
        assertEquals("x.A", got!!.action)
        // Even though the handler threw, the source task still completes successfully with a null
        // result.
        assertTrue(source.task.isSuccessful && source.task.result == null)
    }

    @Test fun audioTrackRelease() {
        fun track() = AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM)
        // posted counts messages sent to the quit handler, and released counts release callbacks
        // that ran.
        var (released, posted) = 0 to 0
        val dead = HandlerThread("dead").apply { start() }
        val deadHandler = object : Handler(dead.looper) {
            override fun sendMessageAtTime(m: Message, at: Long) = super.sendMessageAtTime(m, at).also { posted++ }
        }
        // The thread is quit and joined before use, so deadHandler's looper is already dead.
        dead.quit()
        dead.join()
        val t = track()
        // The registry's executor is read inside the same lock block as the two release calls.
        val executor = synchronized(ExecutorRegistry.lock) {
            ExecutorRegistry.releaseTrack(track(), deadHandler) { released++ }
            ExecutorRegistry.executor.also { ExecutorRegistry.releaseTrack(t, Handler(Looper.getMainLooper())) { released++ } }
        }
        // awaitTermination returns true only after a shutdown, so this requires the registry to
        // shut its executor down once both releases finish.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing was posted to the dead handler and only the main-looper callback ran; the track
        // is uninitialized and the registry is back to count 0 with no executor.
        assertEquals(listOf(0, 1, AudioTrack.STATE_UNINITIALIZED, 0, null), listOf(posted, released, t.state, ExecutorRegistry.refCount, ExecutorRegistry.executor))
    }

    @Test fun eventSchedulingDeliversInOrderAndReportsFailures() {
        val outcomes = mutableListOf<Exception?>()
        val cct = InProcessTransport()
        // Registers a working "cct" transport and a "down" factory that throws, and runs scheduled
        // work inline.
        val scheduler = EventScheduler(mapOf("cct" to cct, "down" to TransportFactory { error("rejected") }), SerialExecutor { it.run() })
        for ((name, p) in listOf("cct" to "e1", "cct" to "e2", "down" to "e3", "gone" to "e4")) {
            TaskRunner(scheduler, EventEnvelope(name, p), TransportContext()) { outcomes += it }.run()
        }
        assertEquals(listOf("e1", "e2"), cct.received.map { it.payload })
        // Each envelope reports its own outcome: null for the two delivered events, the factory's
        // message for "down", and a not-registered message for the unknown name "gone".
        assertEquals(listOf(null, null, "rejected", "Transport backend 'gone' is not registered"), outcomes.map { it?.message })
        assertTrue(outcomes[3] is IllegalArgumentException)
    }

    @Test fun calendarCall() {
        val replies = mutableListOf<Any?>()
        val result = object : Result {
            override fun success(result: Any?) { replies += result }
            override fun error(code: String, message: String?, details: Any?) { replies += code }
            override fun notImplemented() {}
        }
        val plugin = DeviceCalendarPlusAndroidPlugin()
        // Kind 4 sends the call to the plugin; a new calendar replies with id "1".
        run(result, plugin, MethodCall("createCalendar", mapOf("name" to "Work")), 4)
        // Creating an event in the calendar id "none" replies with error code INVALID_ARGUMENT.
        run(result, plugin, MethodCall("createEvent", mapOf("calendarId" to "none")), 4)
        assertEquals(listOf("1", "INVALID_ARGUMENT"), replies)
    }

    @Test fun listenerErrorOnlyWhileOpen() {
        val errors = mutableListOf<Any?>()
        val holder = ListenerHolder { v, e -> errors += v to e }
        val error = FirestoreException("denied", StatusCode.UNAUTHENTICATED)
        // Kind 5 passes the value and error to the holder only while it is open.
        run(holder, "snap", error, 5)
        holder.closed = true
        run(holder, "snap2", error, 5)
        assertEquals(listOf("snap" to error), errors)
    }

    // Runs a pipeline request with kind 6 and returns the task the completion source is bound to.
    private fun pipeline(request: StreamRequest) = tcs().also { run(remote, request, l_2(it), 6) }.task

    @Test fun pipelineExecution() {
        // Before the stream starts, the request fails at once with UNAVAILABLE.
        val notStarted = pipeline(StreamRequest("rooms", 1)).exception as FirestoreException
        assertEquals(listOf(StatusCode.UNAVAILABLE, "Failed to get result from server."), listOf(notStarted.code, notStarted.message))
        for (key in listOf("rooms/a", "rooms/a/msgs/x", "rooms/b", "rooms/c", "users/u")) backend.docs[key] = mapOf("k" to key)
        stream.start()
        // Limit 2 on "rooms" returns only direct children, so rooms/a/msgs/x and users/u are
        // skipped and rooms/c is cut off after two results.
        assertEquals(listOf("rooms/a", "rooms/b"), (pipeline(StreamRequest("rooms", 2)).result as List<*>).map { (it as StreamResponse).path })
        val m = FirestoreGrpc.executePipelineMethod
        assertEquals(listOf(MethodType.SERVER_STREAMING, "google.firestore.v1.Firestore/ExecutePipeline", true), listOf(m.type, m.fullName, m.idempotent))
        // A limit of 0 is rejected with INVALID_ARGUMENT.
        assertEquals(StatusCode.INVALID_ARGUMENT, (pipeline(StreamRequest("rooms", 0)).exception as FirestoreException).code)
        // Repeated reads return the same descriptor instance.
        assertSame(m, FirestoreGrpc.executePipelineMethod)
    }

    @Test fun writeMutationsCompleteOnAcknowledgement() {
        val queued = tcs()
        // Kind 7 queues mutations for the user; before the stream starts, the task stays pending.
        run(remote, listOf(Mutation("rooms/a", mapOf("n" to 1))), queued, 7)
        assertFalse(queued.task.isComplete)
        // The local view already shows the write while it is still waiting for acknowledgement.
        assertEquals(mapOf("n" to 1), remote.writeState.view["rooms/a"])
        stream.start()
        assertTrue(queued.task.isSuccessful)
        val acked = tcs()
        run(remote, listOf(Mutation("rooms/a", mapOf("m" to 2)), Mutation("rooms/b", null)), acked, 7)
        assertTrue(acked.task.isSuccessful)
        // The second write to rooms/a merges its fields with the stored ones instead of replacing
        // them.
        assertEquals(mapOf("n" to 1, "m" to 2), backend.docs["rooms/a"])
        // Once acknowledged, batches are removed from the local store and from u1's pending
        // writes.
        assertTrue(local.batches.isEmpty() && remote.writeState.pendingWrites[User("u1")]!!.isEmpty())
        // After a user switch the start sends alice's batch, but only bob's own write resolves a task.
        val switched = writer(Tasks.forResult(backend))
        val alice = tcs().also { run(switched, listOf(Mutation("rooms/c", mapOf("n" to 3))), it, 7) }
        switched.writeState.user = User("bob")
        switched.streamState.start()
        val bob = tcs().also { run(switched, listOf(Mutation("rooms/d", mapOf("n" to 4))), it, 7) }
        assertEquals(listOf(false, true), listOf(alice.task.isComplete, bob.task.isSuccessful))
        // On a channel that failed, the start sends nothing and the batch stays queued.
        val offline = writer(Tasks.forException(IllegalStateException("no network")))
        val waiting = tcs().also { run(offline, listOf(Mutation("rooms/e", null)), it, 7) }
        offline.streamState.start()
        // The first batch gets id 1 and is still held locally.
        assertEquals(listOf(false, setOf(1)), listOf(waiting.task.isComplete, offline.localStore.batches.keys))
    }

    @Test fun bundleLoadThenNamedQuery() {
        val bytes = bundle(meta, *body)
        val load = Load(bytes)
        // Three events in one state, then a final event in another; documents loaded step 0, 1, 2
        // and stay at 2.
        assertEquals(listOf(2, 2, 2, 3), load.progress.map { it.state })
        assertEquals(listOf(0, 1, 2, 2), load.progress.map { it.documentsLoaded })
        // The third event's byte count covers every element except the framed metadata.
        assertEquals((bytes.size - bundle(meta).size).toLong(), load.progress[2].bytesLoaded)
        assertTrue(load.task.task.isSuccessful && load.closed)
        assertEquals(mapOf("n" to 1), local.docs["rooms/a"])
        // Loading the same bytes again yields one final-state event and still closes the stream.
        assertEquals(listOf(3, true), Load(bytes).let { listOf(it.progress.single().state, it.closed) })

        // Kind 8 looks up a named query saved by the bundle; its read time is 900 and its create
        // time 1000, both taken from the bundle.
        val q = tcs().also { run(remote, "top", it, 8) }.task.result as QueryResult
        assertEquals(listOf("top", "rooms", "LAST", "n", "n > 0"), listOf(q.name, q.query, q.limitType, q.sortOrder, q.filter))
        assertEquals(listOf(900L, 1000L, 900L), listOf(q.readTime.millis, q.createTime.millis, q.bundleReadTime.millis))
        // An unknown query name completes with a null result, not an error.
        assertNull(tcs().also { run(remote, "nope", it, 8) }.task.result)
    }

    @Test fun malformedBundleFails() {
        // A document without metadata first, and a metadata element followed by a document without
        // its documentMetadata entry, must both fail.
        for (bytes in listOf(bundle(body[2]), bundle(meta, body[2]))) {
            val load = Load(bytes)
            val e = load.task.task.exception as FirestoreException
            assertEquals(listOf(StatusCode.INVALID_ARGUMENT, "Bundle failed to load", LoadBundleProgress.ERROR, true),
                listOf(e.code, e.message, load.progress.last().state, load.closed))
        }
        // A failed load saves no bundle to the local store.
        assertTrue(local.bundles.isEmpty())
    }

    @Test fun emojiFontLoad() {
        val got = mutableListOf<Any>()
        val callback = object : EmojiLoadCallback {
            // getInt reads the first four bytes big-endian, so 0, 1, 0, 0 gives 0x00010000; the
            // thread name shows which thread delivered it.
            override fun onLoaded(font: ByteBuffer) { got += font.getInt(0) to Thread.currentThread().name }
            override fun onFailed(t: Throwable) { got += t.message!! }
        }
        FontProviderHelper.fonts["emoji"] = byteArrayOf(0, 1, 0, 0, 0, 9)
        for (request in listOf("emoji", "other")) {
            // A fresh single-thread executor for each request, with thread name "emoji", since the
            // run is expected to shut it down.
            val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) { Thread(it, "emoji") }
            run(EmojiConfig(request), callback, executor, 10)
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        }
        // The known font arrives on the executor's thread, and the unknown request fails with the
        // provider message.
        assertEquals(listOf(0x00010000 to "emoji", "EmojiCompat font provider not available on this device."), got)
    }

    @Test fun targetAllocation() {
        val listener = object : TargetListener {}
        // The snapshot version each new target should copy.
        local.persistence.queryCache.snapshotVersion = time.Timestamp(java.util.Date(77))
        val holders = List(2) { TargetHolder().also { h -> run(local, h, listener, 11) } }
        // Kind 11 hands out target ids in steps of 2 starting at 2.
        assertEquals(listOf(2, 4), holders.map { it.targetId })
        val d = holders[1].target
        assertEquals(listOf(listener, 4, 77L, QueryPurpose.LISTEN), listOf(d.listener, d.targetId, d.snapshotVersion.millis, d.purpose))
        // The allocated target is registered in the local store under its id.
        assertSame(d, local.targetRegistry.targets[4])
    }
}
