package app.components

interface Dependency

/** A handle to a resolved [dependency]. */
class DependencyHandle(val dependency: Dependency)
