// Stand-in for Google Play services' TaskCompletionSource: the writing side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<R> {
  private final Task<R> task = new Task<R>() {};

  public Task<R> getTask() {
    return task;
  }

  public void setResult(R result) {
    if (!task.finish(result, null)) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  /**
   * A null exception is not rejected here, so it completes the task as successful with a null
   * result, while Play services throws for a null exception.
   */
  public void setException(Exception e) {
    if (!task.finish(null, e)) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  public boolean trySetResult(R result) {
    return task.finish(result, null);
  }

  public boolean trySetException(Exception e) {
    return task.finish(null, e);
  }
}
