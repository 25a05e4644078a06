/*
 * Serialises a document path and its JSON fields as the path, a newline and then the fields,
 * encoded in UTF-8, and parses that form back.
 */
package proto;

import com.google.protobuf.u_2;
import java.nio.charset.StandardCharsets;

/** One streamed result document: its path and its fields as JSON. */
public class StreamResponse extends u_2 {
  private static final StreamResponse DEFAULT = new StreamResponse("", "{}");
  public final String path;
  public final String fields;
  public StreamResponse(String path, String fields) { this.path = path; this.fields = fields; }

  public static StreamResponse getDefaultInstance() { return DEFAULT; }

  @Override public byte[] toByteArray() { return (path + "\n" + fields).getBytes(StandardCharsets.UTF_8); }

  @Override public StreamResponse parseFrom(byte[] bytes) {
    String[] parts = new String(bytes, StandardCharsets.UTF_8).split("\n", 2);
    // Only the first newline splits the text, so newlines inside fields survive; input with no
    // newline leaves one part and throws ArrayIndexOutOfBoundsException.
    return new StreamResponse(parts[0], parts[1]);
  }
}
