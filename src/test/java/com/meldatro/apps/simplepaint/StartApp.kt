/*
 * Draws the whole window from launch(), decor included, into a bitmap and writes it as PNG to a
 * path relative to the working directory.
 */
package com.meldatro.apps.simplepaint

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import java.io.File

/**
 * Starts the app under Robolectric, the Android host here, and writes a picture of its window to
 * target/main-screen.png. Not a test: run it with `mvn test -Dtest=StartApp`.
 */
class StartApp : ScreenTest() {
    @Test
    fun start() {
        val window = launch().window.decorView
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        // PNG ignores the quality of 100; use closes the file even if compress throws.
        File("target/main-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
