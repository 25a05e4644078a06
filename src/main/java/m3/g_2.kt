package m3

/** Marker for an I to O transform. */
interface g_2<I, O>
