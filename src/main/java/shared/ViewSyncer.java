/*
 * Keeps the period queue and the playing, reading and current periods, finds the period the player
 * is on, and rebuilds a duration map from a timeline keyed by period id. update only reads the
 * queue and the three fields, so they must be set before it is called for their durations to be
 * kept.
 */
package shared;

import collect.ImmutableSequence;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import playback.PeriodInfo;
import playback.Player;
import source.Document;

/** Tracks the media-period queue, the playing/reading/current periods and their durations. */
public class ViewSyncer {
  public ImmutableSequence queue = ImmutableSequence.copyOf(List.of());
  public Document playing, reading, current;
  public final PeriodInfo period = new PeriodInfo();
  public final Map<Document, Long> durations = new HashMap<>();

  /**
   * Searches the queue in order first and then falls back to playing, returning null when neither
   * has the id. period.uid is overwritten with the player's id even when nothing matches.
   */
  public static Document resolve(Player player, ImmutableSequence queue, Document playing, PeriodInfo period) {
    period.uid = player.currentPeriodId();
    for (Object d : queue) {
      if (((Document) d).id.equals(period.uid)) return (Document) d;
    }
    return playing != null && playing.id.equals(period.uid) ? playing : null;
  }

  public void update(Map<String, Long> timeline) {
    // The map is cleared first, so a period missing from the new timeline loses its old duration
    // instead of keeping a stale one.
    durations.clear();
    List<Object> known = new ArrayList<>(queue);
    // Null fields are added here and skipped by the check below. A period that is both queued and
    // playing is stored once, because Document equality is by id.
    known.add(playing);
    known.add(reading);
    known.add(current);
    for (Object d : known) {
      if (d != null && timeline.containsKey(((Document) d).id)) durations.put((Document) d, timeline.get(((Document) d).id));
    }
  }
}
