/*
 * Base class for fragments shown as bottom-sheet dialogs and backed by a view binding.
 * onCreateView inflates the binding. onViewCreated finds the activity's NavController and then
 * calls initView, initListeners and initSubscribers, in that order, so subclasses can use binding
 * and navController in those hooks. onStart expands and sizes the sheet only when
 * isBottomSheetDialog is true.
 */
package app.garvedex.core.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding

import app.garvedex.core.utils.Screen
import app.garvedex.core.utils.getLogger
import app.garvedex.io.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseFragment<Binding : ViewBinding, out ViewModel : BaseViewModel> :
    BottomSheetDialogFragment() {

    protected val logger = getLogger()

    /**
     * Set in onCreateView; reading binding before that point throws a NullPointerException.
     */
    private var _binding: Binding? = null
    private var _navController: NavController? = null

    protected val binding: Binding
        get() = _binding!!

    /**
     * Null until onViewCreated has looked up the nav host.
     */
    protected val navController: NavController?
        get() = _navController

    abstract val viewModel: ViewModel

    /**
     * Read only in onStart, and only when isBottomSheetDialog is true.
     */
    open val dialogContentHeight: DialogContentHeight = DialogContentHeight.None

    open val isBottomSheetDialog: Boolean = false
    abstract fun inflateViewBinding(): Binding

    protected open fun initView() {}
    protected open fun initListeners() {}
    protected open fun initSubscribers() {}

    /**
     * Navigates only when the current destination defines directions.actionId and that action's
     * target exists in the current graph. A missing action is logged; a target outside the graph
     * is silently ignored.
     */
    protected fun navigateSafe(directions: NavDirections) {
        val actionIdOfDirections = _navController?.currentDestination
            ?.getAction(directions.actionId)
            ?.destinationId ?: 0
        val currentDestination = _navController?.currentDestination ?: return
        // When the current destination is itself a graph, it is searched directly; otherwise its
        // parent graph is searched.
        val navGraph = (currentDestination as? NavGraph) ?: currentDestination.parent

        if (actionIdOfDirections != 0) {
            if (navGraph?.findNode(actionIdOfDirections) != null) {
                _navController?.navigate(directions)
            }
        } else {
            logger.error {
                "Navigation not found from ${_navController?.currentDestination} to $directions"
            }
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflateViewBinding()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        if (!isBottomSheetDialog) return
        val dialog = this.dialog as? BottomSheetDialog ?: return
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // The sheet opens fully expanded, and skipCollapsed means dragging it down dismisses it
        // instead of stopping at a collapsed height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isFitToContents = true
        behavior.skipCollapsed = true
        // For example, Custom with percent 0.8 on a 2000px-tall display gives a height of 1600px,
        // but only when smallestScreenWidthDp is at least 340; narrower screens use MATCH_PARENT.
        when (val contentHeight = dialogContentHeight) {
            is DialogContentHeight.Custom -> {
                val layoutParams = bottomSheet.layoutParams
                // Percentage height only on screens at least 340dp wide
                layoutParams.height = if (Screen.configuration.smallestScreenWidthDp >= 340)
                    (Screen.displayMetrics.heightPixels * contentHeight.percent).toInt()
                else
                    ViewGroup.LayoutParams.MATCH_PARENT
            }

            DialogContentHeight.FullHeight -> {
                val layoutParams = bottomSheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            DialogContentHeight.None -> Unit
        }
    }

    /**
     * Closes this sheet; the back stack is first cleared down to the start destination and/or
     * popped once when asked.
     */
    fun dismissInternal(needClearBackStack: Boolean, needCallPopBackStack: Boolean, isManuallyDismiss: Boolean) {
        // Pops back to the graph's start destination with inclusive set to false, so the start
        // destination stays on the stack.
        if (needClearBackStack) _navController?.let { it.popBackStack(it.graph.startDestinationId, false) }
        if (needCallPopBackStack) _navController?.popBackStack()
        // Only a manual dismiss closes the dialog itself; the other two flags only change the
        // navigation back stack.
        if (isManuallyDismiss) dismissAllowingStateLoss()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The controller is looked up before the init hooks run, so navigateSafe works from inside
        // them.
        _navController =
            (activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // The hooks are skipped when the fragment is no longer attached to an activity.
        if (isAdded && activity != null) {
            initView()
            initListeners()
            initSubscribers()
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
