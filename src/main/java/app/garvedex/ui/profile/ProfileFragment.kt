/*
 * Shows the signed-in user's profile screen: email, sign-in type, shortened user id and whether a
 * subscription is active, with a back button and a popup menu for logout and account removal. All
 * wiring happens in initView, which subscribes to view-model and payment flows and then attaches
 * click handlers. One combined flow decides which rows are visible and hides every row while
 * loading. Email copying goes through the view model, while user id copying reads the current uid
 * and calls the shared clipboard helper with the view model's managers.
 */
package app.garvedex.ui.profile

import android.os.Build
import android.view.Gravity
import android.view.Menu
import android.widget.PopupMenu

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.databinding.FragmentProfileBinding
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import app.garvedex.core.utils.listenFlowUpdates

import javax.inject.Inject

import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.core.ui.util.userIdShorten
import app.garvedex.core.ui.util.insertInfoClipboardIfNeeded

import kotlinx.coroutines.flow.combine

@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment<FragmentProfileBinding, ProfileViewModel>() {

    /**
     * viewModels() scopes the view model to this fragment, so it survives configuration changes
     * but not removal of the fragment.
     */
    override val viewModel: ProfileViewModel by viewModels()

    override fun inflateViewBinding(): FragmentProfileBinding {
        return FragmentProfileBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var analytics: AmplitudeAnalyticsImpl

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    override fun initView() {
        analytics.screenView("account")

        // Each field is written only when non-null, so a null profile or missing email leaves the
        // previous text on screen instead of clearing it.
        listenFlowUpdates(viewModel.storedProfile) { profile ->
            profile?.email?.let { email ->
                binding.tvEmailValue.text = email
            }
            profile?.loginType?.readableName?.let { loginType ->
                binding.tvSignIn.text = loginType
            }
        }

        // Unlike the profile fields, a null uid clears the text to an empty string.
        listenFlowUpdates(viewModel.uidFlow) { uid ->
            binding.tvUserId.text = uid?.userIdShorten() ?: ""
        }

        // Requires the bound IPaymentInteractor to be a PaymentInteractorImpl, otherwise the cast
        // throws ClassCastException. combine emits only once all three flows have produced a
        // value, then again on every change; the price text arrives as the third element but is
        // not read.
        listenFlowUpdates(
            combine(
                (paymentInteractor as PaymentInteractorImpl).activeSubscriptionInfo,
                viewModel.isLoading,
                (paymentInteractor as PaymentInteractorImpl).subscriptionPriceText,
                ::Triple
            )
        ) { (info, isLoading, _) ->
            binding.loadingBox.isVisible = isLoading
            // While loading, every profile and subscription row is hidden so only the loading box
            // is visible.
            if (isLoading) {
                binding.tvSignInTitle.isGone = true
                binding.tvSignIn.isGone = true
                binding.emailRoot.isGone = true
                binding.userIdRoot.isGone = true
                binding.tvUserId.isGone = true
                binding.tvSubStatus.isGone = true
                binding.tvSubStatusValue.isGone = true
                binding.tvSubStore.isGone = true
                binding.tvSubStoreValue.isGone = true
                binding.tvSubPlanTitle.isGone = true
                binding.tvSubPlanValue.isGone = true
                binding.tvSubPriceTitle.isGone = true
                binding.tvSubPriceValue.isGone = true
                binding.tvSubExpire.isGone = true
                binding.tvSubExpireValue.isGone = true
            } else {
                binding.tvSignInTitle.isVisible = true
                binding.tvSignIn.isVisible = true
                binding.emailRoot.isVisible = true
                binding.userIdRoot.isVisible = true
                binding.tvUserId.isVisible = true
                binding.tvSubStatus.isVisible = true
                binding.tvSubStatusValue.isVisible = true
                // Any non-null subscription info counts as active and shows the yes string; null
                // shows no.
                binding.tvSubStatusValue.text =
                    if (info == null) getString(R.string.no)
                    else getString(R.string.yes)
                binding.tvSubStore.isGone = true
                binding.tvSubStoreValue.isGone = true
                binding.tvSubPlanTitle.isGone = true
                binding.tvSubPlanValue.isGone = true
                binding.tvSubPriceTitle.isGone = true
                binding.tvSubPriceValue.isGone = true
                binding.tvSubExpire.isGone = true
                binding.tvSubExpireValue.isGone = true
            }
        }

        // The exit event is logged before popping, and a null navController makes the pop a no-op.
        binding.btnBack.setClickListenerWithVibration {
            analytics.screenView("account_exit")
            navController?.popBackStack()
        }

        binding.btnMenu.setClickListenerWithVibration {
            // A new popup is built on every tap, anchored to the menu button, with the style
            // supplying its end margin.
            val popup = PopupMenu(
                context,
                binding.btnMenu,
                Gravity.BOTTOM or Gravity.START,
                0,
                R.style.PopupMenuWithMarginEnd
            )

            // Returns true for every item, marking the click as handled even for an id that
            // matches neither branch.
            popup.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.logout -> viewModel.onLogoutClick()
                    R.id.remove_account -> viewModel.onRemoveAccountClick()
                }
                true
            }

            // Items are added in code rather than inflated, so their ids must stay in step with
            // the when branches above.
            popup.menu.add(
                Menu.NONE,
                R.id.logout,
                Menu.NONE,
                resources.getString(R.string.logout_popup)
            )
                .setIcon(R.drawable.ic_logout)

            popup.menu.add(
                Menu.NONE,
                R.id.remove_account,
                Menu.NONE,
                resources.getString(R.string.remove_account)
            )
                .setIcon(R.drawable.ic_bin)

            // setForceShowIcon exists only from API 29, so older devices show the menu without
            // forcing icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                popup.setForceShowIcon(true)
            }

            popup.show()
        }

        // The copy icon and the whole email row both trigger the same copy.
        binding.icEmailCopy.setClickListenerWithVibration {
            viewModel.onEmailCopy()
        }

        binding.emailRoot.setClickListenerWithVibration {
            viewModel.onEmailCopy()
        }

        binding.icUserIdCopy.setClickListenerWithVibration {
            // Reads uidFlow's current value at tap time, and nothing is copied while the uid is
            // null.
            viewModel.uidFlow.value?.let { uid ->
                insertInfoClipboardIfNeeded(
                    uid,
                    clipboardManager = viewModel.clipboardManager,
                    snackbarManager = viewModel.snackbarManager,
                    message = viewModel.resources.getString(R.string.user_id_copied)
                )
            }
        }

        // Same copy as the icon handler above, so the whole row is a tap target.
        binding.userIdRoot.setClickListenerWithVibration {
            viewModel.uidFlow.value?.let { uid ->
                insertInfoClipboardIfNeeded(
                    uid,
                    clipboardManager = viewModel.clipboardManager,
                    snackbarManager = viewModel.snackbarManager,
                    message = viewModel.resources.getString(R.string.user_id_copied)
                )
            }
        }
    }
}
