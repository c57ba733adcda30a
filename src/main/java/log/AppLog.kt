package log

/** The same logger under the name that the main screen uses. */
typealias AppLog = logging.Logger
