/*
 * Closed set of three singleton states for which file list tab is shown.
 */
package com.peldano.data.local

sealed class FileListTabState {
    object SeCamTab : FileListTabState()
    object LocalTabSelected : FileListTabState()
    object LocalTabNonSelected : FileListTabState()
}
