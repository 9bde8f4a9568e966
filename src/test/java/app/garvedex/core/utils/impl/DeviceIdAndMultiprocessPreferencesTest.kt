package app.garvedex.core.utils.impl

import android.app.Application
import android.content.ContentValues
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

// The manifest's application class joins the build later; these rules need only a context.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class DeviceIdAndMultiprocessPreferencesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun deviceIdIsTheStableAndroidIdTheServiceProcessReads() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        val first = DeviceIdProvider(context)
        val second = DeviceIdProvider(context)

        assertEquals("a1b2c3d4e5f60718", first.getDeviceId())
        assertEquals(first.getDeviceId(), first.getHwid())
        assertEquals(first.getDeviceId(), second.getDeviceId())
    }

    @Test
    fun timerJsonInsertedByOneProcessIsReadBackByKey() {
        Robolectric.buildContentProvider(MultiprocessPreferencesProvider::class.java)
            .create("${context.packageName}.multiprocess_preferences")
        val preferences = MultiprocessPreferences.getDefaultSharedPreferences(context)
        assertNull(preferences.getString("KEY_STORED_LIMITS_FOR_DAY", null))

        // The shared timer manager's write: the value under its key, at BASE_URI/key/type.
        val values = ContentValues().apply { put("KEY_STORED_LIMITS_FOR_DAY", """{"items":{}}""") }
        context.contentResolver.insert(
            MultiprocessPreferences.BASE_URI!!.buildUpon().appendPath("key").appendPath("type").build(),
            values,
        )

        assertEquals("""{"items":{}}""", preferences.getString("KEY_STORED_LIMITS_FOR_DAY", null))
    }
}
