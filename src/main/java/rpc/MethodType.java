/*
 * The RPC kind of a call; SERVER_STREAMING is the only value.
 */
package rpc;

public enum MethodType { SERVER_STREAMING }
