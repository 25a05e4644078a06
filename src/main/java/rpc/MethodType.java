package rpc;

public enum MethodType { UNARY, SERVER_STREAMING }
