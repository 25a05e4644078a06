// Stand-in for Play services' listener notifier: d delivers a value to the listener.
package com.google.android.gms.common.api.internal;

public interface k<T> {
  void d(T t);
}
