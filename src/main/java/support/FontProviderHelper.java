package support;

import fonts.FontProvider;
import fonts.FontProviderState;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the system's downloadable-font provider: font files the app registers by request. */
public class FontProviderHelper {
  public static final Map<String, byte[]> fonts = new ConcurrentHashMap<>();

  public static FontProvider fetch(String request) {
    byte[] data = fonts.get(request);
    return data == null ? null : new FontProvider(new FontProviderState(data));
  }
}
