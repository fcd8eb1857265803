/*
 * Lists the videos stored on the camera device and lets the user play, download or delete the
 * checked ones. It shares an activity-scoped FileListViewModel with the playback screens and
 * observes four of its LiveData streams: the retrieve, delete and download network states, plus
 * the video list itself. A successful retrieve parses the JSON body into FileInfoSeCamObj entries
 * and hands them to the view model. The list observer then switches between the RecyclerView and a
 * description text. Downloads run one video at a time, because each download success requests the
 * next index.
 */
package ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.peldano.R
import com.peldano.data.remote.NetworkState
import com.peldano.databinding.FragmentFileListSeCamBinding
import data.remote.response.FileInfoSeCamObj
import define.Observable
import ui.view.adapter.FileListSeCamAdapter
import viewmodel.FileListViewModel

class FileListSeCamFragment : BaseFragment<FragmentFileListSeCamBinding>() {
    private lateinit var parentFragment: FileListNavigationFragment
    /**
     * Holds the index of the next video to download, which is also the number already finished.
     * download() resets it to 0.
     */
    private var videoDownloadProgress = 0;
    /**
     * The view model is scoped to the activity, so the list, the selections and the network states
     * are shared with the playback fragments.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
    }
    /**
     * The adapter is created once per fragment instance and reattached to each new RecyclerView in
     * setupRecyclerView.
     */
    private val adapter by lazy {
        FileListSeCamAdapter(requireContext())
    }

    override fun getLayoutRes(): Int = R.layout.fragment_file_list_se_cam

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.view = this
        parentFragment = (getParentFragment() as FileListNavigationFragment)

        // The observers are tied to viewLifecycleOwner, so they are dropped when the view is
        // destroyed and registered again on the next onViewCreated.
        registersSeCamFileRetrieveNetworkState()
        registersSeCamFileDeleteNetworkState()
        registerSeCamDownloadNetworkState()
        registerSeCamData()

        setupRecyclerView()
        setupSwipeLayout()

