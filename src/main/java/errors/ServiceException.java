package errors;

/** A failed backend call, carrying its status code. */
public class ServiceException extends Exception {
  private final StatusCode code;

  public ServiceException(String message, StatusCode code, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public StatusCode getCode() {
    return code;
  }
}
