// Stand-in for Google Play services' Continuation: maps a finished Task to a value.
package com.google.android.gms.tasks;

public interface Continuation<R, C> {
  C then(Task<R> task) throws Exception;
}
