/*
 * Holds one volatile static v_2 field, so a value set on one thread is visible to others.
 */
package proto;

import com.google.android.gms.common.api.internal.v_2;

public class FirestoreGrpc {
  public static volatile v_2 executePipelineMethod;
}
