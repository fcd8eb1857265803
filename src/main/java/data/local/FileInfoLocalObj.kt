/*
 * Data holder for a local file's name, path and mutable selection flag.
 */
package data.local

data class FileInfoLocalObj(
    val fileName: String,
    val path: String,
    var isSelected: Boolean = false
)
