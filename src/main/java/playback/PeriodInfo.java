package playback;

/** Scratch period filled while resolving the player's position. */
public class PeriodInfo {
  public String uid;
}
