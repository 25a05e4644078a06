// Stand-in for Google Play services' Task: a result that completes once and runs its listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class Task<R> {
  private final List<Runnable> listeners = new ArrayList<>();
  private boolean complete;
  private R result;
  private Exception exception;

  boolean finish(R value, Exception error) {
    List<Runnable> waiting;
    synchronized (this) {
      if (complete) {
        return false;
      }
      complete = true;
      result = value;
      exception = error;
      waiting = new ArrayList<>(listeners);
      listeners.clear();
    }
    for (Runnable listener : waiting) {
      listener.run();
    }
    return true;
  }

  public synchronized boolean isComplete() {
    return complete;
  }

  public synchronized boolean isSuccessful() {
    return complete && exception == null;
  }

  public synchronized Exception getException() {
    return exception;
  }

  public synchronized R getResult() {
    if (!complete) {
      throw new IllegalStateException("Task is not yet complete");
    }
    if (exception != null) {
      throw new RuntimeExecutionException(exception);
    }
    return result;
  }

  public <X extends Throwable> R getResult(Class<X> type) throws X {
    Exception error = getException();
    if (type.isInstance(error)) {
      throw type.cast(error);
    }
    return getResult();
  }

  public Task<R> addOnCompleteListener(Executor executor, OnCompleteListener<R> listener) {
    Runnable call = () -> executor.execute(() -> listener.onComplete(this));
    synchronized (this) {
      if (!complete) {
        listeners.add(call);
        return this;
      }
    }
    call.run();
    return this;
  }

  public <C> Task<C> continueWithTask(Executor executor, Continuation<R, Task<C>> continuation) {
    TaskCompletionSource<C> source = new TaskCompletionSource<>();
    addOnCompleteListener(executor, task -> {
      try {
        continuation.then(task).addOnCompleteListener(Runnable::run, next -> {
          if (next.isSuccessful()) {
            source.setResult(next.getResult());
          } else {
            source.setException(next.getException());
          }
        });
      } catch (Exception e) {
        // A RuntimeExecutionException thrown by the continuation, for example from calling
        // getResult() on a failed task, fails the new task as it is, while Play services fails it
        // with that exception's cause.
        source.setException(e);
      }
    });
    return source.getTask();
  }

  public <C> Task<C> continueWith(Executor executor, Continuation<R, C> continuation) {
    return continueWithTask(executor, task -> Tasks.forResult(continuation.then(task)));
  }

  /** Thrown by getResult() when the task failed. */
  public static class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
      super(cause);
    }
  }
}
