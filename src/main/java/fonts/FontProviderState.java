package fonts;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/** A fetched font file, loaded on the executor set under lock. */
public class FontProviderState {
  public final Object lock = new Object();
  public Executor executor;
  private final byte[] data;
  public FontProviderState(byte[] data) { this.data = data; }

  public void load(LoadCallback callback) {
    Executor loader;
    synchronized (lock) {
      loader = executor;
    }
    loader.execute(() -> {
      ByteBuffer font = ByteBuffer.wrap(data).asReadOnlyBuffer();
      // An OpenType file starts with the TrueType version 0x00010000 or the tag OTTO.
      int version = data.length < 4 ? 0 : font.getInt(0);
      if (version != 0x00010000 && version != 0x4F54544F) {
        callback.onFailed(new IOException("Not an OpenType font"));
        return;
      }
      callback.onLoaded(font);
    });
  }
}
