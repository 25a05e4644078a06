/*
 * Keeps targets by id and the highest target id seen, with a snapshot version that starts at the
 * epoch.
 */
package local;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import time.Timestamp;

public class QueryCache {
  public Timestamp snapshotVersion = new Timestamp(new Date(0));
  public int highestTargetId;
  public final Map<Integer, TargetData> targets = new HashMap<>();

  public Timestamp getSnapshotVersion() { return snapshotVersion; }

  public void addTarget(TargetData target) {
    targets.put(target.targetId, target);
    // This value never decreases: adding id 3 after id 7 leaves 7.
    highestTargetId = Math.max(highestTargetId, target.targetId);
  }
}
