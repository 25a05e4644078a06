package instances

/** Names an instance shared with the Dart side by its id. */
class InstanceReference(val identifier: Long)
