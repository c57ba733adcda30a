package com.meldatro.apps.simplepaint

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meldatro.apps.simplepaint.adapters.photo.PhotoRecyclerAdapter
import com.meldatro.apps.simplepaint.ui.main.main.MainActivity
import com.meldatro.apps.simplepaint.ui.main.main.MainFragment
import com.meldatro.apps.simplepaint.ui.main.photo.PhotoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class DetailScreenTest : ScreenTest() {
    private lateinit var drawings: List<Uri>
    private lateinit var activity: MainActivity

    /** Three saved drawings, newest first as the grid shows them; the second cell is tapped. */
    @Before
    fun openTheSecondDrawing() {
        drawings = listOf(saveDrawing(3_000, Color.RED), saveDrawing(2_000, Color.GREEN), saveDrawing(1_000, Color.BLUE))
        activity = launch()
        activity.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
    }

    private fun pageShown() = (activity.list().layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

    private fun gridItems() = (activity.list().adapter as PhotoRecyclerAdapter).currentItems().map { Uri.parse(it.uri) }

    private fun path(uri: Uri) = activity.contentResolver.query(uri, null, null, null, null)!!.use {
        if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) else null
    }

    @Test
    fun opensOnTheTappedDrawingAndSwipesToTheNext() {
        assertTrue(activity.screen() is PhotoFragment)
        assertEquals(1, pageShown())
        val pager = activity.list()
        val time = SystemClock.uptimeMillis()
        val y = pager.height / 2f
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 280f, y, 0))
        for (step in 1..5) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 280f - step * 50, y, 0))
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 30f, y, 0))
        settle()
        assertEquals(2, pageShown())
    }

    @Test
    fun shareOffersTheShownDrawing() {
        activity.findViewById<View>(R.id.shareButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/jpg", share.type)
        assertEquals(drawings[1], share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun deleteAsksAndOnOkRemovesTheDrawingAndGoesBackToTheGrid() {
        val file = File(path(drawings[1])!!)
        activity.findViewById<View>(R.id.deleteButton).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        settle()
        assertTrue(activity.screen() is PhotoFragment)
        assertTrue(file.exists())

        activity.findViewById<View>(R.id.deleteButton).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        assertTrue(activity.screen() is MainFragment)
        assertTrue(!file.exists())
        assertEquals(null, path(drawings[1]))
        assertEquals(listOf(drawings[0], drawings[2]), gridItems())
        assertEquals(2, activity.list().childCount)
    }

    @Test
    fun theBackArrowReturnsToTheGridWithItsList() {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val arrow = (0 until toolbar.childCount).map(toolbar::getChildAt).single { it is ImageButton }
        arrow.performClick()
        settle()
        assertTrue(activity.screen() is MainFragment)
        assertEquals(drawings, gridItems())
    }
}
