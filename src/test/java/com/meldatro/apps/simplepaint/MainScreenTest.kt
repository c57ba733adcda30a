package com.meldatro.apps.simplepaint

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : ScreenTest() {
    @Test
    fun showsTheSavedDrawingsNewestFirst() {
        saveDrawing(1_000, Color.RED)
        saveDrawing(2_000, Color.BLUE)
        val grid = launch().list()
        assertEquals(2, grid.adapter!!.itemCount)
        val colours = (0..1).map {
            val cell = grid.findViewHolderForAdapterPosition(it)!!.itemView as ImageView
            (cell.drawable as BitmapDrawable).bitmap.getPixel(0, 0)
        }
        assertEquals(listOf(Color.BLUE, Color.RED), colours)
    }

    @Test
    fun showsTheEmptyTextAndIconWithoutDrawings() {
        val grid = launch().list()
        val picture = Bitmap.createBitmap(grid.width, grid.height, Bitmap.Config.ARGB_8888)
        grid.draw(Canvas(picture))
        // the icon above the middle, the text in the line below it
        assertEquals(0xFF90CAF9.toInt(), picture.getPixel(grid.width / 2, grid.height / 2 - 10))
        val textLine = grid.height / 2 + 12..grid.height / 2 + 30
        assertTrue((0 until grid.width).any { x -> textLine.any { y -> picture.getPixel(x, y) != 0 } })
    }

    @Test
    fun theArrowShowsWhenScrolledDownAndTakesTheGridBackToTheTop() {
        repeat(30) { saveDrawing(it.toLong(), Color.GREEN) }
        val activity = launch()
        val arrow = activity.findViewById<View>(R.id.scrollArrow)
        assertEquals(View.GONE, arrow.visibility)
        activity.list().scrollToPosition(29)
        settle()
        assertEquals(View.VISIBLE, arrow.visibility)
        arrow.performClick()
        settle()
        assertEquals(0, (activity.list().layoutManager as GridLayoutManager).findFirstVisibleItemPosition())
        assertEquals(View.GONE, arrow.visibility)
    }

    @Test
    fun backClosesTheApp() {
        val activity = launch()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // closed by the main screen itself, without the exit animation
        assertEquals(0, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun settingsShowTheVersionAndOpenTheStorePage() {
        val activity = launch()
        activity.findViewById<View>(R.id.settingButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)
        assertEquals("Version 1.0.4", message.text.toString())
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.meldatro.apps.simplepaint"), store.data)
    }
}
