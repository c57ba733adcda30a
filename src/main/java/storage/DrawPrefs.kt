package storage

import android.content.Context
import common.utils.CommonUtils

/** Flags of the drawing being saved, kept in the preferences that CommonUtils uses. */
object DrawPrefs {
    // clearPending gets no context, so the one that setInt was given is kept.
    private var context: Context? = null

    fun setInt(context: Context?, key: String, value: Int) {
        this.context = context?.applicationContext
        CommonUtils.putPrefInt(context, key, value)
    }

    fun clearPending(key: String) {
        context?.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE)?.edit()?.remove(key)?.commit()
    }
}
