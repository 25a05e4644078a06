/*
 * Joins three strings in order: a, then b, then c.
 */
package app.dispatch

class Concat {
    companion object {
        @JvmStatic
        fun of(a: String, b: String, c: String) = a + b + c
    }
}
