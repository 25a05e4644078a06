// Stand-in for Google Play services' Tasks: already completed tasks.
package com.google.android.gms.tasks;

public final class Tasks {
  private Tasks() {}

  public static <R> Task<R> forResult(R result) {
    TaskCompletionSource<R> source = new TaskCompletionSource<>();
    source.setResult(result);
    return source.getTask();
  }

  /**
   * forException(null) gives a successful task with a null result here, while Play services
   * throws.
   */
  public static <R> Task<R> forException(Exception e) {
    TaskCompletionSource<R> source = new TaskCompletionSource<>();
    source.setException(e);
    return source.getTask();
  }
}
