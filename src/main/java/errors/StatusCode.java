package errors;

/** Canonical status codes of a failed backend call. */
public enum StatusCode {
    OK,
    CANCELLED,
    INVALID_ARGUMENT,
    NOT_FOUND,
    UNAVAILABLE,
    UNAUTHENTICATED
}
