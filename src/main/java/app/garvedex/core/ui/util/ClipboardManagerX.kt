package app.garvedex.core.ui.util

import android.content.ClipData
import android.os.Build
import app.garvedex.core.utils.ISnackbarManager
import app.garvedex.core.utils.impl.AndroidClipboardManager

/**
 * Copies the value to the clipboard. From Android 13 on the system confirms a copy itself, so the
 * message is shown as a snackbar only on older versions.
 */
fun insertInfoClipboardIfNeeded(
    value: String,
    clipboardManager: AndroidClipboardManager,
    snackbarManager: ISnackbarManager,
    message: String,
) {
    clipboardManager.manager.setPrimaryClip(ClipData.newPlainText(message, value))
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        snackbarManager.show { textStr = message }
    }
}

/**
 * The user id as shown on screen: ids longer than 12 characters keep their first 6 and last 4.
 */
fun String.userIdShorten(): String = if (length > 12) "${take(6)}…${takeLast(4)}" else this
