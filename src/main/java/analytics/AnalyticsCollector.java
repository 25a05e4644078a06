/*
 * Pairs a player with its own new ViewSyncer; both fields are set once, at construction.
 */
package analytics;

import playback.Player;
import shared.ViewSyncer;

public class AnalyticsCollector {
  public final ViewSyncer viewSyncer = new ViewSyncer();
  public final Player player;
  public AnalyticsCollector(Player player) { this.player = player; }
}
