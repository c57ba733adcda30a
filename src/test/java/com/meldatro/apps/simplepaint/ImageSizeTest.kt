package com.meldatro.apps.simplepaint

import android.content.ContentValues
import android.graphics.Color
import android.graphics.Point
import android.provider.MediaStore
import common.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The size and rotation of a saved drawing, as CommonUtils reads them from the media store. */
class ImageSizeTest : ScreenTest() {
    @Test
    fun aSquareDrawingIsScaledToTheScreenWidthAndStaysSquare() {
        val activity = launch()
        val width = activity.resources.displayMetrics.widthPixels
        assertEquals(Point(width, width), CommonUtils.getScaledSize(saveDrawing(1_000, Color.RED), activity))
    }

    @Test
    fun aMediaRowWithoutAFilePathIsNotRotated() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val row = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        assertFalse(CommonUtils.isRotatedImage(context.contentResolver, row))
    }
}
