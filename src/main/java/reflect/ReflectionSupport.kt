package reflect

import java.lang.reflect.Constructor
import util.AccessHelper

class ReflectionSupport {
    companion object {
        @JvmField
        val accessHelper = AccessHelper()

        /** The declaring class name and the parameter types, e.g. "a.B(int, java.lang.String)". */
        @JvmStatic
        fun describeConstructor(c: Constructor<*>): String =
            c.declaringClass.name + c.parameterTypes.joinToString(", ", "(", ")") { it.name }
    }
}
