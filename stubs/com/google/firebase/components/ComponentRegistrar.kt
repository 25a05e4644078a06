// Stand-in for Firebase's ComponentRegistrar: a library's list of components.
package com.google.firebase.components

interface ComponentRegistrar {
    fun getComponents(): List<Component<*>>
}
