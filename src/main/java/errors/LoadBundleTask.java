/*
 * Reports a bundle load: each update becomes the latest and goes to every listener, and complete
 * or fail publishes a final update before settling the task with it or with the exception.
 */
package errors;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A bundle load: progress updates for listeners, then a task with the final progress or the failure. */
public class LoadBundleTask {
  private final TaskCompletionSource<LoadBundleProgress> source = new TaskCompletionSource<>();
  private final List<Consumer<LoadBundleProgress>> listeners = new CopyOnWriteArrayList<>();
  /**
   * Starts as a running update with all counts zero, so a failure before any progress reports
   * zeros.
   */
  private volatile LoadBundleProgress last = new LoadBundleProgress(0, 0, 0, 0, null, LoadBundleProgress.RUNNING);

  public Task<LoadBundleProgress> getTask() { return source.getTask(); }

  public void addProgressListener(Consumer<LoadBundleProgress> listener) { listeners.add(listener); }

  public void publishProgress(LoadBundleProgress progress) {
    last = progress;
    for (Consumer<LoadBundleProgress> l : listeners) l.accept(progress);
  }

  public void complete(LoadBundleProgress progress) {
    publishProgress(progress);
    // Listeners hear the final update before the task settles; a second complete or fail call
    // throws here.
    source.setResult(progress);
  }

  public void fail(FirestoreException e) {
    publishProgress(new LoadBundleProgress(last.documentsLoaded, last.totalDocuments, last.bytesLoaded, last.totalBytes, e, LoadBundleProgress.ERROR));
    source.setException(e);
  }
}
