package com.meldatro.apps.simplepaint.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The button that takes the grid back to its first item, shown while the grid is scrolled down. */
class ScrollArrowView(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    fun setVisibleArrow(visibility: Int) {
        this.visibility = visibility
    }
}
