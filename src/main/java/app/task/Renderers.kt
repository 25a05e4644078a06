package app.task

import android.os.Handler

/** Receives the events of one renderer. */
interface OutputListener

/** One renderer of a media player. */
interface RenderUnit

/** Builds a player's renderers, each reporting on [handler] to its listener. */
interface RenderUnitFactory {
    fun createRenderers(
        handler: Handler,
        video: OutputListener,
        audio: OutputListener,
        text: OutputListener,
        metadata: OutputListener,
    ): Array<RenderUnit>
}
