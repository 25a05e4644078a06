package fa

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

/** The container a component factory draws its dependencies from. */
interface ComponentContainer : components.DependencyContainer

/** A component factory. */
interface ComponentFactory<T> {
    fun create(container: ComponentContainer): T
}

/** Processes a registrar's component list. */
interface RegistrarProcessor {
    fun process(registrar: ComponentRegistrar): List<Component<*>>
}
