/*
 * Plays the camera videos selected on the file list one after another, streaming each from the
 * device's download URL. A PlaybackSeCamDelegate reports completion and errors back to the
 * fragment. On completion videoIndex advances and the next video plays. On an error the player is
 * stopped and released and the error text replaces the video view.
 */
package ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.peldano.R
import com.peldano.databinding.FragmentPlaybackBinding
import define.SeCamAddress
import delegate.PlaybackSeCamDelegate
import iterface.CommonToolbarContract
import viewmodel.FileListViewModel

class PlaybackSeCamFragment : BaseFragment<FragmentPlaybackBinding>(), CommonToolbarContract {
    override fun getLayoutRes(): Int = R.layout.fragment_playback
    /**
     * The header is taken from the first entry, and play() later overwrites the header text with
     * the current file name.
     */
    override fun getHeader(): String = this.viewModel.selectedWatchingSeCamVideos[0].fileName
    /**
     * This is the position in selectedWatchingSeCamVideos. It is not reset in onResume, so
     * resuming replays the current video rather than starting the queue again.
     */
    private var videoIndex = 0

    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.commonToolbarContract = this
        binding.videoView.setPlayerListener(
            PlaybackSeCamDelegate().apply {
                setOnErrorListener(this@PlaybackSeCamFragment::onError)
                setOnCompleteListener(this@PlaybackSeCamFragment::onComplete)
            }
        )

        // The selection checks are cleared here, while play() keeps reading
        // selectedWatchingSeCamVideos.
        this.viewModel.uncheckSeCamVideos()
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    override fun onStop() {
        binding.videoView.player.stop()
        binding.videoView.player.release()
        super.onStop()
    }

    internal fun onComplete() {
        this.videoIndex++
        play()
    }

    internal fun onError() {
        binding.videoView.player.stop()
        binding.videoView.player.release()
        binding.videoView.visibility = View.GONE
        binding.tvError.visibility = View.VISIBLE
    }

    private fun play() {
        // After the last video completes nothing more plays. For example, with 2 videos, the
        // second completion sets the index to 2, and 2 is not less than 2, so play() returns.
        if (this.videoIndex >= this.viewModel.selectedWatchingSeCamVideos.size) {
            return
        }

        var videoFileName = this.viewModel.selectedWatchingSeCamVideos[this.videoIndex].fileName
        binding.playbackHeader.tvHeader.setText(videoFileName)

        // The URL is the device IP, then "/download=", then the file name.
        var watchUrl = "${SeCamAddress.IP}/download=" + videoFileName
        binding.videoView.setVideoPath(watchUrl).player.start()
    }

    override fun navigateBefore() {
        findNavController().navigateUp()
    }
}
