// Stand-in for Firebase Auth's start-TOTP-enrollment response: session, shared key, digits, algorithm, period, deadline.
package com.google.android.gms.internal.firebase_auth_api;

public class j2_2 implements d2_2 {
  public String a, b, d;
  public int c, e;
  public long f;

  public j2_2(String a, String b, int c, String d, int e, long f) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
  }
}
