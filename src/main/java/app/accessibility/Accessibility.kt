package app.accessibility

import app.messaging.IncomingMessageHandler

/** [bridge] is the host's accessibility bridge. */
class AccessibilityDelegate(val bridge: Any?)

interface AccessibilityHandler : IncomingMessageHandler
