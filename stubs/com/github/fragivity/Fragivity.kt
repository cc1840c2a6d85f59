// Stand-in for fragivity: NavController extensions that push a Fragment class without a declared destination.
package com.github.fragivity

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.navOptions
import kotlin.reflect.KClass

/** Adds a destination for the class to the graph (once) and navigates to it. */
fun NavController.push(clazz: KClass<out Fragment>, block: NavOptionsBuilder.() -> Unit = {}) {
    val id = clazz.java.name.hashCode()
    if (graph.findNode(id) == null) {
        val destination = navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
        destination.id = id
        destination.className = clazz.java.name
        graph.addDestination(destination)
    }
    navigate(id, null, navOptions(block))
}

/** Pushes the Fragment class with default options. */
fun NavController.t(clazz: KClass<out Fragment>) = push(clazz)
