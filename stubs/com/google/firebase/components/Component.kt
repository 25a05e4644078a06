// Stand-in for Firebase's Component: one component a registrar declares.
package com.google.firebase.components

open class Component<T>
