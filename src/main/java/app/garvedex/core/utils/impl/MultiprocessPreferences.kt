package app.garvedex.core.utils.impl

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.core.content.edit

/**
 * String preferences shared by the app's processes: every read and write goes through
 * [MultiprocessPreferencesProvider], which runs in the main process and keeps the values in one
 * SharedPreferences file.
 */
object MultiprocessPreferences {
    var BASE_URI: Uri? = null

    fun init(context: Context) {
        BASE_URI = Uri.parse("content://${context.packageName}.multiprocess_preferences")
    }

    fun getDefaultSharedPreferences(context: Context): MultiprocessSharedPreferences {
        if (BASE_URI == null) init(context)
        return MultiprocessSharedPreferences(context)
    }

    class MultiprocessSharedPreferences(val context: Context) {
        fun getString(key: String, defValue: String?): String? {
            val uri = BASE_URI!!.buildUpon().appendPath(key).build()
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
            }
            return defValue
        }
    }
}

/**
 * Inserted values are stored under their own keys (the insert path is not read); a query for
 * .../<key> returns one row with that key's value, or no row when it is unset.
 */
class MultiprocessPreferencesProvider : ContentProvider() {
    private val preferences by lazy {
        context!!.getSharedPreferences("multiprocess_preferences", Context.MODE_PRIVATE)
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        preferences.edit(commit = true) {
            values?.keySet()?.forEach { key -> putString(key, values.getAsString(key)) }
        }
        return uri
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        val cursor = MatrixCursor(arrayOf("value"))
        preferences.getString(uri.lastPathSegment, null)?.let { cursor.addRow(arrayOf(it)) }
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null
}
