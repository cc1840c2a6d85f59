package navigation

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.DialogFragmentNavigator
import kotlin.reflect.KClass

/** Shows the DialogFragment class as a dialog destination of the graph (added once), with args. */
fun NavController.navigateTo(clazz: KClass<out DialogFragment>, args: Bundle? = null) {
    val id = clazz.java.name.hashCode()
    if (graph.findNode(id) == null) {
        val destination = navigatorProvider.getNavigator(DialogFragmentNavigator::class.java).createDestination()
        destination.id = id
        destination.className = clazz.java.name
        graph.addDestination(destination)
    }
    navigate(id, args)
}
