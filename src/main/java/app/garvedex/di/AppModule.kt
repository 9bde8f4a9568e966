/*
 * Combines one object that answers several unrelated Android and library callbacks with small
 * helpers for view models, subnets and drawing. The companion builds a ViewModelProvider that uses
 * the owner's default creation extras, parses address/prefix text into a Subnet, and makes a
 * two-point line Path. The instance methods supply a preference summary, file-based identity
 * storage, package signatures and a Ktor logger. The methods share no state, so they can be called
 * in any order.
 */
package app.garvedex.di

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Path
import android.os.Build
import android.system.Os
import android.system.OsConstants
import android.text.TextUtils
import android.view.View

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.profileinstaller.ProfileInstaller

import app.garvedex.io.R
import app.garvedex.network.di.NetworkModule

import com.amplitude.id.FileIdentityStorage
import com.amplitude.id.IdentityConfiguration
import com.amplitude.id.IdentityStorage
import com.github.shadowsocks.net.Subnet
import com.github.shadowsocks.utils.UtilsKt

import io.ktor.client.plugins.logging.Logger

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetAddress

import kotlin.coroutines.CoroutineContext

open class AppModule() : MenuPresenter.Callback, CreationExtras.Key<Any?>, Preference.SummaryProvider<EditTextPreference>, ProfileInstaller.DiagnosticsCallback, CoroutineContext.Key<CoroutineContext.Element>, Logger {
    constructor(view: View) : this()

    companion object {
        @JvmField
        var DEFAULT: AppModule? = null

        @JvmField
        var sSimpleSummaryProvider: AppModule? = null

        @JvmStatic
        fun `create$default`(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): ViewModelProvider {
            val extras: CreationExtras
            extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
            return ViewModelProvider(owner.viewModelStore, factory, extras)
        }

        @JvmStatic
        @Throws(IllegalAccessException::class, InvocationTargetException::class)
        fun `fromString$default`(value: String): Subnet? {
            val subnet = value.split('/', limit = 2)
            val host = subnet[0]
            var address: InetAddress? = Os.inet_pton(OsConstants.AF_INET, host)
            if (address == null) {
                address = Os.inet_pton(OsConstants.AF_INET6, host)
                // Below API 29 the IPv6 form is parsed again through the reflected parseNumericAddress
                if (address != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    address = (UtilsKt.`parseNumericAddress$delegate`.value as Method).invoke(null, host) as InetAddress
                }
            }
            if (address == null) return null
            // Without a prefix the subnet covers one host: the address byte count times eight, so
            // 4 bytes give /32 and 16 bytes give /128.
            if (subnet.size != 2) return Subnet(address, address.address.size shl 3)
            return try {
                val prefixSize = subnet[1].toInt()
                if (prefixSize in 0..(address.address.size shl 3)) Subnet(address, prefixSize) else null
            } catch (exception: NumberFormatException) {
                null
            }
        }

        @JvmStatic
        fun getPath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val linePath = Path()
            linePath.moveTo(startX, startY)
            linePath.lineTo(endX, endY)
            return linePath
        }
    }

    override fun provideSummary(preference: EditTextPreference): CharSequence? {
        // Shows the not_set string resource when the text is null or empty, otherwise the stored
        // text itself.
        return if (TextUtils.isEmpty(preference.getText())) preference.getContext().getString(R.string.not_set) else preference.getText()
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
    }

    open fun getIdentityStorage(configuration: IdentityConfiguration): IdentityStorage {
        return FileIdentityStorage(configuration)
    }

    override fun onResultReceived(resultCode: Int, data: Any?) {
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSigningSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        return false
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
    }

    /**
     * Each Ktor client log line is logged again at info level, wrapped in backticks and tagged
     * provideHttpClient.
     */
    override fun log(message: String) {
        NetworkModule.mLogger.i { "[provideHttpClient] `${message}`" }
    }
}
