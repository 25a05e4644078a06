// Stand-in for a Play services internal holder: one mutable int counter.
package com.google.android.gms.internal.firebase_auth_api;

public class j0_2 {
  public int b;

  public j0_2(int capacity, byte initial) {
    b = initial;
  }
}
