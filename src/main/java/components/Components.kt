package components

/** Looks up the instances that components depend on, by type. */
interface DependencyContainer {
    fun <T> get(type: Class<T>): T
}

/** Builds one component from its dependencies. */
interface ComponentCreator {
    fun create(input: DependencyContainer): Any?
}
