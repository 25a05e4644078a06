package mutation;

import java.util.HashMap;
import java.util.Map;

/** Merges fields into the document at key; null fields delete it. */
public class Mutation {
  public final String key;
  public final Map<String, Object> fields;
  public Mutation(String key, Map<String, Object> fields) { this.key = key; this.fields = fields; }

  public void applyTo(Map<String, Map<String, Object>> docs) {
    if (fields == null) {
      docs.remove(key);
      return;
    }
    Map<String, Object> doc = new HashMap<>(docs.getOrDefault(key, Map.of()));
    doc.putAll(fields);
    docs.put(key, doc);
  }
}
