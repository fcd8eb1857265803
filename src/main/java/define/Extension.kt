/*
 * Holds the file suffix the app uses for its recordings.
 */
package define

/**
 * File extensions the app writes; AVI is the record file's.
 */
object Extension {
    const val AVI = ".avi"
}
