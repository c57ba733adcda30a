package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps of spacingPx between the cells of a grid of spanCount columns, shared so that the cells keep
 * one width. The grid's outer edges are set apart by setEdgeSpacing.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacingPx: Int) : RecyclerView.ItemDecoration() {

    fun setEdgeSpacing(recyclerView: RecyclerView, left: Int, top: Int, right: Int, bottom: Int) {
        recyclerView.setPadding(left, top, right, bottom)
        recyclerView.clipToPadding = false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = column * spacingPx / spanCount
        outRect.right = spacingPx - (column + 1) * spacingPx / spanCount
        if (position >= spanCount) outRect.top = spacingPx
    }
}
