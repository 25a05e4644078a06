/*
 * Parses a bundle stream one element at a time into BundleMetadata, NamedQueryBundle or
 * BundleDocument values, and returns null at a clean end. Each element is a decimal byte length
 * followed by a JSON object, and bytesRead grows by both. Nothing here sets metadata, yet a named
 * query reads createTime from it, so the caller must store the metadata element there before any
 * named query is read.
 */
package bundle;

import api.NamedQuery;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import time.Timestamp;

/**
 * Reads bundle elements: each is its byte length in decimal followed by a JSON object holding one of
 * metadata {id, createTime, totalDocuments, totalBytes}, namedQuery {name, readTime, bundledQuery
 * {collection, limitType, orderBy, where}}, documentMetadata {name} or document {name, fields}.
 */
public class BundleReader {
  public final InputStream stream;
  public BundleMetadata metadata;
  public long bytesRead;
  public BundleReader(InputStream stream) { this.stream = stream; }

  /** The next element, or null at the end of the stream. */
  public BundleElement nextElement() throws IOException, JSONException {
    StringBuilder length = new StringBuilder();
    int c;
    // Every character before the first '{' is taken as the length prefix.
    while ((c = stream.read()) != '{') {
      // End of stream between elements means done; an end after some length characters is an
      // error.
      if (c < 0) {
        if (length.length() > 0) fail("Bundle ended after a length prefix");
        return null;
      }
      length.append((char) c);
    }
    // The length includes the '{' already consumed: prefix 12 gives a 12-byte array, the brace
    // plus 11 bytes read.
    byte[] json = new byte[Integer.parseInt(length.toString())];
    json[0] = '{';
    if (stream.readNBytes(json, 1, json.length - 1) < json.length - 1) fail("Bundle ended inside an element");
    // Prefix 12 adds 2 + 12 = 14 to bytesRead.
    bytesRead += length.length() + json.length;
    JSONObject element = new JSONObject(new String(json, StandardCharsets.UTF_8));
    if (element.has("metadata")) {
      JSONObject m = element.getJSONObject("metadata");
      return new BundleMetadata(m.getString("id"), time(m, "createTime"), m.getInt("totalDocuments"), m.getLong("totalBytes"));
    }
    if (element.has("namedQuery")) {
      JSONObject q = element.getJSONObject("namedQuery");
      JSONObject b = q.getJSONObject("bundledQuery");
      Timestamp readTime = time(q, "readTime");
      // A missing limitType becomes FIRST; a missing orderBy or where becomes an empty string.
      return new NamedQueryBundle(new NamedQuery(q.getString("name"), b.getString("collection"), readTime, metadata.createTime,
          b.optString("limitType", "FIRST"), b.optString("orderBy"), b.optString("where")), readTime);
    }
    // Null fields mark a metadata-only document, which BundleLoader does not store.
    if (element.has("documentMetadata")) return new BundleDocument(element.getJSONObject("documentMetadata").getString("name"), null);
    if (!element.has("document")) fail("Unknown bundle element " + element);
    JSONObject d = element.getJSONObject("document");
    JSONObject f = d.getJSONObject("fields");
    Map<String, Object> fields = new HashMap<>();
    // Values stay as org.json values; nested objects are not converted.
    for (Iterator<String> keys = f.keys(); keys.hasNext(); ) {
      String key = keys.next();
      fields.put(key, f.get(key));
    }
    return new BundleDocument(d.getString("name"), fields);
  }

  public void fail(String message) { throw new IllegalArgumentException("Invalid bundle: " + message); }

  /**
   * Times are read as epoch milliseconds.
   */
  private static Timestamp time(JSONObject o, String key) throws JSONException { return new Timestamp(new Date(o.getLong(key))); }
}
