/*
 * Shows local videos in a RecyclerView with dividers, swipe-to-delete behind a confirm dialog, and
 * pull-to-refresh. FileListViewModel is shared through the activity. Its localVideoData drives
 * both the list and an empty-state text. Its fileListTabState decides whether refresh is enabled
 * and whether tapping an item toggles its check or opens playback. When the view is created,
 * videos are loaded only if none are held yet.
 */
package ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.peldano.R
import com.peldano.data.local.FileListTabState
import com.peldano.databinding.FragmentFileListLocalBinding
import data.local.FileInfoLocalObj
import ui.view.SwipeToDeleteCallback
import ui.view.adapter.FileListLocalAdapter
import viewmodel.FileListViewModel

class FileListLocalFragment : BaseFragment<FragmentFileListLocalBinding>() {

    override fun getLayoutRes() = R.layout.fragment_file_list_local

    /**
     * Activity scope keeps the list and tab state alive when this fragment's view is recreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
    }

    /**
     * Created once per fragment instance and reattached to each new RecyclerView.
     */
    private val adapter by lazy {
        FileListLocalAdapter(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        setupSwipeRefreshLayout()
        registerFileListTabState()
        registerLocalDataObserve()

        // Skips reloading when data is already present, for example when coming back from
        // playback.
        if (viewModel.localVideoData.value.isNullOrEmpty()) {
            viewModel.getAllLocalVideos()
        }
    }

    private fun setupRecyclerView() {
        // The guard stops a second divider being stacked if the RecyclerView already has a
        // decoration.
        if (binding.rvSeCamFile.itemDecorationCount == 0) {
            val decoration = DividerItemDecoration(binding.rvSeCamFile.context, RecyclerView.VERTICAL)
            binding.rvSeCamFile.addItemDecoration(decoration)
        }

        binding.rvSeCamFile.adapter = adapter.apply {
            setOnItemClickListener(this@FileListLocalFragment::onItemClick)
        }

        val swipeToDeleteCallback = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                // The element is captured before removal so the dialog can either delete its file
                // or put it back.
                val targetElement = viewModel.localVideoData.value!![position]
                // The row disappears at once; the dialog then decides whether that is undone.
                viewModel.removeLocalVideo(position)

                // Not cancelable, so the user must choose OK (delete the file) or Cancel (reinsert
                // at the same position), and the row is never left removed without either.
                AlertDialog.Builder(requireActivity())
                    .setMessage(getString(R.string.delete_local_videos_verify))
                    .setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok)) { dialog, which ->
                        viewModel.removeLocalVideoFile(targetElement)
                        dialog.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel) { dialog, which ->
                        viewModel.addLocalVideo(targetElement, position)
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(binding.rvSeCamFile)
    }

    private fun setupSwipeRefreshLayout() {
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.color_primary)
        binding.swipeRefreshLayout.setOnRefreshListener {
            // The spinner is turned off straight away rather than when loading finishes.
            binding.swipeRefreshLayout.isRefreshing = false
            viewModel.getAllLocalVideos()
        }
    }

    private fun registerFileListTabState() {
        viewModel.fileListTabState.observe(viewLifecycleOwner) {
            // Refresh is disabled while selection mode is on, so a pull does not reload the list
            // mid-selection.
            when (it) {
                is FileListTabState.LocalTabNonSelected -> binding.swipeRefreshLayout.isEnabled =
                    true
                is FileListTabState.LocalTabSelected -> binding.swipeRefreshLayout.isEnabled = false
                else -> {}
            }
        }
    }

    private fun registerLocalDataObserve() {
        viewModel.localVideoData.observe(viewLifecycleOwner) {
            // Null or empty shows the description text and hides the list.
            if (it.isNullOrEmpty()) {
                binding.tvListDescription.visibility = View.VISIBLE
                binding.rvSeCamFile.visibility = View.GONE
                adapter.submitList(emptyList())
            } else {
                binding.tvListDescription.visibility = View.GONE
                binding.rvSeCamFile.visibility = View.VISIBLE
                // A copy is submitted so the adapter receives a new list instance on each update.
                adapter.submitList(it.toList())
            }
        }
    }

    private fun onItemClick(item: FileInfoLocalObj, position: Int) {
        // In selection mode a tap toggles the item's check. Otherwise the item is stored on the
        // shared view model for the playback fragment to read before navigating. Any other state
        // ignores the tap.
        when (viewModel.fileListTabState.value) {
            is FileListTabState.LocalTabSelected -> {
                viewModel.checkOrUncheckLocalVideo(item, position)
            }
            is FileListTabState.LocalTabNonSelected -> {
                viewModel.selectedWatchingLocalVideo = item
                findNavController().navigate(R.id.action_fileListNavigationFragment_to_playbackLocalFragment)
            }
            else -> {}
        }
    }
}
