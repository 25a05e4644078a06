package fa

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

/** The container a component factory draws its dependencies from. */
interface c_2 : components.DependencyContainer

/** A component factory. */
interface f<T> {
    fun create(container: c_2): T
}

/** Processes a registrar's component list. */
interface e_2 {
    fun a(registrar: ComponentRegistrar): List<Component<*>>
}
