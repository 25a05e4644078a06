/*
 * A single-method interface that exposes a current period id as a string.
 */
package playback;

public interface Player {
  String currentPeriodId();
}
