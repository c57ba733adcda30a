package logging

import android.util.Log

object Logger {
    private const val TAG = "SimplePaint"

    fun log(message: String) = d(message)

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