        // A fetch happens only when the view model holds no videos, or an empty list, so coming
        // back from playback keeps the current list instead of reloading it.
        if (viewModel.seCamVideoData.value.isNullOrEmpty()) {
            viewModel.getSeCamVideos()
        }
    }

    /**
     * Navigation happens only if selectedWatchingSeCamVideos is non-empty after
     * filterSelectedSeCamVideos runs. Otherwise a toast asks for a selection.
     */
    fun play() {
        this.viewModel.filterSelectedSeCamVideos()
        if (this.viewModel.selectedWatchingSeCamVideos.size > 0) {
            findNavController().navigate(R.id.action_fileListNavigationFragment_to_playbackSeCamFragment)
        } else {
            Toast.makeText(requireActivity(), getString(R.string.item_have_not_selected), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Only the first download (index 0) is started here; registerSeCamDownloadNetworkState chains
     * the rest. For example, with 3 selected videos the dialog first reads "Downloading 0/3".
     */
    fun download() {
        this.viewModel.filterSelectedSeCamVideos()
        if (this.viewModel.selectedWatchingSeCamVideos.size > 0) {
            parentFragment.loadingDialog.show(parentFragmentManager, "")
            Observable.loadingDialogDescriptionChange.value =
                "Downloading 0/" + this.viewModel.selectedWatchingSeCamVideos.size

            this.videoDownloadProgress = 0
            this.viewModel.downloadVideos(this.videoDownloadProgress)
        } else {
            Toast.makeText(requireActivity(), getString(R.string.item_have_not_selected), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Deletion runs only after the user confirms. Its result reaches
     * registersSeCamFileDeleteNetworkState, which refetches the list.
     */
    fun delete() {
        AlertDialog.Builder(requireActivity())
            .setMessage(getString(R.string.delete_se_cam_videos_verify))
            .setPositiveButton(
                getString(android.R.string.ok)
            ) { dialog, _ ->
                this.viewModel.deleteSeCamVideos()
                dialog.dismiss()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun setupRecyclerView() {
        // The divider is added only when none is present, so calling this again on the same
        // RecyclerView does not stack dividers.
        if (binding.rvSeCamFile.itemDecorationCount == 0) {
            val decorator = DividerItemDecoration(binding.rvSeCamFile.context, DividerItemDecoration.VERTICAL)
            binding.rvSeCamFile.addItemDecoration(decorator)
        }

        binding.rvSeCamFile.adapter = adapter.apply {
            setOnItemClickListener(this@FileListSeCamFragment::onItemClick)
        }
    }

    private fun setupSwipeLayout() {
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.color_primary)
        // The refresh spinner started here is turned off by the retrieve observer on Success or
        // Error.
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.getSeCamVideos()
        }
    }

    private fun registersSeCamFileRetrieveNetworkState() = viewModel.seCamFileRetrieveNetworkState.observe(viewLifecycleOwner) {
        when (it) {
            is NetworkState.Loading -> {
                binding.swipeRefreshLayout.setRefreshing(true)
            }
            is NetworkState.Success -> {
                // The body is captured before the network state is reset on the next line.
                val respBody = it.value
                viewModel.resetNetworkState()
                binding.swipeRefreshLayout.setRefreshing(false)

                try {
                    // Gson returns null for an empty body, and the elvis operator turns that into
                    // an empty list. For example, the body "[]" also yields an empty list.
                    var videoInfoRespList = viewModel.gson.fromJson<List<FileInfoSeCamObj>>(respBody.string(), object : TypeToken<List<FileInfoSeCamObj>>(){}.type) ?: listOf()
                    // The device reports a missing SD card as a single placeholder entry
                    if (videoInfoRespList.size == 1 && videoInfoRespList[0].fileName == "NO_SDCARD") {
                        // Here addSeCamVideos is not called, so the view model keeps whatever list
                        // it held before.
                        binding.rvSeCamFile.setVisibility(View.GONE)
                        binding.tvListDescription.setVisibility(View.VISIBLE)
                        binding.tvListDescription.setText(this.getText(R.string.no_sd_card))
                    } else {
                        this.viewModel.addSeCamVideos(videoInfoRespList)
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is treated like an empty response.
                    this.viewModel.addSeCamVideos(listOf())
                }
            }
            is NetworkState.Error -> {
                // The list is hidden and the loading error text is shown, but seCamVideoData is
                // left unchanged.
                viewModel.resetNetworkState()
                binding.swipeRefreshLayout.setRefreshing(false)
                binding.rvSeCamFile.setVisibility(View.GONE)
                binding.tvListDescription.setVisibility(View.VISIBLE)
                binding.tvListDescription.setText(this.getText(R.string.se_cam_video_loading_error))
            }
            else -> {}
        }
    }

    /**
     * Success and Error both refetch, so the list then shows what remains on the device. The
     * spinner shown on Loading is cleared by the retrieve observer.
     */
    private fun registersSeCamFileDeleteNetworkState() = viewModel.seCamFileDeleteNetworkState.observe(viewLifecycleOwner) {
        when (it) {
            is NetworkState.Loading -> {
                binding.swipeRefreshLayout.setRefreshing(true)
            }
            is NetworkState.Success -> {
                viewModel.getSeCamVideos()
            }
            is NetworkState.Error -> {
                viewModel.getSeCamVideos()
            }
            else -> {}
        }
    }

    private fun registerSeCamDownloadNetworkState() = viewModel.seCamDownloadNetworkState.observe(viewLifecycleOwner) {
        when (it) {
            is NetworkState.Success -> {
                // Trace with 3 selected videos. The first success moves progress to 1, which is
                // less than 3, so the text becomes "1/3" and index 1 is requested. The next
                // success does the same for index 2. The third success moves progress to 3, which
                // is not less than 3, so the else branch finishes.
                this.videoDownloadProgress++
                if (this.videoDownloadProgress < this.viewModel.selectedWatchingSeCamVideos.size) {
                    Observable.loadingDialogDescriptionChange.value =
                        "Downloading " + this.videoDownloadProgress + "/" + this.viewModel.selectedWatchingSeCamVideos.size
                    this.viewModel.downloadVideos(this.videoDownloadProgress)
                } else {
                    // Once every download has finished, the checks are cleared, the dialog is
                    // closed and the state is reset.
                    this.viewModel.uncheckSeCamVideos()
                    this.parentFragment.loadingDialog.dismiss()
                    this.viewModel.resetNetworkState()
                }
            }
            is NetworkState.Error -> {
                // An error ends the chain at once, and none of the remaining videos is requested.
                this.viewModel.uncheckSeCamVideos()
                this.parentFragment.loadingDialog.dismiss()
                this.viewModel.resetNetworkState()
            }
            else -> {}
        }
    }

    private fun registerSeCamData() = this.viewModel.seCamVideoData.observe(viewLifecycleOwner) {
        if (it.isNullOrEmpty()) {
            binding.rvSeCamFile.setVisibility(View.GONE)
            binding.tvListDescription.setVisibility(View.VISIBLE)
            binding.tvListDescription.setText(this.getText(R.string.se_cam_video_empty))
            // An empty list is submitted so the adapter drops any rows left from an earlier load.
            adapter.submitList(listOf())
        } else{
            binding.rvSeCamFile.setVisibility(View.VISIBLE)
            binding.tvListDescription.setVisibility(View.GONE)
            // it.map { it } passes a new list with the same items instead of the view model's own
            // list instance.
            adapter.submitList(it.map { it})
        }
    }

    /**
     * A tap toggles the item's check state in the view model, using the item together with its
     * adapter position.
     */
    internal fun onItemClick(item: FileInfoSeCamObj, position: Int){
        viewModel.checkOrUnCheckSeCamVideo(item, position)
    }
}
