/*
 * Lists FileInfoSeCamObj items in a RecyclerView, with each row inflated from item_file and tinted
 * when its isSelected flag is true. Updated lists go through ListAdapter, which uses
 * SeCamDiffCallback to decide which rows to bind again. One click listener is shared by all rows
 * and is looked up when the tap happens, not when the row is bound.
 */
package ui.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peldano.R
import com.peldano.databinding.ItemFileBinding
import com.peldano.ui.view.SeCamDiffCallback
import data.remote.response.FileInfoSeCamObj

class FileListSeCamAdapter(
    private val context: Context
) : ListAdapter<FileInfoSeCamObj,
        FileListSeCamAdapter.ViewHolder>(SeCamDiffCallback()) {
    /**
     * Null until a caller registers a listener; taps are ignored until then.
     */
    private var onItemClickListener: ((FileInfoSeCamObj, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is not attached here; RecyclerView adds it to the parent itself.
        val binding = DataBindingUtil.inflate<ItemFileBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_file,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    fun setOnItemClickListener(listener: (FileInfoSeCamObj, Int) -> Unit) {
        onItemClickListener = listener
    }

    inner class ViewHolder(
        private val binding: ItemFileBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FileInfoSeCamObj) {
            binding.tvFileName.text = item.fileName

            // Change background color when item selected or deselected
            binding.root.setBackgroundColor(
                if (item.isSelected) {
                    // Changing isSelected has no visible effect until this holder is bound again
                    // with the item.
                    context.getColor(R.color.color_item_selected)
                } else {
                    context.getColor(android.R.color.white)
                }
            )

            // Handle item click
            binding.root.setOnClickListener {
                // bindingAdapterPosition is read on each tap, so it reflects moves after binding;
                // it can be NO_POSITION while the row is being removed.
                onItemClickListener?.invoke(item, bindingAdapterPosition)
            }
        }
    }
}
