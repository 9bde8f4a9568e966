/*
 * Holds a NavController, which can be cleared by passing null.
 */
package app.garvedex.core.utils.impl

import androidx.navigation.NavController

interface NavigationHolder {
    fun setNavController(navController: NavController?)
    fun safeCall(action: (NavController) -> Unit)
    fun popBackStack()
}
