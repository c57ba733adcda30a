/*
 * Static Android helpers that read the app version and string resources by name, convert dp to
 * pixels, and keep strings and ints in one private preferences file. They also write bitmaps to
 * files, look up, measure and delete images through MediaStore, fit an image's size to the screen,
 * and build display metrics, banner ad sizes, store links, status bar styling and content Uris
 * from cursors. getScaledSize reads the image bounds with getImageSize, asks isRotatedImage, which
 * reaches the file through getFilePath, whether EXIF swaps the axes, and then scales to the
 * activity's screen. The preferences file is the only state the helpers share between calls.
 */
package common.utils

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdSize
import com.meldatro.apps.simplepaint.R

import logging.Logger

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Objects

/**
 * Everything lives in the companion object, so callers use the class name and never need an
 * instance.
 */
abstract class CommonUtils {
    companion object {
        @JvmStatic
        fun getAppVersion(context: Context?): String {
            // The fixed fallback is returned when context is null, when the package lookup fails,
            // or when the package has no versionName.
            var versionName: String = "1.0.4"

            if (context != null) {
                try {
                    // Looks up this app's own package, so NameNotFoundException is only expected
                    // in unusual cases; every failure falls back to the fixed string.
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    versionName = packageInfo.versionName ?: "1.0.4"
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    versionName = "1.0.4"
                } catch (e: Exception) {
                    e.printStackTrace()
                    versionName = "1.0.4"
                }
            }
            return versionName
        }

        fun getStringResourceByName(context: Context?, key: String?): String? {
            // A null context or missing resources leaves this as an empty string.
            var result = ""
            if (!Objects.isNull(context) && !Objects.isNull(context?.resources)) {
                val packageName = context?.packageName
                var stringResource: Int? = null
                if (context != null) {
                    if(context.resources != null) {
                        // getIdentifier searches the "string" resources of this app's package by
                        // name, so a key "app_name" matches R.string.app_name.
                        stringResource = context.resources.getIdentifier(key, "string", packageName)
                    }
                }
                // 리소스를 찾지 못한 경우(0)에는 빈 문자열을 반환
                if (stringResource == null || stringResource != 0) {
                    result = context?.getString(stringResource!!)!!
                }
            }

            return result
        }

        // dp 단위의 크기를 px 단위로 변환해주는 메소드

        @JvmStatic
        fun dpToPx(context: Context?, dp: Float): Int {
            // A null context gives 0 instead of throwing.
            if (Objects.isNull(context)) {
                return 0
            } else {
                val r = context?.resources
                // Scales by the display density, so 16 dp at density 2.75 gives 44 px.
                val px =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        r?.displayMetrics
                    )
                // toInt truncates and does not round, so 10 dp at density 2.625 is 26.25 and
                // becomes 26 px.
                return px.toInt()
            }
        }

