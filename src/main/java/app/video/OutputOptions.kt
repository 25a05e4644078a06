package app.video

import java.io.File

class OutputSettings(val file: File)

/** Where a recording goes. */
class OutputOptions(val settings: OutputSettings)
