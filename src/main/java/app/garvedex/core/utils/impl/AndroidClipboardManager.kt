/*
 * Fetches the system clipboard service on first use of manager and reuses it after that.
 */
package app.garvedex.core.utils.impl

import android.content.ClipboardManager
import android.content.Context

class AndroidClipboardManager(private val context: Context) {
    /**
     * Lazy ClipboardManager getter
     */
    val manager by lazy {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
}
