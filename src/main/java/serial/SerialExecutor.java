/*
 * Wraps each task so that when it ends, even by throwing, the next queued task is handed to the
 * delegate. As a result, only one task runs at a time, in submission order.
 */
package serial;

import guard.SchedulerExecutor;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs tasks one at a time, in submission order, on the delegate. */
public class SerialExecutor implements SchedulerExecutor {
  private final Executor delegate;
  private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
  private Runnable active;
  public SerialExecutor(Executor delegate) { this.delegate = delegate; }

  @Override public synchronized void execute(Runnable task) {
    queue.add(() -> {
      try {
        task.run();
      } finally {
        next();
      }
    });
    // Starts the chain only when idle, which is when next found the queue empty and set active to
    // null; otherwise the running task's finally picks this task up.
    if (active == null) next();
  }

  private synchronized void next() {
    active = queue.poll();
    if (active != null) delegate.execute(active);
  }
}
