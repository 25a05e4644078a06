/*
 * An immutable snapshot of bundle loading: documents and bytes loaded against their totals, an
 * optional error, and a state code.
 */
package errors;

public class LoadBundleProgress {
  /**
   * BundleLoader.process reports RUNNING with a null error.
   */
  public static final int RUNNING = 2, ERROR = 4; // 3: success
  public final int documentsLoaded, totalDocuments;
  public final long bytesLoaded, totalBytes;
  public final Exception error;
  public final int state;
  public LoadBundleProgress(int documentsLoaded, int totalDocuments, long bytesLoaded, long totalBytes, Exception error, int state) {
    this.documentsLoaded = documentsLoaded;
    this.totalDocuments = totalDocuments;
    this.bytesLoaded = bytesLoaded;
    this.totalBytes = totalBytes;
    this.error = error;
    this.state = state;
  }
}
