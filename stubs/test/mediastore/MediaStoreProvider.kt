// Stand-in for the device's media store, which Robolectric lacks; for the runs under Robolectric only.
// A content provider for the authority "media" that keeps image rows (_id, _data, mime_type, date_added)
// in SQLite and answers query, insert, delete (the row and its file, as the device's store does) and
// openFile. Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media") registers it.
package mediastore

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER)")
        return true
    }

    /** Runs on the rows that the uri (the collection, or one row by its id) and the selection name. */
    private fun <T> onRows(uri: Uri, selection: String?, args: Array<String>?, run: (String?, Array<String>?) -> T): T? =
        when {
            !uri.path!!.startsWith("/external/images/media") -> null
            uri.lastPathSegment == "media" -> run(selection, args)
            else -> run("_id = ?", arrayOf(uri.lastPathSegment!!))
        }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        onRows(uri, selection, args) { s, a -> db.query("images", projection, s, a, null, null, sortOrder) }

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("images", null, values))

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = onRows(uri, selection, args) { s, a ->
        db.query("images", arrayOf("_data"), s, a, null, null, null).use { while (it.moveToNext()) File(it.getString(0)).delete() }
        db.delete("images", s, a)
    } ?: 0

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf("_data"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        // Opens read-only whatever the mode; the device's media store also opens files for writing
        // when the mode asks for it.
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Always null here; the device's store answers with a MIME type.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * Changes no row and returns 0, while the device's store updates the matching rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
