package constants

/** The keys of the arguments and results that pass between the grid and the detail screen. */
object NavArgKeys {
    const val RESULT_KEY = "result"
    const val PHOTOS_KEY = "photos"
    const val POSITION_KEY = "position"
}
