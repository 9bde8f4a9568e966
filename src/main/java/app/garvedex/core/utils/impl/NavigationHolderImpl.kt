/*
 * Keeps the current NavController behind a weak reference and runs navigation against it only
 * while it is still reachable, logging instead of throwing.
 */
package app.garvedex.core.utils.impl

import androidx.navigation.NavController
import app.garvedex.core.utils.getLogger
import java.lang.ref.WeakReference

class NavigationHolderImpl : NavigationHolder {

    private val logger = getLogger()

    var weakController: WeakReference<NavController>? = null

    override fun setNavController(navController: NavController?) {
        // Passing null clears the holder; the weak reference lets the controller be collected with
        // its screen.
        this.weakController = navController?.let { w -> WeakReference(w) }
    }

    override fun safeCall(action: (NavController) -> Unit) {
        try {
            weakController?.get()?.let { controller ->
                action(controller)
            }
        } catch (e: Exception) {
            logger.e(e) { "[navigateSafe] Failed to do navigation" }
        }
    }

    override fun popBackStack() {
        // Null when no controller is held, so the log then shows isOk=null.
        val isOp = weakController?.get()?.popBackStack()
        logger.i { "[popBackStack] isOk=$isOp" }
    }

}
