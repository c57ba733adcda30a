package viewmodel

import androidx.lifecycle.ViewModel
import model.PhotoItem

class MainViewModel : ViewModel() {
    /** Puts the photos into the grid's list: page 1 replaces what was there, a later page adds to it. */
    fun updateItems(items: MutableList<PhotoItem>, photos: List<PhotoItem>, page: Int) {
        if (page == 1) items.clear()
        items.addAll(photos)
    }
}
