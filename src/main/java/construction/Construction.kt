package construction

import java.lang.reflect.InvocationTargetException

/** Creates a new instance of one type. */
interface InstanceConstructor {
    fun createInstance(): Any?
}

/** Creates instances without running a constructor, so every field keeps its default. */
class Allocators private constructor() {
    private val unsafe: Any
    private val allocate: java.lang.reflect.Method

    init {
        val type = Class.forName("sun.misc.Unsafe")
        unsafe = type.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        allocate = type.getMethod("allocateInstance", Class::class.java)
    }

    /** Throws InstantiationException for an interface or an abstract class. */
    fun newInstance(type: Class<*>): Any = try {
        allocate.invoke(unsafe, type)
    } catch (e: InvocationTargetException) {
        throw e.cause!!
    }

    companion object {
        @JvmField
        val DEFAULT = Allocators()
    }
}
