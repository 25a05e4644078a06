package marshal;

import com.google.protobuf.u_2;

/** Turns messages of the default instance's type into bytes and back. */
public class MarshallerAdapter {
  private final u_2 defaultInstance;
  public MarshallerAdapter(u_2 defaultInstance) { this.defaultInstance = defaultInstance; }

  public byte[] stream(Object message) { return ((u_2) message).toByteArray(); }

  public u_2 parse(byte[] bytes) { return defaultInstance.parseFrom(bytes); }
}
