/*
 * Walks the user through permission steps driven by the view model's state flow. Each emitted
 * state supplies the icon, title, subtitle and button text, and both buttons act on the current
 * state's ordinal. Continue asks for notification permission or opens the system request to ignore
 * battery optimizations, while cancel leaves the screen or marks the battery step as skipped.
 * Subclasses override isPermissionDialog to show it as a dialog; otherwise the layout is stretched
 * to full height.
 */
package app.garvedex.ui.permissions

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.garvedex.databinding.FragmentPermissionsBinding
import app.garvedex.io.R
import dagger.hilt.android.AndroidEntryPoint
import app.garvedex.core.utils.listenFlowUpdates
import app.garvedex.core.utils.setClickListenerWithVibration

@AndroidEntryPoint
open class PermissionsFragment :
    Hilt_PermissionsFragment<FragmentPermissionsBinding, PermissionsViewModel>() {
    override val isBottomSheetDialog = true

    override val viewModel by viewModels<PermissionsViewModel>()

    override fun inflateViewBinding(): FragmentPermissionsBinding {
        return FragmentPermissionsBinding.inflate(layoutInflater)
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetStyleLight
    }

    open val isPermissionDialog: Boolean
        get() = false

    override fun initView() {
        // Set before the listeners are wired, because cancel on the notification step reads
        // isDialog to choose between popping the back stack and navigating up.
        viewModel.isDialog = isPermissionDialog
        listenFlowUpdates(viewModel.state) { state ->
            binding.stateIcon.setImageResource(state.iconResId)
            binding.stateTitle.text = requireContext().getString(state.titleResId)
            binding.stateSubtitle.text = requireContext().getString(state.subTitleResId)
            binding.btnContinue.text = requireContext().getString(state.actionTitleResId)
        }
        binding.btnContinue.setClickListenerWithVibration {
            val permissionManager = viewModel.permissionManager
            // Reads the state value at click time rather than the last rendered one; ordinals
            // other than 1 and 2 do nothing.
            when (viewModel.state.value.ordinal) {
                // notification permission step
                1 -> permissionManager.requestNotificationPermission()
                // battery optimization step: open the system settings request
                2 -> {
                    val activity = permissionManager.activityHolder.getActivity()
                    // With no activity held, the click does nothing, since the settings screen has
                    // to be started from an activity.
                    if (activity != null) {
                        val packageUri = "package:" + permissionManager.context.packageName
                        try {
                            val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                            intent.data = Uri.parse(packageUri)
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            // Failures, such as no activity handling this intent, are only logged,
                            // so the screen stays on the same step.
                            permissionManager.logger.e(e) { "[requestDisableBatteryOptimizations] Error!" }
                        }
                    }
                }
            }
        }
        binding.btnCancel.setClickListenerWithVibration {
            val navigationHolder = viewModel.navigationHolder
            when (viewModel.state.value.ordinal) {
                // notification permission step
                1 -> if (viewModel.isDialog) {
                    navigationHolder.popBackStack()
                } else {
                    navigationHolder.safeCall { it.navigateUp() }
                }
                // battery optimization step
                2 -> viewModel.shouldSkipBatterOptimization.value = true
            }
        }

        binding.dragHandle.isVisible = isPermissionDialog
        if (!isPermissionDialog) {
            // for fullscreen no constraint anywhere
            with(binding.root) {
                // Both the root and its container need MATCH_PARENT height; reassigning
                // layoutParams and the requestLayout calls below make the new height take effect.
                val params = binding.root.layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = params
            }
            with(binding.rootContainer) {
                val params = binding.rootContainer.layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = params
            }
            binding.rootContainer.requestLayout()
            binding.root.requestLayout()
        }
    }
}
