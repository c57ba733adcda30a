package model

import android.os.Parcel
import android.os.Parcelable

/** A saved drawing. Its path is the media store's content uri as a string, read back as uri. */
class PhotoItem : Parcelable {
    var uri: String? = null

    fun setPath(path: String) {
        uri = path
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(uri)

    companion object CREATOR : Parcelable.Creator<PhotoItem> {
        override fun createFromParcel(source: Parcel) = PhotoItem().apply { uri = source.readString() }

        override fun newArray(size: Int) = arrayOfNulls<PhotoItem>(size)
    }
}
