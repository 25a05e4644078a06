package registry

import components.DependencyContainer

/** The view of [container] one component gets: only the dependencies it [declared] can be looked up. */
class RestrictedContainer(private val container: DependencyContainer, private val declared: Set<Class<*>>) :
    DependencyContainer {
    override fun <T> get(type: Class<T>): T {
        if (type !in declared) throw IllegalArgumentException("Dependency $type was not declared")
        return container.get(type)
    }
}
