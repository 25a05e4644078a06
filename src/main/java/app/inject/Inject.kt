/*
 * A holder whose instance can be replaced, and a ValueSource subtype that adds no members.
 */
package app.inject

import supply.ValueSource

class InstanceHolder(var instance: Any?)

interface ValueProvider : ValueSource
