// Stand-in for gRPC's MethodDescriptor: a method's type, full name, idempotency and marshallers.
package com.google.android.gms.common.api.internal;

import core.MethodBuilder;
import marshal.MarshallerAdapter;
import rpc.MethodType;

public class v_2 {
  public final MethodType type;
  public final String fullName;
  public final boolean idempotent;
  public final MarshallerAdapter requestMarshaller, responseMarshaller;

  public v_2(MethodType type, String fullName, boolean idempotent, MarshallerAdapter requestMarshaller, MarshallerAdapter responseMarshaller) {
    this.type = type;
    this.fullName = fullName;
    this.idempotent = idempotent;
    this.requestMarshaller = requestMarshaller;
    this.responseMarshaller = responseMarshaller;
  }

  public static MethodBuilder c() { return new MethodBuilder(); }

  /**
   * No null checks are made here, so a null part shows up as the text "null" in the name, while
   * gRPC throws for a null service or method name.
   */
  public static String b(String service, String method) { return service + "/" + method; }
}
