package extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.smoothScrollToItem(position: Int) = smoothScrollToPosition(position)
