package shared;

public class Log {
  /** level 0-3: debug, info, warn, error. */
  public static void write(int level, String tag, String fmt, Object... args) {
    android.util.Log.println(android.util.Log.DEBUG + level, tag, String.format(fmt, args));
  }
}