        fun putPrefString(context: Context?, key: String?, value: String?) {
            if (context != null) {
                // All four preference helpers open the same private file, so a value stored by
                // putPrefString is read back by getPrefString under the same key.
                val pref = context.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE)
                val edit = pref.edit()
                edit.putString(key, value)
                // commit writes to storage synchronously before returning, so the caller waits for
                // the write to finish.
                edit.commit()
            }
        }

        fun getPrefString(context: Context?, key: String?, default: String?): String? {
            // With a null context this returns an empty string, not the given default.
            var value: String? = ""
            if (context != null) {
                val pref = context.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE)
                value = pref?.getString(key, default)
            }
            return value
        }

        fun putPrefInt(context: Context?, key: String?, value: Int) {
            if (context != null) {

                val pref = context.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE)
                val edit = pref.edit()
                edit.putInt(key, value)
                // commit blocks the calling thread until the value is written.
                edit.commit()
            }
        }

        fun getPrefInt(context: Context?, key: String?, default: Int): Int {
            // With a null context this returns 0, not the given default.
            var value = 0
            if (context != null) {
                val pref = context.getSharedPreferences("com.meldatro.apps.simplepaint", Context.MODE_PRIVATE)
                value = pref.getInt(key, default)
            }
            return value
        }

        fun saveBitmap(
            bitmap: Bitmap?,
            filePath: String,
            fileName: String,
            compressionFormat: Bitmap.CompressFormat
        ) {
            // A null bitmap writes nothing and creates no folder.
            if (bitmap == null) return

            val folder = File(filePath)

            if (!folder.exists())
                folder.mkdirs()

            // The name is joined by plain string concatenation, so filePath must end with a
            // separator, as in "/a/b/" + "x.png".
            val file = File(filePath + fileName)
            var os: OutputStream? = null

            try {
                // System.gc is only a request, and the runtime may ignore it.
                System.gc()
                file.createNewFile()
                os = FileOutputStream(file)
                // Quality 100 is the highest setting for lossy formats; the PNG encoder ignores
                // the quality value.
                bitmap.compress(compressionFormat, 100, os)
                os.flush()
            } catch (e: Exception) {
                // Any failure is only printed, so the caller cannot tell whether the file was
                // written.
                e.printStackTrace()
            } finally {
                try {
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Returns the number of rows MediaStore deleted: 0 when context is null, when no image row
         * has this path, or while a user confirmation is still pending.
         */
        fun deleteMediaFile(context: Context?, filePath: String, launcher: ActivityResultLauncher<IntentSenderRequest>?) : Int {

            var deleteResult = 0

            if (context != null) {
                val contentResolver = context.contentResolver

                val projection = arrayOf(MediaStore.Images.ImageColumns._ID)

                // Matches on the stored file path column, so filePath must be the exact absolute
                // path that MediaStore recorded for the image.
                val selection = MediaStore.Images.ImageColumns.DATA + " = ?"

                val selectionArgs = arrayOf(filePath)

                val fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                // The following lines of code will fetch the files columns
                val cursor = contentResolver.query(fileUri, projection, selection, selectionArgs, null)
                try {
                    // The query result must not be null; only the first matching row is deleted.
                    if (cursor!!.moveToFirst()) {

                        val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)

                        val id = cursor.getLong(idIndex)

                        // Builds the per-item Uri such as .../images/media/42 from the row's id.
                        val deleteUri = ContentUris.withAppendedId(fileUri, id)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            // On Android 10 and later, deleting media the app does not own throws
                            // RecoverableSecurityException instead of deleting.
                            try {
                                //delete the file
                                deleteResult = contentResolver.delete(deleteUri, null, null);

                            } catch (securityException: RecoverableSecurityException) {
                                //The code below will ask user to confirm before deleting the file
                                val intentSender: IntentSender = securityException.userAction.actionIntent.intentSender
                                if (intentSender != null) {
                                    // The system confirmation is launched through the caller's
                                    // launcher, and its outcome arrives in the launcher's
                                    // callback, not in deleteResult, which stays 0.
                                    val request: IntentSenderRequest = IntentSenderRequest.Builder(intentSender).build();

                                    launcher?.launch(request);
                                }
                            }
                        } else {
                            //delete the file
                            deleteResult = contentResolver.delete(deleteUri, null, null);
                        }

                        Logger.d("deleteResult : " + deleteResult);
                    }
                    else {
                        Logger.d("File not found in media store DB");
                    }
                } finally {
                    // The finally block closes the cursor whether or not the delete throws.
                    cursor?.close();
                }
            }

            return deleteResult;
        }

        fun getImageSize(resolver: ContentResolver, src: Uri?): Point {
            val size = Point(0, 0)

            var inputStream: InputStream? = null

            try {
                val options = BitmapFactory.Options()
                // Only the image header is decoded, so no pixel memory is allocated and options
                // receive just the width and height.
                options.inJustDecodeBounds = true

                // src must not be null, because only FileNotFoundException is caught here.
                inputStream = resolver.openInputStream(src!!)
                BitmapFactory.decodeStream(inputStream, null, options)
                // When the stream cannot be decoded, BitmapFactory reports -1 for both sizes.
                size.x = options.outWidth
                size.y = options.outHeight
            } catch (e: FileNotFoundException) {
                // the size stays 0 x 0 when the file cannot be opened
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }

            return size
        }

        /**
         * Only 90 and 270 count, because only those swap width and height. A missing tag reads as
         * -1, and a uri without a file path or an unreadable file returns false; all mean not
         * rotated.
         */
        fun isRotatedImage(resolver: ContentResolver, src: Uri?): Boolean {
            var exif: ExifInterface? = null
            try {
                // When no file path can be found for the uri, the function returns false before
                // any EXIF is read.
                exif = ExifInterface(getFilePath(resolver, src) ?: return false)
            } catch (e: IOException) {
                Logger.e("could not read exif info of the image: $src")
                return false
            }

            val orientation = exif!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
        }

        fun getScaledSize(src: Uri?, activity: Activity): Point {
            val resolver = activity.contentResolver
            val size = getImageSize(resolver, src)
            var srcWidth = size.x
            var srcHeight = size.y
            // Swaps the axes so width and height match the image as it is displayed, not as it is
            // stored.
            if (isRotatedImage(resolver, src)) {
                srcWidth = size.y
                srcHeight = size.x
            }

            // Only a zero height triggers the fallback, which writes a 1440 by 1440 size into the
            // same Point that getImageSize returned.
            if (srcHeight == 0) {
                //image size is unknown, fallback to default value
                size.x = 1440
                size.y = 1440
                return size
            }

            val outMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(outMetrics)
            // The smaller scale is used for both axes, so the image fits the screen and keeps its
            // aspect ratio. For example, a 4000x3000 image on a 1080x2340 screen gives scaleX 0.27
            // and scaleY 0.78, which yields 1080x810.
            val scaleX = outMetrics.widthPixels.toFloat() / srcWidth
            val scaleY = outMetrics.heightPixels.toFloat() / srcHeight
            var dstWidth: Int
            var dstHeight: Int
            // The scale can be above 1, so small images are enlarged: 500x500 on a 1080x2340
            // screen gives scaleX 2.16 and scaleY 4.68, and the result is 1080x1080.
            if (scaleX > scaleY) {
                dstWidth = (srcWidth * scaleY).toInt()
                dstHeight = (srcHeight * scaleY).toInt()
            } else {
                dstWidth = (srcWidth * scaleX).toInt()
                dstHeight = (srcHeight * scaleX).toInt()
            }

            // A tall 1000x4000 image on the same screen has the smaller scaleY 0.585 and yields
            // 585x2340.
            return Point(dstWidth, dstHeight)
        }

        // returns real path from uri
        fun getFilePath(contentResolver: ContentResolver, uri: Uri?): String? {
            var filePath: String? = null
            if (uri == null) {
                return filePath
            }
            // Content Uris are resolved through the MediaStore data column; for any other scheme,
            // such as file, the path part of the Uri is used as it is.
            if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                var cursor: Cursor? = null
                try {
                    cursor = contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                    // A null cursor or a query with no rows leaves the result null.
                    if (cursor != null && cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        filePath = cursor.getString(index)
                    }
                } finally {
                    cursor?.close()
                }
            } else {
                filePath = uri.path
            }
            return filePath
        }

        fun getRealPathFromUri(context: Context, contentUri: Uri?): String {
            // contentUri must not be null; passing a null projection returns every column.
            val cursor = context.contentResolver.query(contentUri!!, null, null, null, null)

            var path = ""

            // On a fresh cursor, moveToNext moves to the first row, so false here means there are
            // no rows.
            if (cursor == null || cursor.moveToNext() == false) {
                path = ""
            }
            else {
                val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                path = cursor.getString(columnIndex)
            }
            cursor?.close()

            return path
        }

        fun getDisplayMetrics(context: Context): DisplayMetrics {
            val metrics = DisplayMetrics()
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // On Android 11 and later, real metrics of the context's display are used, which count
            // the full screen area; earlier versions use the default display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = context.display
                // If the context has no display, the metrics keep their default values.
                display?.getRealMetrics(metrics)
            }
            else {
                manager.defaultDisplay.getMetrics(metrics)
            }
            return metrics
        }

        fun getDcimFolderPath(context: Context?, strPath: String): String {
            val dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            if (!dcimFolder.exists())
                // mkdirs results are ignored, so the returned path may point to a folder that
                // could not be created.
                dcimFolder.mkdirs()
            val imagesFolder = File(dcimFolder, strPath)
            if (!imagesFolder.exists())
                imagesFolder.mkdirs()
            // absolutePath has no trailing separator, so a caller passing it to saveBitmap must
            // add one.
            return imagesFolder.absolutePath
        }

        fun getAdaptiveBannerSize(activity: Activity): AdSize {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density

            // The width is converted to dp for the ad library, so 1080 px at density 2.75 becomes
            // 392 dp after truncation.
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }

        fun openPlayStore(activity: Activity?, isDeveloper: Boolean = false) {

            if (activity == null) {
                return
            }

            try {
                val sbUrl = StringBuffer()
                // When isDeveloper is true, this opens a store search for a fixed publisher name;
                // otherwise it opens this app's own listing, found by its package name.
                if (isDeveloper) {
                    sbUrl.append("market://search?q=")
                    sbUrl.append("pub:")
                    sbUrl.append("samplestudio")
                } else {
                    sbUrl.append("market://details?id=")
                    sbUrl.append(activity.packageName)
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sbUrl.toString()))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                // Passing 0 and 0 turns off the transition animation when the store opens.
                activity.overridePendingTransition(0, 0)
            } catch (e: ActivityNotFoundException) {
                // When no installed app handles the market scheme, the exception is only printed
                // and nothing opens.
                e.printStackTrace()
            }
        }

        // Draws the layout behind a transparent status bar
        fun setTransparentStatusBar(activity: AppCompatActivity) {
            val window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Clearing the translucent flag and adding the draw-backgrounds flag are both
                // needed for statusBarColor to take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // LAYOUT_FULLSCREEN lets the content extend under the status bar.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            window.statusBarColor = ContextCompat.getColor(activity, R.color.status_bar)
        }

        fun isVideoMime(mimeType: String?): Boolean {
            // This is a substring test, so "video/mp4" matches; a null mime type gives false.
            return mimeType?.contains("video") ?: false;
        }

        fun isImageMime(mimeType: String?): Boolean {
            // A mime type such as "image/png" matches; a null one gives false.
            return mimeType?.contains("image") ?: false;
        }

        /**
         * The cursor must already be on a row and must include the _ID and MIME_TYPE columns.
         */
        fun getUriFromCursor(cursor: Cursor): Uri {
            val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
            // Images are checked before videos, and any other type falls back to the general
            // external files collection.
            val contentUri = when {
                isImageMime(mimeType) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                isVideoMime(mimeType) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }

            // For example, id 42 with "image/jpeg" gives the images collection Uri ending in /42.
            return ContentUris.withAppendedId(contentUri, id)
        }
    }
}
