/*
 * Keeps the current user, an in-memory view of documents, and the pending write tasks of each
 * user. Applying changes overwrites or removes view entries. Acknowledging a batch drops it from
 * the local store and completes the current user's task for that batch. The constructor sets
 * itself as the stream state's writes.
 */
package api;

import auth.User;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;
import local.LocalStore;
import remote.StreamState;

/** Sync engine: applies local changes to the view and completes writes the backend acknowledged. */
public class WriteState {
  public final LocalStore localStore;
  public final StreamState streamState;
  public User user;
  public final HashMap<User, Map<Integer, TaskCompletionSource>> pendingWrites = new HashMap<>();
  public final Map<String, Map<String, Object>> view = new HashMap<>();

  public WriteState(LocalStore localStore, StreamState streamState, User user) {
    this.localStore = localStore;
    this.streamState = streamState;
    this.user = user;
    streamState.writes = this;
  }

  public void beginOperation(String name) {
    // Callers run this before an operation; with no user set it throws, naming the operation.
    if (user == null) throw new IllegalStateException(name + " called before a user was set");
  }

  /** changes: document key to its new fields, null when deleted. */
  public void applyChanges(Map<String, Map<String, Object>> changes, Object remoteEvent) {
    changes.forEach((key, doc) -> {
      // A null document means the key was deleted; otherwise the whole field map replaces the old
      // entry.
      if (doc == null) view.remove(key); else view.put(key, doc);
    });
  }

  public void acknowledge(int batchId) {
    localStore.batches.remove(batchId);
    // getOrDefault makes an unknown user harmless. A batch with no task under the current user
    // completes nothing, whether it was already acknowledged or belongs to another user.
    TaskCompletionSource task = pendingWrites.getOrDefault(user, new HashMap<>()).remove(batchId);
    if (task != null) task.setResult(null);
  }
}
