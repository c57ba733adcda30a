package com.meldatro.apps.simplepaint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.divyanshu.draw.activity.DrawingActivity
import com.meldatro.apps.simplepaint.adapters.photo.PhotoRecyclerAdapter
import common.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

class DrawAndSaveTest : ScreenTest() {
    private fun stroke(view: View, y: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 180f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    private fun adShown() = ShadowLog.getLogs().any { it.msg.endsWith("onAdShowedFullScreenContent") }

    @Test
    fun aDrawingIsSavedAsPngAndShownFirstAndEveryThirdSaveShowsAnAd() {
        val activity = launch()
        val prefs = activity.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE)
        activity.findViewById<View>(R.id.drawButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val drawing = Robolectric.buildActivity(DrawingActivity::class.java, request).setup().get()
        stroke(drawing.drawView, 30f)
        stroke(drawing.drawView, 90f)
        (drawing.drawView.parent as ViewGroup).getChildAt(0).performClick()
        val result = shadowOf(drawing)
        assertEquals(Activity.RESULT_OK, result.resultCode)

        shadowOf(activity).receiveResult(request, result.resultCode, result.resultIntent)
        assertEquals(1, prefs.getInt("DRAW_SAVE", 0))
        settle()
        assertFalse(prefs.contains("DRAW_SAVE"))
        val folder = File(CommonUtils.getDcimFolderPath(activity, "/simplepaint"))
        val png = folder.listFiles()!!.single()
        assertTrue(png.name.matches(Regex("simplepaint_\\d+\\.png")))
        val picture = BitmapFactory.decodeFile(png.path)
        assertEquals(Color.BLACK, picture.getPixel(100, 30))
        assertEquals(Color.BLACK, picture.getPixel(100, 90))
        assertEquals(Color.WHITE, picture.getPixel(100, 60))
        val row = activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + " = ?", arrayOf(png.path), null
        )!!.use { it.moveToFirst(); it.getLong(0) }
        val grid = activity.list().adapter as PhotoRecyclerAdapter
        assertEquals("content://media/external/images/media/$row", grid.currentItems()[0].uri)

        repeat(2) {
            assertFalse(adShown())
            activity.findViewById<View>(R.id.drawButton).performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
            settle()
        }
        assertTrue(adShown())
        assertEquals(4, prefs.getInt("RANDOM_INTERSTITIAL_AD_COUNT", 0))
        assertEquals(3, folder.listFiles()!!.size)

        activity.findViewById<View>(R.id.drawButton).performClick()
        val cancelled = Robolectric.buildActivity(DrawingActivity::class.java, request).setup().get()
        cancelled.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertEquals(3, folder.listFiles()!!.size)
    }

    @Test
    fun aDrawingThatIsNotWrittenAddsNothingAndClearsTheSaveFlag() {
        val activity = launch()
        activity.findViewById<View>(R.id.drawButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("bitmap", ByteArray(0)))
        settle()
        assertFalse(activity.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE).contains("DRAW_SAVE"))
        assertEquals(0, (activity.list().adapter as PhotoRecyclerAdapter).currentItems().size)
    }
}
