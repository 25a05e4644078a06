/*
 * Holds one target's listener, id, snapshot version and purpose, all fixed at construction;
 * QueryCache files each target under its targetId.
 */
package local;

import support.TargetListener;
import time.Timestamp;

public class TargetData {
  public final TargetListener listener;
  public final int targetId;
  public final Timestamp snapshotVersion;
  public final QueryPurpose purpose;
  public TargetData(TargetListener listener, int targetId, Timestamp snapshotVersion, QueryPurpose purpose) {
    this.listener = listener;
    this.targetId = targetId;
    this.snapshotVersion = snapshotVersion;
    this.purpose = purpose;
  }
}
