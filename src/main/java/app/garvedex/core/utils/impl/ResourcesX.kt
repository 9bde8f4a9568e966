/*
 * Resolves a string resource id to its text.
 */
package app.garvedex.core.utils.impl

import androidx.annotation.StringRes

interface ResourcesX {
    fun getString(@StringRes resId: Int): String
}
