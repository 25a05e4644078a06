/*
 * Defers one of several unrelated jobs as a single Runnable: the integer kind picks a branch in
 * run, and that branch casts the untyped target, primary and secondary fields to the types it
 * expects. The branches sync a view's document queue with a player, handle an intent, release an
 * audio track, route a transport event to a backend, report a listener error, start a
 * server-streaming pipeline call, write mutations locally, look up a named query, load a bundle
 * stream with progress, load an emoji font, or allocate a listen target. Nothing checks that the
 * operands match the kind, so a mismatch fails with ClassCastException only when run executes. Any
 * kind outside 0 to 10 falls to the default branch, which allocates a target.
 */
package app.task;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;

import analytics.AnalyticsCollector;

import api.ListenerHolder;
import api.NamedQuery;
import api.QueryResult;
import api.RemoteStore;
import api.SaveBundleOp;
import api.WriteState;

import audio.ReleaseCallback;

import backend.TransportBackend;

import bundle.BundleElement;
import bundle.BundleLoader;
import bundle.BundleMetadata;
import bundle.BundleReader;
import bundle.NamedQueryBundle;
import bundle.NamedQueryResult;

import callbacks.TaskContinuation;

import channel.MethodCall;
import channel.Result;

import collect.DocumentList;
import collect.ImmutableSequence;
import collect.RegularSequence;

import com.google.android.gms.common.api.internal.v_2;
import com.google.android.gms.internal.firebase_auth_api.j0_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.protobuf.u_2;

import core.IntentHandler;
import core.MethodBuilder;

import delivery.TransportFactory;

import errors.FirestoreException;
import errors.LoadBundleProgress;
import errors.LoadBundleTask;
import errors.StatusCode;

import fonts.FontProvider;
import fonts.FontProviderState;
import fonts.LoadCallback;

import guard.SchedulerExecutor;

import io.flutter.view.l_2;

import local.LocalStore;
import local.LocalWriteResult;
import local.QueryPurpose;
import local.TargetData;
import local.TargetHolder;

import marshal.MarshallerAdapter;
import marshal.ProtoUtils;

import mutation.Mutation;

import ops.WriteOperation;

import playback.Player;

import proto.FirestoreGrpc;
import proto.StreamRequest;
import proto.StreamResponse;

import remote.CompleteListener;
import remote.PipelineListener;
import remote.StreamClient;
import remote.StreamHandle;
import remote.StreamState;

import rpc.MethodType;

import runtime.CallbackRunnable;

import scheduling.EventScheduler;

import serial.SerialExecutor;

import shared.Log;
import shared.ViewSyncer;

import sink.ExecutorRegistry;

import source.DeliverEventTask;
import source.Document;

import support.EmojiLoadCallback;
import support.FontProviderHelper;
import support.Persistence;
import support.TargetListener;

import tasks.TaskWrapper;

import time.Timestamp;

import transport.EmojiConfig;
import transport.EventCallback;
import transport.EventEnvelope;
import transport.TransportContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import to.bullet.device_calendar_plus_android.DeviceCalendarPlusAndroidPlugin;

/**
 * All four fields are final, so the job and its operands chosen at construction cannot be changed
 * before run executes.
 */
