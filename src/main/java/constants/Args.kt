package constants

/** NavArgKeys under the names that the grid uses, and how often the interstitial ad is due. */
object Args {
    fun resultKey() = NavArgKeys.RESULT_KEY

    fun photoListKey() = NavArgKeys.PHOTOS_KEY

    fun positionKey() = NavArgKeys.POSITION_KEY

    /** The ad is shown on every third saved drawing. */
    fun adFrequency() = 3
}
