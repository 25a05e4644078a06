package channel;

/** Answers one method call exactly once. */
public interface Result {
  void success(Object result);
  void error(String code, String message, Object details);
  void notImplemented();
}
