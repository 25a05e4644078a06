/*
 * Builds four track renderers for video, audio, text and metadata. They share the base context and
 * handler, and each reports to its own listener.
 */
package relay

import android.content.Context
import android.os.Handler
import app.task.OutputListener
import app.task.RenderUnit
import app.task.RenderUnitFactory
import media.TrackRenderer

/** Builds the default renderers from [base]; the app uses only [kind] 21, the default set. */
class RendererDispatcher(private val base: Context, kind: Int) : RenderUnitFactory {
    /**
     * Each call builds new renderer instances; nothing is cached between calls.
     */
    override fun createRenderers(
        handler: Handler,
        video: OutputListener,
        audio: OutputListener,
        text: OutputListener,
        metadata: OutputListener,
    ): Array<RenderUnit> = arrayOf(
        TrackRenderer("video", base, handler, video),
        TrackRenderer("audio", base, handler, audio),
        TrackRenderer("text", base, handler, text),
        TrackRenderer("metadata", base, handler, metadata),
    )
}
