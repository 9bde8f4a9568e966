/*
 * Runs one of four manager actions chosen by id: 0 builds a new callback, 1 returns the hardware
 * id, 2 sets the active server, and any other id opens the intent AppKillerManager returns for
 * this device. Exceptions in that last branch are caught, tracked and logged, and the branch
 * returns Unit.
 */
package app.garvedex.core.shared.flow.impl

import android.content.pm.PackageManager
import com.thelittlefireman.appkillermanager.AppKillerManager
import io.ktor.http.URLDecodeException
import timber.log.Timber

internal class ShadowSocksManagerAction(
    private val manager: ShadowSocksManager,
    private val classId: Int,
): Function0<Any?> {
    override fun invoke(): Any? = when (classId) {
        0 -> ShadowSocksManagerCallback(manager)
        1 -> manager.deviceIdProvider.getHwid()

        2 -> manager.setActiveServer()
        else -> {
            try {
                val context = manager.context

                try {
                    val action = AppKillerManager.getIntentFromAction(context)
                    // The activity starts only when some activity resolves the intent, so a device
                    // without a matching screen does nothing.
                    action?.let { intent ->
                        val resolveInfo = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (resolveInfo?.isNotEmpty() == true) {
                            context.startActivity(intent)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    // The logged failure is rethrown as a new exception so that the outer catch
                    // also reports it to the tracker.
                    throw URLDecodeException("Intent couldn't find action")
                }
            } catch (e: Exception) {
                manager.tracker.trackNonFatalException(e)
                manager.logger.error(e) { "[onServiceStartUpFailure] Error!" }
            }
            Unit
        }
    }
}
