// Stand-in for Firebase Auth's API response marker interface.
package com.google.android.gms.internal.firebase_auth_api;

public interface d2_2 {}
