/*
 * Rebuilds sign-in arguments from a SavedStateHandle and throws IllegalArgumentException unless
 * source is present and non-null.
 */
package app.garvedex.ui.signIn

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import app.garvedex.core.model.ParentScreen

/**
 * Arguments of the sign-in destinations (screen and sheet): the screen sign-in was opened from.
 */
data class SignInFragmentArgs(val source: ParentScreen) : NavArgs {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignInFragmentArgs {
            // contains tells a missing key apart from a key holding null, so each case gets its
            // own message.
            if (!savedStateHandle.contains("source")) {
                throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
            }
            // A stored null reaches the elvis and throws, so the arguments never hold a null
            // source.
            val source = savedStateHandle.get<ParentScreen>("source")
                ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value")
            return SignInFragmentArgs(source)
        }
    }
}
