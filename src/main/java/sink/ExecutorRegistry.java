package sink;

import android.media.AudioTrack;
import android.os.Handler;
import app.task.TaskRunner;
import audio.ReleaseCallback;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared, reference-counted executor that releases audio tracks. */
public class ExecutorRegistry {
  public static final Object lock = new Object();
  public static int refCount;
  public static ExecutorService executor;

  /** Releases the track on the shared executor, which the first user creates and the last release shuts down. */
  public static void releaseTrack(AudioTrack track, Handler handler, ReleaseCallback callback) {
    synchronized (lock) {
      if (executor == null) executor = Executors.newSingleThreadExecutor();
      refCount++;
      executor.execute(new TaskRunner(track, handler, callback, 2));
    }
  }
}
