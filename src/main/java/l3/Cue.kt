package l3

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Layout
import android.text.Spanned

/**
 * A subtitle cue: [text] or [bitmap], with its layout. -Float.MAX_VALUE and Int.MIN_VALUE mark
 * unset values.
 */
data class Cue(
    val text: CharSequence?, val textAlignment: Layout.Alignment?, val multiRowAlignment: Layout.Alignment?,
    val bitmap: Bitmap?, val line: Float, val lineType: Int, val lineAnchor: Int, val position: Float,
    val positionAnchor: Int, val textSizeType: Int, val textSize: Float, val paddingProportion: Float,
    val bitmapHeight: Float, val windowColorSet: Boolean, val windowColor: Int, val rubyPosition: Int,
    val rubySize: Float, val verticalType: Int,
) {
    /** Bundle keys; the bitmap is stored either parcelled or as PNG bytes. */
    companion object {
        const val KEY_TEXT = "0"
        const val KEY_SPANS = "1"
        const val KEY_TEXT_ALIGNMENT = "2"
        const val KEY_MULTI_ROW_ALIGNMENT = "3"
        const val KEY_BITMAP_PARCELABLE = "4"
        const val KEY_BITMAP_BYTES = "5"
        const val KEY_LINE = "6"
        const val KEY_LINE_TYPE = "7"
        const val KEY_LINE_ANCHOR = "8"
        const val KEY_POSITION = "9"
        const val KEY_POSITION_ANCHOR = "a"
        const val KEY_TEXT_SIZE_TYPE = "b"
        const val KEY_TEXT_SIZE = "c"
        const val KEY_PADDING_PROPORTION = "d"
        const val KEY_BITMAP_HEIGHT = "e"
        const val KEY_WINDOW_COLOR = "f"
        const val KEY_WINDOW_COLOR_SET = "g"
        const val KEY_RUBY_POSITION = "h"
        const val KEY_RUBY_SIZE = "i"
        const val KEY_VERTICAL_TYPE = "j"
    }
}

/** Writes one span of a cue's text as a Bundle. */
object CueSpan {
    const val KEY_START = "0"
    const val KEY_END = "1"
    const val KEY_FLAGS = "2"
    const val KEY_TYPE = "3"
    const val KEY_DATA = "4"

    fun toBundle(spanned: Spanned, span: Any, type: Int, data: Bundle?): Bundle = Bundle().apply {
        putInt(KEY_START, spanned.getSpanStart(span))
        putInt(KEY_END, spanned.getSpanEnd(span))
        putInt(KEY_FLAGS, spanned.getSpanFlags(span))
        putInt(KEY_TYPE, type)
        if (data != null) putBundle(KEY_DATA, data)
    }
}

/** Font span (type 1). */
data class FontSpan(val family: String?, val style: Int) {
    companion object {
        const val KEY_FAMILY = "0"
        const val KEY_STYLE = "1"
    }
}

/** Colour span (type 2): colour, background and emphasis. */
data class ColorSpan(val color: Int, val backgroundColor: Int, val emphasis: Int) {
    companion object {
        const val KEY_COLOR = "0"
        const val KEY_BACKGROUND_COLOR = "1"
        const val KEY_EMPHASIS = "2"
    }
}

/** Marker span (type 3), no data. */
class MarkerSpan

/** URL span (type 4). */
data class UrlSpan(val url: String?) {
    companion object {
        const val KEY_URL = "0"
    }
}
