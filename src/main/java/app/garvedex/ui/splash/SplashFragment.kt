/*
 * Splash screen that reacts to two view model flows and then routes the user onward. A warning
 * flag slides and fades a bad-connection banner in, and slides and fades it back out once it has
 * been shown. The screen state switches between a loader and its placeholder. On READY the screen
 * waits briefly, then reads a stored "FirstLaunch" flag to choose between the onboarding and home
 * destinations. A support button opens a link taken from a string resource.
 */
package app.garvedex.ui.splash

import android.net.Uri
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.ui.model.ScreenState
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.databinding.FragmentSplashBinding
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.WithFragmentBindings

import app.garvedex.core.utils.listenFlowUpdates

import javax.inject.Inject

import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.core.utils.startActivityByUriSafe

import kotlinx.coroutines.delay

@WithFragmentBindings
@AndroidEntryPoint
class SplashFragment : Hilt_SplashFragment<FragmentSplashBinding, SplashViewModel>() {

    /**
     * Read only in onScreenReady, for the "FirstLaunch" flag.
     */
    @Inject
    lateinit var appPreferencesStore: AppPreferencesStore

    /**
     * Passed to startActivityByUriSafe when the support link is opened.
     */
    @Inject
    lateinit var tracker: ErrorTrackerImpl

    override val viewModel: SplashViewModel by viewModels()

    override fun inflateViewBinding() = FragmentSplashBinding.inflate(layoutInflater)

    override fun initSubscribers() {
        // Set once the warning has been shown, so it is only hidden after it appeared
        var wasShown = false
        listenFlowUpdates(viewModel.isBadConnectionWarningVisible) {
            if (it) {
                // The container is made visible before the animation starts so the animation has
                // something to draw.
                binding.badConnectionWarningContainer.isVisible = true
                // Moves from 100 px below its laid-out position up to it over 500 ms, while the
                // alpha goes from 0 to 1 over the same time.
                val slideUp = TranslateAnimation(
                    0f, 0f,
                    +100f, 0f
                ).apply {
                    duration = 500
                }
                val fadeIn = AlphaAnimation(0f, 1f).apply {
                    duration = 500
                }
                // Passing true makes both animations share the set's interpolator.
                AnimationSet(true).apply {
                    addAnimation(slideUp)
                    addAnimation(fadeIn)
                }.also {
                    binding.badConnectionWarningContainer.startAnimation(it)
                }
                wasShown = true
            } else if (wasShown) {
                val container = binding.badConnectionWarningContainer
                // Mirrors the entrance: the banner moves from its position down 100 px while
                // fading from 1 to 0.
                val slideDown = TranslateAnimation(
                    0f, 0f,
                    0f, +100f
                ).apply {
                    duration = 500
                }
                val fadeOut = AlphaAnimation(1f, 0f).apply {
                    duration = 500
                }
                AnimationSet(true).apply {
                    addAnimation(slideDown)
                    addAnimation(fadeOut)
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}

                        // Hiding waits for the animation to end, so the exit plays out before the
                        // banner disappears.
                        override fun onAnimationEnd(animation: Animation) {
                            container.isVisible = false
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }.also {
                    container.startAnimation(it)
                }
            }
        }
        listenFlowUpdates(viewModel.screenState) {
            when (it) {
                // INITIAL hides the loader and shows the placeholder.
                ScreenState.INITIAL -> setProgressBarVisibility(false)

                ScreenState.LOADING ->
                    setProgressBarVisibility(true)

                // RETRY shows the loader, just as LOADING does.
                ScreenState.RETRY ->
                    setProgressBarVisibility(true)

                // The loader is hidden before the navigation delay, so the placeholder shows
                // during that pause.
                ScreenState.READY -> {
                    setProgressBarVisibility(false)
                    onScreenReady()
                }
            }
        }
        binding.supportButton.setClickListenerWithVibration {
            goToLink(getString(R.string.support))
        }
    }

    private fun goToLink(url: String) {
        // If the fragment has no activity, activity is null and the link is not opened.
        activity?.startActivityByUriSafe(Uri.parse(url), tracker)
    }

    /**
     * The loader and its placeholder always have opposite visibility, so exactly one of them is
     * shown.
     */
    private fun setProgressBarVisibility(enabled: Boolean) {
        binding.loader.isVisible = enabled
        binding.loaderPlaceholder.isVisible = !enabled
    }

    private suspend fun onScreenReady() {
        delay(500)
        // A missing key counts as true, so a store that never had the key set leads to the
        // boarding screen.
        val isFirstLaunch = appPreferencesStore.sharedPreferences.getBoolean("FirstLaunch", true)
        if (isFirstLaunch) {
            navigateSafe(ActionOnlyNavDirections(R.id.action_splashFragment_to_boardingFragment))
        } else {
            navigateSafe(ActionOnlyNavDirections(R.id.action_splashFragment_to_homeFragment))
        }
    }
}
