/*
 * The reason a target is kept; LISTEN is the only purpose.
 */
package local;

public enum QueryPurpose { LISTEN }
