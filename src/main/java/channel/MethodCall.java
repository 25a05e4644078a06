package channel;

/** A method call from the Dart side: name and arguments. */
public class MethodCall {
  public final String method;
  public final Object arguments;
  public MethodCall(String method, Object arguments) { this.method = method; this.arguments = arguments; }
}
