/*
 * Wraps the app's emoji callback so that the loader executor is shut down after either outcome.
 */
package fonts;

import java.nio.ByteBuffer;
import java.util.concurrent.ThreadPoolExecutor;
import support.EmojiLoadCallback;

/** Forwards the outcome to the app's callback, then shuts the loader executor down. */
public class LoadCallback implements EmojiLoadCallback {
  private final EmojiLoadCallback callback;
  private final ThreadPoolExecutor executor;
  public LoadCallback(EmojiLoadCallback callback, ThreadPoolExecutor executor) { this.callback = callback; this.executor = executor; }

  @Override public void onLoaded(ByteBuffer font) {
    try {
      callback.onLoaded(font);
    } finally {
      // This is in finally, so the executor shuts down even when the app's callback throws;
      // shutdown lets queued tasks finish but accepts no new ones.
      executor.shutdown();
    }
  }

  @Override public void onFailed(Throwable t) {
    try {
      callback.onFailed(t);
    } finally {
      executor.shutdown();
    }
  }
}
