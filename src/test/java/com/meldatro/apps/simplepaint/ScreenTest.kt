package com.meldatro.apps.simplepaint

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meldatro.apps.simplepaint.ui.main.main.MainActivity
import common.utils.CommonUtils
import mediastore.MediaStoreProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the app under Robolectric with the media store stand-in, as a user on a device would meet it. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    protected val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun resetGlide() {
        Glide.tearDown()
    }

    /** Lets the main looper, its delayed posts and the background work (coroutines, Glide) finish. */
    protected fun settle() {
        repeat(15) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    protected fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /** A drawing of one colour that the app saved earlier, known to the media store. */
    protected fun saveDrawing(added: Long, color: Int): Uri {
        val file = File(CommonUtils.getDcimFolderPath(context, "/simplepaint"), "simplepaint_$added.png")
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.path)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.Images.Media.DATE_ADDED, added)
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
    }

    protected fun MainActivity.screen(): Fragment? =
        supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    /** The list on screen: the grid, or the detail pager. */
    protected fun MainActivity.list(): RecyclerView = findViewById(R.id.recyclerView)
}
