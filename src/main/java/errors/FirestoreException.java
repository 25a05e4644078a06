/*
 * Passes a message and StatusCode on to ServiceException; the two-argument constructor gives a
 * null cause.
 */
package errors;

/** A failed document-store operation. */
public class FirestoreException extends ServiceException {
  public FirestoreException(String message, StatusCode code) {
    super(message, code, null);
  }

  public FirestoreException(String message, StatusCode code, Throwable cause) {
    super(message, code, cause);
  }
}
