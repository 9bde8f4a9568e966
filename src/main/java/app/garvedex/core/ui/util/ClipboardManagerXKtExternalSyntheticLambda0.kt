/*
 * Bundles several one-argument callbacks into one Function1 that shares a single captured string,
 * and classId, fixed at construction, picks the body each invoke runs. Some bodies set or compare
 * the string, one hands it to the service, and the rest look up or delete rows of the KeyValuePair
 * table whose key equals it.
 */
package app.garvedex.core.ui.util

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import app.garvedex.core.utils.ISnackbarManager

import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.database.KeyValuePair

// Shared lambda class; classId selects which body runs with the captured string.
public class ClipboardManagerXKtExternalSyntheticLambda0(
    private val argument: String,
    private val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * p0 must have the type that the chosen body casts to, or a ClassCastException is thrown
     * before any work is done.
     */
    public override fun invoke(p0: Any?): Any? = when (classId) {
        0 -> {
            (p0 as ISnackbarManager.Builder).textStr = argument
            Unit
        }
        1 -> (p0 as Pair<*, *>).first == argument
        2 -> (p0 as String?) == argument
        3 -> {
            (p0 as IShadowsocksService).setLocalNtpProviderTimeZone(argument)
            Unit
        }
        4 -> findKeyValuePair(p0 as SQLiteConnection)
        5 -> deleteKeyValuePair(p0 as SQLiteConnection)
        6 -> deleteKeyValuePair(p0 as SQLiteConnection)
        else -> findKeyValuePair(p0 as SQLiteConnection)
    }

    /**
     * Binds the key, finds the columns by name so their order in the table does not matter, and
     * reads only the first row; with no match it returns null.
     */
    private fun findKeyValuePair(connection: SQLiteConnection): KeyValuePair? {
        val statement: SQLiteStatement = connection.prepare("SELECT * FROM `KeyValuePair` WHERE `key` = ?")
        try {
            statement.bindText(1, argument)
            val keyIndex = getColumnIndexOrThrow(statement, "key")
            val valueTypeIndex = getColumnIndexOrThrow(statement, "valueType")
            val valueIndex = getColumnIndexOrThrow(statement, "value")
            return if (statement.step()) {
                KeyValuePair().apply {
                    key = statement.getText(keyIndex)
                    valueType = statement.getLong(valueTypeIndex).toInt()
                    this.value = statement.getBlob(valueIndex)
                }
            } else {
                null
            }
        } finally {
            statement.close()
        }
    }

    private fun deleteKeyValuePair(connection: SQLiteConnection): Int {
        val statement: SQLiteStatement = connection.prepare("DELETE FROM `KeyValuePair` WHERE `key` = ?")
        try {
            statement.bindText(1, argument)
            statement.step()
            // Reads the connection's changed-row count for the last statement, so it must follow
            // step directly; with no matching key it is 0.
            return getTotalChangedRows(connection)
        } finally {
            statement.close()
        }
    }
}
