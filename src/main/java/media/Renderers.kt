package media

import android.content.Context
import android.os.Handler
import app.task.OutputListener
import app.task.RenderUnit

/** The settings renderers are built from. */
class RendererSetup(val base: Context)

/** A renderer of one [track] type, reporting to [listener] on [handler]. */
class TrackRenderer(val track: String, val context: Context, val handler: Handler, val listener: OutputListener) :
    RenderUnit

/** The renderer added after the default ones. */
class ExtraRenderer(val setup: RendererSetup) : RenderUnit
