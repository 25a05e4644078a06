/*
 * An immutable holder of a single font request string.
 */
package transport;

public class EmojiConfig {
  public final String fontRequest;
  public EmojiConfig(String fontRequest) { this.fontRequest = fontRequest; }
}
