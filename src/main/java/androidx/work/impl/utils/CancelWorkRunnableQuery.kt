/*
 * Cancels every matching work spec in two phases. First it reads the matching ids into a list with
 * a raw Room query. It closes the cursor and releases the query before doing anything else. Then
 * it calls RawQueries.cancel with the manager for each id. The two branches differ only in the
 * join table, workname versus worktag.
 */
package androidx.work.impl.utils

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import kotlin.io.ByteStreamsKt

/**
 * Cancels all unfinished work with the given unique name (classId 0) or tag (any other classId).
 */
class CancelWorkRunnableQuery(
    private val database: WorkDatabase,
    private val name: String,
    private val workManagerImpl: WorkManagerImpl,
    private val classId: Int,
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                val workSpecDao = database.workSpecDao()
                // The query has one bind argument, and it keeps only work specs whose state is not
                // 2, 3 or 5.
                val query = RoomSQLiteQuery.acquire(
                    1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)",
                )
                query.bindString(1, name)
                val roomDatabase = workSpecDao.__db
                // This throws when the call happens inside a suspending transaction, so run must
                // be called from blocking code.
                roomDatabase.assertNotSuspendingTransaction()
                val cursor: Cursor = ByteStreamsKt.query(roomDatabase, query, false)
                // All ids are read before any cancellation starts, so cancelling never runs while
                // the cursor is open.
                val workIds = try {
                    val ids = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0))
                    }
                    ids
                } finally {
                    cursor.close()
                    query.release()
                }
                // With no matching rows the list is empty and nothing is cancelled. Each cancel
                // call happens outside any transaction opened here.
                for (workSpecId in workIds) {
                    RawQueries.cancel(workManagerImpl, workSpecId)
                }
            }
            else -> {
                val workSpecDao = database.workSpecDao()
                val query = RoomSQLiteQuery.acquire(
                    1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)",
                )
                query.bindString(1, name)
                val roomDatabase = workSpecDao.__db
                roomDatabase.assertNotSuspendingTransaction()
                val cursor: Cursor = ByteStreamsKt.query(roomDatabase, query, false)
                val workIds = try {
                    val ids = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0))
                    }
                    ids
                } finally {
                    cursor.close()
                    query.release()
                }
                for (workSpecId in workIds) {
                    RawQueries.cancel(workManagerImpl, workSpecId)
                }
            }
        }
    }
}
