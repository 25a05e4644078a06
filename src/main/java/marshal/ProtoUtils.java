/*
 * Exposes StreamResponse's default instance, which can be used to parse streamed responses.
 */
package marshal;

import com.google.protobuf.u_2;
import proto.StreamResponse;

public class ProtoUtils {
  public static final u_2 defaultMessage = StreamResponse.getDefaultInstance();
}
