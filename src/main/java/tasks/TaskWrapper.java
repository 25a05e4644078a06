package tasks;

import com.google.android.gms.tasks.Task;
import db.ExecutorHolder;
import remote.InProcessBackend;

/** The task yielding the backend channel, and the executor its continuations run on. */
public class TaskWrapper {
  public final Task<InProcessBackend> task;
  public final ExecutorHolder executorHolder;
  public TaskWrapper(Task<InProcessBackend> task, ExecutorHolder executorHolder) { this.task = task; this.executorHolder = executorHolder; }
}
