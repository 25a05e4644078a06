/*
 * Serialises a collection name and a limit as the limit, a newline and then the name, encoded in
 * UTF-8, and parses that form back.
 */
package proto;

import com.google.protobuf.u_2;
import java.nio.charset.StandardCharsets;

/** A pipeline: the first limit documents of a collection. */
public class StreamRequest extends u_2 {
  private static final StreamRequest DEFAULT = new StreamRequest("", 0);
  public final String collection;
  public final int limit;
  public StreamRequest(String collection, int limit) { this.collection = collection; this.limit = limit; }

  public static StreamRequest getDefaultInstance() { return DEFAULT; }

  @Override public byte[] toByteArray() { return (limit + "\n" + collection).getBytes(StandardCharsets.UTF_8); }

  @Override public StreamRequest parseFrom(byte[] bytes) {
    String[] parts = new String(bytes, StandardCharsets.UTF_8).split("\n", 2);
    // Because the split is capped at two parts, any newline inside the collection name is kept; a
    // non-numeric first part throws NumberFormatException.
    return new StreamRequest(parts[1], Integer.parseInt(parts[0]));
  }
}
