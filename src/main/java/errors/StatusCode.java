package errors;

/** Canonical status codes of a failed backend call. */
public enum StatusCode {
  INVALID_ARGUMENT,
  UNAVAILABLE,
  UNAUTHENTICATED
}
