/*
 * Lets list diffing keep a local file's row when its path is unchanged, and redraw it when the
 * type's equals reports any difference.
 */
package com.peldano.ui.view

import androidx.recyclerview.widget.DiffUtil
import data.local.FileInfoLocalObj

/**
 * Rows are the same file when their paths match; a changed isSelected changes the contents.
 */
class LocalFileDiffCallback : DiffUtil.ItemCallback<FileInfoLocalObj>() {
    override fun areItemsTheSame(oldItem: FileInfoLocalObj, newItem: FileInfoLocalObj) =
        oldItem.path == newItem.path

    override fun areContentsTheSame(oldItem: FileInfoLocalObj, newItem: FileInfoLocalObj) =
        oldItem == newItem
}
