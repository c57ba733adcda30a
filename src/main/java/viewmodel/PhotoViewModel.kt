package viewmodel

import androidx.lifecycle.ViewModel
import model.PhotoItem

class PhotoViewModel : ViewModel() {
    /** Fills the pager's list with the photos that the screen was given. */
    fun bindPhotos(items: MutableList<PhotoItem>, photos: List<PhotoItem>?) {
        items.clear()
        photos?.let { items.addAll(it) }
    }
}
