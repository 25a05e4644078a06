/*
 * Exposes one FontProviderState, which holds the fetched font data and its loader executor.
 */
package fonts;

public class FontProvider {
  public final FontProviderState state;
  public FontProvider(FontProviderState state) { this.state = state; }
}
