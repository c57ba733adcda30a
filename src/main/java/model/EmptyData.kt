package model

/** What a list shows while it holds nothing: a text under an image. */
class EmptyData(val text: String, val imageRes: Int) {
    var textColorRes = android.R.color.darker_gray
        private set

    fun setTextColor(colorRes: Int) {
        textColorRes = colorRes
    }
}
