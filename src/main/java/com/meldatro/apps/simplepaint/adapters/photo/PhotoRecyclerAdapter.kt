package com.meldatro.apps.simplepaint.adapters.photo

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import model.PhotoItem

/**
 * The grid of drawings: a square cell a drawing and, until setLoading(true) says that the list has
 * loaded, a spinner in a footer row after them.
 */
class PhotoRecyclerAdapter(private val glide: RequestManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = arrayListOf<PhotoItem>()
    private var loaded = false

    /** Called with the position of a tapped cell. */
    var onItemClick: ((Int) -> Unit)? = null

    fun currentItems(): MutableList<PhotoItem> = items

    fun setLoading(loaded: Boolean) {
        this.loaded = loaded
    }

    fun getItemType(position: Int) = if (position < items.size) 0 else FOOTER

    override fun getItemViewType(position: Int) = getItemType(position)

    override fun getItemCount() = items.size + if (loaded) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER) return object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
        val cell = ImageView(parent.context)
        // three columns of square cells
        cell.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / 3)
        cell.scaleType = ImageView.ScaleType.CENTER_CROP
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder.itemView as? ImageView ?: return
        glide.load(items[position].uri).into(cell)
        cell.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
    }

    companion object {
        const val FOOTER = -9999
    }
}
