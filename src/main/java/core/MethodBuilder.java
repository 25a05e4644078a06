/*
 * Mutable fields for an RPC method's type, full name, idempotence and marshallers; build passes
 * them in that order into a new v_2.
 */
package core;

import com.google.android.gms.common.api.internal.v_2;
import marshal.MarshallerAdapter;
import rpc.MethodType;

public class MethodBuilder {
  public MethodType type;
  public String fullName;
  public boolean idempotent;
  public MarshallerAdapter requestMarshaller, responseMarshaller;

  public v_2 build() { return new v_2(type, fullName, idempotent, requestMarshaller, responseMarshaller); }
}
