package app.task;

import java.util.HashMap;
import java.util.Map;
import playback.Player;

/** Player state: the period being played and the timeline (period id to duration in ms). */
public class PlayerImpl implements Player {
  public String periodId;
  public final Map<String, Long> timeline = new HashMap<>();
  @Override public String currentPeriodId() { return periodId; }
  public Map<String, Long> currentTimeline() { return new HashMap<>(timeline); }
}
