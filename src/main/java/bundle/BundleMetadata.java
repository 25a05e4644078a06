/*
 * A bundle's header: id, creation time, expected document count and total bytes, which
 * BundleLoader reports progress against.
 */
package bundle;

import time.Timestamp;

public class BundleMetadata implements BundleElement {
  public final String id;
  public final Timestamp createTime;
  public final int documentCount;
  public final long totalBytes;
  public BundleMetadata(String id, Timestamp createTime, int documentCount, long totalBytes) {
    this.id = id;
    this.createTime = createTime;
    this.documentCount = documentCount;
    this.totalBytes = totalBytes;
  }
}
