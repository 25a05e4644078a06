/*
 * A callback pair for a font load: the font bytes on success, the error otherwise.
 */
package support;

import java.nio.ByteBuffer;

public interface EmojiLoadCallback {
  void onLoaded(ByteBuffer font);
  void onFailed(Throwable t);
}