public final class TaskRunner implements Runnable {
  /**
   * Kinds 0 through 10 each have their own case in run; every other value runs the default branch.
   */
  public final int kind;
  public final Object target;
  public final Object primary;
  public final Object secondary;
  /**
   * The selector comes last here, although it is the first field; callers must pass operands whose
   * runtime types match what the chosen branch casts them to.
   */
  public TaskRunner(Object target, Object primary, Object secondary, int kind) {
    this.kind = kind;
    this.target = target;
    this.primary = primary;
    this.secondary = secondary;
  }
  @Override public final void run() {
    switch (this.kind) {
      case 0: {
              // Operands for kind 0 are the sync context, the new document list and the document
              // to mark as being read.
              SyncContext context = (SyncContext) target;
        DocumentList docs = (DocumentList) primary;
        Document pendingDocument = (Document) secondary;
        AnalyticsCollector collector = context.collector;
        RegularSequence documents = docs.getDocuments();
        ViewSyncer syncer = collector.viewSyncer;
        Player player = collector.player;
        syncer.queue = ImmutableSequence.copyOf(documents);
        if (!documents.isEmpty()) {
          syncer.playing = (Document) documents.get(0);
          // This throws NullPointerException when the list has entries but no pending document was
          // given; with an empty list a null pending document passes.
          Objects.requireNonNull(pendingDocument);
          syncer.reading = pendingDocument;
        }
        // Current is resolved only while it is still null, so later runs keep the earlier value
        // even after the queue has been replaced.
        if (syncer.current == null) {
          syncer.current = ViewSyncer.resolve(player, syncer.queue, syncer.playing, syncer.period);
        }
        // The update runs on every pass, including when the list was empty and playing and reading
        // were left as they were.
        syncer.update(((PlayerImpl) player).currentTimeline());

              break;
      }
      case 1: {
              IntentHandler handler = (IntentHandler) target;
        Intent intent = (Intent) primary;
        TaskCompletionSource resultTaskSource = (TaskCompletionSource) secondary;
        // The finally block completes the task source with null even when handle throws, and the
        // exception still leaves run.
        try {
          handler.handle(intent);
        } finally {
          resultTaskSource.setResult(null);
        }

              break;
      }
      case 2: {
              AudioTrack track = (AudioTrack) target;
        Handler playerHandler = (Handler) primary;
        ReleaseCallback callback = (ReleaseCallback) secondary;
        try {
          // The track is flushed before release; the finally block runs even if either call
          // throws.
          track.flush();
          track.release();
        } finally {

          // The release callback is posted only while the player handler's looper thread is still
          // alive.
          if (playerHandler.getLooper().getThread().isAlive()) {
            playerHandler.post(new CallbackRunnable(callback, 27));
          }

          // The shared count is lowered under the registry lock. For example, going from 2 to 1
          // leaves the executor running, while going from 1 to 0 shuts it down and clears the
          // field.
          synchronized (ExecutorRegistry.lock) {
            if (--ExecutorRegistry.refCount == 0) {
              ExecutorService executor = ExecutorRegistry.executor;
              Objects.requireNonNull(executor);
              executor.shutdown();
              ExecutorRegistry.executor = null;
            }
          }
        }

              break;
      }
      case 3: {
              EventScheduler scheduler = (EventScheduler) target;
        EventEnvelope eventInternal = (EventEnvelope) primary;
        String backendName = eventInternal.backend;
        EventCallback eventCallback = (EventCallback) secondary;
        scheduler.getClass();
        Logger logger = EventScheduler.logger;
        try {
          // The backend is looked up by the name carried in the envelope.
          TransportBackend transportBackend =
              scheduler.backendRegistry.get(backendName);
          // An unregistered backend is logged and the event dropped; the callback receives the
          // IllegalArgumentException so its waiter is released.
          String message = "Transport backend '" + backendName + "' is not registered";
          if (transportBackend == null) {
            logger.warning(message);
            eventCallback.onSchedule(new IllegalArgumentException(message));
          } else {
            // The backend wraps the callback before delivery, so the wrapped callback is the one
            // the serial executor's delivery task uses.
            eventCallback = ((TransportFactory) transportBackend).createCallback(eventCallback);
            SchedulerExecutor executor = scheduler.executor;
            DeliverEventTask deliverTask = new DeliverEventTask(scheduler, eventInternal, eventCallback, 8);
            ((SerialExecutor) executor).execute(deliverTask);
          }
        } catch (Exception e) {
          logger.warning("Error scheduling event " + e.getMessage());
          eventCallback.onSchedule(e);
        }

              break;
      }
      case 4: {
              Result result = (Result) target;
        DeviceCalendarPlusAndroidPlugin plugin = (DeviceCalendarPlusAndroidPlugin) primary;
        MethodCall call = (MethodCall) secondary;
          // All three operands are passed unchanged to the plugin's static handler.
          DeviceCalendarPlusAndroidPlugin.m(result, plugin, call);

              break;
      }
      case 5: {
              ListenerHolder holder = (ListenerHolder) target;
        Object value = primary;
        FirestoreException firestoreException = (FirestoreException) secondary;
        // Once the holder is closed, the error is dropped and the listener gets no callback.
        if (!holder.closed) {
            holder.listener.onError(value, firestoreException);
          }

              break;
      }
      case 6: {
              RemoteStore store = (RemoteStore) target;
        StreamRequest request = (StreamRequest) primary;
        l_2 pipelineSource = (l_2) secondary;
        StreamState streamState = store.streamState;

        // Without a started stream, the branch at 283 fails the pipeline source's task with
        // UNAVAILABLE instead of sending the request.
        if (streamState.started) {
          StreamHandle streamHandle = streamState.handle;
          StreamClient streamClient = streamHandle.client;

          // Double-checked lazy setup: the unlocked read skips locking once the descriptor exists.
          // The second read under the class lock means that when two threads both see null, only
          // one builds and publishes the descriptor, and the other picks it up.
          v_2 executePipelineMethod = FirestoreGrpc.executePipelineMethod;
          if (executePipelineMethod == null) {
            synchronized (FirestoreGrpc.class) {
              executePipelineMethod = FirestoreGrpc.executePipelineMethod;
              if (executePipelineMethod == null) {
                MethodBuilder newBuilder = v_2.c();
                // The method is server-streaming, one request followed by a stream of responses,
                // and is marked idempotent.
                newBuilder.type = MethodType.SERVER_STREAMING;
                newBuilder.fullName = v_2.b("google.firestore.v1.Firestore", "ExecutePipeline");
                newBuilder.idempotent = true;
                StreamRequest defaultInstance = StreamRequest.getDefaultInstance();
                u_2 messageLite = ProtoUtils.defaultMessage;
                // Both marshallers are built around the default instances of the request and
                // response messages.
                newBuilder.requestMarshaller = new MarshallerAdapter(defaultInstance);
                StreamResponse defaultInstance2 = StreamResponse.getDefaultInstance();
                newBuilder.responseMarshaller = new MarshallerAdapter(defaultInstance2);
                executePipelineMethod = newBuilder.build();
                FirestoreGrpc.executePipelineMethod = executePipelineMethod;
              }
            }
          }

          PipelineListener pipelineListener = new PipelineListener(streamHandle, pipelineSource);
          // The client's wrapped task is continued on its holder's executor by a kind-6
          // continuation given the method descriptor. When that completes, a CompleteListener on
          // the dispatcher's executor receives the client, the pipeline listener and the request.
          TaskWrapper ignoredTokenWrapper = streamClient.wrapper;
          ((Task)ignoredTokenWrapper.task).continueWithTask(((db.ExecutorHolder)ignoredTokenWrapper.executorHolder).executor, new TaskContinuation(6, ignoredTokenWrapper, executePipelineMethod))
              .addOnCompleteListener(streamClient.dispatcher.executor, new CompleteListener(streamClient, pipelineListener, request, 2));
        } else {
          FirestoreException error = new FirestoreException("Failed to get result from server.", StatusCode.UNAVAILABLE);
          ((TaskCompletionSource) pipelineSource.c).setException(error);
        }
          // Returning here has the same effect as break, because nothing follows the switch.
          return;

      }
      case 7: {
              RemoteStore store = (RemoteStore) target;
        List mutationBatch = (List) primary;
        TaskCompletionSource source = (TaskCompletionSource) secondary;
        WriteState ws = store.writeState;
        // The write is recorded as the writeMutations operation before any local change.
        ws.beginOperation("writeMutations");
        LocalStore ls = ws.localStore;
        Timestamp now = new Timestamp(new Date());
        HashSet keys = new HashSet<>();
        // Each mutation contributes its key, and the HashSet collapses several mutations on the
        // same document into one key.
        for (Mutation batch : (List<Mutation>) mutationBatch) {
          keys.add(batch.key);
        }
        // The local write runs as one labelled persistence operation stamped with the current
        // time; its result supplies the batch id and the resulting changes.
        LocalWriteResult result = (LocalWriteResult) ls.persistence.perform("Locally write mutations", new WriteOperation(ls, keys, mutationBatch, now, 4));
        int batchID = result.batchId;
        // Pending sources are filed by user and then by batch id; the first write for a user
        // creates that user's map.
        Map<Integer, TaskCompletionSource> pendingTasks = ws.pendingWrites.get(ws.user);
        if (pendingTasks == null) {
          pendingTasks = new HashMap<>();
          ws.pendingWrites.put(ws.user, pendingTasks);
        }
        // A batch id that is already present would replace the source stored earlier.
        pendingTasks.put(batchID, source);
        // Local changes reach the views before the write stream is told new writes exist.
        ws.applyChanges(result.changes, null);
        ws.streamState.notifyWrites();

              break;
      }
      case 8: {
              RemoteStore store = (RemoteStore) target;
        String name = (String) primary;
        TaskCompletionSource source = (TaskCompletionSource) secondary;
        LocalStore localStore = store.localStore;
        final TaskContinuation op = new TaskContinuation(29, localStore, name);

        // The lookup runs inside persistence as a kind-29 continuation keyed by the query name.
        NamedQueryResult namedQueryResult = (NamedQueryResult) localStore.persistence.perform("Get named query", op);
        QueryResult queryResult = null;
        // An unknown name completes the source with null rather than failing it.
        if (namedQueryResult != null) {
          NamedQueryBundle entry = namedQueryResult.bundle;
          NamedQuery namedQuery = entry.named;
          // Both the named query's own read time and the bundle entry's read time are passed
          // through.
          queryResult = new QueryResult(namedQuery.name, namedQuery.query, namedQuery.readTime, namedQuery.createTime, namedQuery.limitType, entry.readTime, namedQuery.sortOrder, namedQuery.filter);
        }
        source.setResult(queryResult);

              break;
      }
      case 9: {
              RemoteStore store = (RemoteStore) target;
        BundleReader bundleReader = (BundleReader) primary;
        InputStream inputStream = bundleReader.stream;
        LoadBundleTask task = (LoadBundleTask) secondary;
        final WriteState ws = store.writeState;
        LocalStore ls = ws.localStore;

        Persistence persistenceProvider = ls.persistence;
        try {
            BundleMetadata bundleMetadata = bundleReader.metadata;
            // Metadata is read lazily from the first element, which must be metadata; bytesRead is
            // reset to 0 afterwards so later counts cover only the bytes after it.
            if (bundleMetadata == null) {
              BundleElement element = bundleReader.nextElement();
              if (!(element instanceof BundleMetadata)) {
                bundleReader.fail("Expected first element in bundle to be a metadata object");
                throw null;
              }
              bundleMetadata = (BundleMetadata) element;
              bundleReader.metadata = bundleMetadata;
              bundleReader.bytesRead = 0;
            }

            TaskContinuation op = new TaskContinuation(28, ls, bundleMetadata);

            // When this check returns true, the task completes at once, reporting every document
            // and byte as done without reading further elements.
            boolean isBundleNewerThanCache = (boolean) ls.persistence.perform("Has newer bundle", op);
            if (isBundleNewerThanCache) {
              task.complete(new LoadBundleProgress(bundleMetadata.documentCount, bundleMetadata.documentCount, bundleMetadata.totalBytes, bundleMetadata.totalBytes, null, 3));
              return;
            }

            // The first progress report shows 0 of documentCount documents and 0 of totalBytes
            // bytes.
            task.publishProgress(new LoadBundleProgress(0, bundleMetadata.documentCount, 0, bundleMetadata.totalBytes, null, LoadBundleProgress.RUNNING));

            BundleLoader loader = new BundleLoader(ls, bundleMetadata);
            // Each element is charged only the bytes read since the previous one; for example,
            // bytesRead values of 120 and then 300 pass deltas of 120 and 180.
            long lastBytesRead = 0;
            while (true) {
              if (bundleReader.metadata == null) {
                BundleElement element = bundleReader.nextElement();
                if (!(element instanceof BundleMetadata)) {
                  bundleReader.fail("Expected first element in bundle to be a metadata object");
                  throw null;
                }
                bundleReader.metadata = (BundleMetadata) element;
                bundleReader.bytesRead = 0;
              }

              BundleElement bundleElement = bundleReader.nextElement();
              // A null element marks the end of the stream and ends the loop.
              if (bundleElement == null) {
                break;
              }
              long currentBytesRead = bundleReader.bytesRead;
              LoadBundleProgress progress = loader.process(bundleElement, currentBytesRead - lastBytesRead);
              // Only non-null progress from the loader is published.
              if (progress != null) {
                task.publishProgress(progress);
              }
              lastBytesRead = currentBytesRead;
            }
            // Changes collected across all elements are applied once, then the bundle is saved,
            // and only then is the task completed.
            ws.applyChanges(loader.finish(), null);

            persistenceProvider.performVoid("Save bundle", new SaveBundleOp(3, ls, bundleMetadata));
            task.complete(new LoadBundleProgress(bundleMetadata.documentCount, bundleMetadata.documentCount, bundleMetadata.totalBytes, bundleMetadata.totalBytes, null, 3));
          } catch (Exception e) {
            // Any exception, including one from applying or saving, fails the task with
            // INVALID_ARGUMENT and keeps the cause.
            Log.write(2, "Firestore", "Loading bundle failed : %s", e);
            task.fail(new FirestoreException("Bundle failed to load", StatusCode.INVALID_ARGUMENT, e));
          } finally {
            try {
              // The stream is closed on every path, including the early return; a failure to close
              // is only logged.
              inputStream.close();
            } catch (IOException closeException) {
              Log.write(2, "SyncEngine", "Exception while closing bundle", closeException);
            }
          }

              break;
      }
      case 10: {
              EmojiConfig config = (EmojiConfig) target;
        EmojiLoadCallback callback = (EmojiLoadCallback) primary;
        ThreadPoolExecutor mEmojiCompatExecutor = (ThreadPoolExecutor) secondary;
        try {
          // A missing provider raises an exception that the catch below turns into onFailed.
          FontProvider fontProvider = FontProviderHelper.fetch(config.fontRequest);
          if (fontProvider == null) {
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
          }
          FontProviderState state = fontProvider.state;
          synchronized (state.lock) {
            // The executor is assigned under the state's lock before loading starts, so load can
            // use it.
            state.executor = mEmojiCompatExecutor;
          }
          fontProvider.state.load(new LoadCallback(callback, mEmojiCompatExecutor));
        } catch (Throwable t) {
          // On failure the executor is shut down; on success it stays running for the load
          // callback.
          callback.onFailed(t);
          mEmojiCompatExecutor.shutdown();
        }

              break;
      }
      default: {
              LocalStore ls = (LocalStore) target;
        TargetHolder th = (TargetHolder) primary;
        TargetListener listener = (TargetListener) secondary;
        j0_2 idGenerator = ls.targetIdGenerator;
        // The id handed out is the value before the increment; for example, a counter at 4 gives
        // this target 4 and leaves 6 for the next.
        int id = idGenerator.b;
        // target ids advance in steps of two
        idGenerator.b = id + 2;
        th.targetId = id;
        // New target data uses the query cache's current snapshot version and the LISTEN purpose;
        // it is stored on the holder and then registered.
        TargetData tData = new TargetData(listener, id, ls.persistence.getQueryCache().getSnapshotVersion(), QueryPurpose.LISTEN);
        th.target = tData;
        ls.targetRegistry.addTarget(tData);

              break;
      }
    }
  }

  /**
   * Fixes the kind to 3, so run sends the envelope through the scheduler's backend lookup with the
   * given callback.
   */
  public TaskRunner(EventScheduler scheduler, EventEnvelope envelope, TransportContext transportContext, EventCallback callback) {
    this.kind = 3;
    this.target = scheduler;
    this.primary = envelope;
    this.secondary = callback;
  }
}
