package l3

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Layout
import android.text.Spanned

/**
 * A subtitle cue: text [a] or bitmap [d], with its layout. -Float.MAX_VALUE and Int.MIN_VALUE mark
 * unset values. The constructor follows the cue reader's argument order, not field order.
 */
data class b_2(
    val a: CharSequence?, val b: Layout.Alignment?, val c: Layout.Alignment?, val d: Bitmap?,
    val e: Float, val f: Int, val g: Int, val h: Float, val i: Int, val n: Int, val o: Float,
    val j: Float, val k: Float, val l: Boolean, val m: Int, val p: Int, val q: Float, val r: Int,
) {
    // Bundle keys: text, spans, alignments, bitmap (parcelled, PNG), then y to L hold
    // e, f, g, h, i, n, o, j, k, m, l, p, q, r.
    companion object {
        const val s = "0"
        const val t = "1"
        const val u = "2"
        const val v = "3"
        const val w = "4"
        const val x = "5"
        const val y = "6"
        const val z = "7"
        const val A = "8"
        const val B = "9"
        const val C = "a"
        const val D = "b"
        const val E = "c"
        const val F = "d"
        const val G = "e"
        const val H = "f"
        const val I = "g"
        const val J = "h"
        const val K = "i"
        const val L = "j"
    }
}

/** Writes one span of a cue's text as a Bundle; [a]..[e] are its keys. */
object d_2 {
    const val a = "0" // start
    const val b = "1" // end
    const val c = "2" // flags
    const val d = "3" // type code
    const val e = "4" // type's data

    fun a(spanned: Spanned, span: Any, type: Int, data: Bundle?): Bundle = Bundle().apply {
        putInt(a, spanned.getSpanStart(span))
        putInt(b, spanned.getSpanEnd(span))
        putInt(c, spanned.getSpanFlags(span))
        putInt(d, type)
        if (data != null) putBundle(e, data)
    }
}

/** Font span (type 1): family [a], style [b]. */
data class f(val a: String?, val b: Int) {
    companion object {
        const val c = "0"
        const val d = "1"
    }
}

/** Colour span (type 2): colour [a], background [b], emphasis [c]. */
data class g_2(val a: Int, val b: Int, val c: Int) {
    companion object {
        const val d = "0"
        const val e = "1"
        const val f = "2"
    }
}

/** Marker span (type 3), no data. */
class e_2

/** URL span (type 4): target [a]. */
data class h_2(val a: String?) {
    companion object {
        const val b = "0"
    }
}
