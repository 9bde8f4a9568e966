/*
 * Resolves string resources through the given context, with an overload that fills in format
 * arguments.
 */
package app.garvedex.core.utils.impl

import android.content.Context
import androidx.annotation.StringRes

class ResourcesImpl(
    val context: Context,
) : ResourcesX {

    override fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    fun getString(@StringRes resource: Int, vararg formatArgs: Any): String {
        return context.getString(resource, *formatArgs)
    }
}
