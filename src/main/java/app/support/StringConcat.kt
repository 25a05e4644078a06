/*
 * Static helpers that build strings by concatenation.
 */
package app.support

class StringConcat {
    companion object {
        @JvmStatic
        fun withInt(i: Int, prefix: String, suffix: String) = prefix + i + suffix

        /**
         * join appends to sb itself, so the builder's earlier contents stay at the front of the
         * result.
         */
        @JvmStatic
        fun join(sb: StringBuilder, a: String, b: String) = sb.append(a).append(b).toString()
    }
}
