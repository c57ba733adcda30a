package storage

import android.content.Context
import android.provider.MediaStore
import common.utils.CommonUtils
import model.PhotoItem

object PhotoRepository {
    /**
     * The drawings that the app saved in DCIM/simplepaint, newest first, as the media store lists
     * them. Without a context or a media store the list is empty.
     */
    fun getPhotos(context: Context?): ArrayList<PhotoItem> {
        val photos = arrayListOf<PhotoItem>()
        val cursor = context?.contentResolver?.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE),
            MediaStore.Images.Media.DATA + " LIKE ?",
            arrayOf(CommonUtils.getDcimFolderPath(context, "/simplepaint") + "/%"),
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        ) ?: return photos
        cursor.use {
            while (it.moveToNext()) {
                photos.add(PhotoItem().apply { setPath(CommonUtils.getUriFromCursor(it).toString()) })
            }
        }
        return photos
    }
}
