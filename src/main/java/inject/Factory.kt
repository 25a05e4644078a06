package inject

import supply.ValueSource

/** Provides one binding of the camera graph. */
fun interface Factory : ValueSource
