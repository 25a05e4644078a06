/*
 * The result of a local write: the new batch id and the resulting document for each written key.
 */
package local;

import java.util.Map;

public class LocalWriteResult {
  public final int batchId;
  public final Map<String, Map<String, Object>> changes;
  public LocalWriteResult(int batchId, Map<String, Map<String, Object>> changes) { this.batchId = batchId; this.changes = changes; }
}
