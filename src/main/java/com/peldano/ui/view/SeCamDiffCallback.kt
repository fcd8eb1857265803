/*
 * Lets list diffing keep a camera video's row when its file name is unchanged, and redraw it when
 * the type's equals reports any difference.
 */
package com.peldano.ui.view

import androidx.recyclerview.widget.DiffUtil
import data.remote.response.FileInfoSeCamObj

/**
 * Rows are the same video when their file names match; a changed isSelected changes the contents.
 */
class SeCamDiffCallback : DiffUtil.ItemCallback<FileInfoSeCamObj>() {
    override fun areItemsTheSame(oldItem: FileInfoSeCamObj, newItem: FileInfoSeCamObj) =
        oldItem.fileName == newItem.fileName

    override fun areContentsTheSame(oldItem: FileInfoSeCamObj, newItem: FileInfoSeCamObj) =
        oldItem == newItem
}
