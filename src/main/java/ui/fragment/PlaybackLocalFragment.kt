/*
 * Plays the one locally stored video chosen on the file list. The video comes from
 * selectedWatchingLocalVideo in the activity-scoped FileListViewModel, which also supplies the
 * toolbar title through CommonToolbarContract.
 */
package ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.peldano.R
import com.peldano.databinding.FragmentPlaybackBinding
import iterface.CommonToolbarContract
import viewmodel.FileListViewModel

class PlaybackLocalFragment : BaseFragment<FragmentPlaybackBinding>(), CommonToolbarContract {
    override fun getLayoutRes(): Int = R.layout.fragment_playback
    override fun getHeader(): String = this.viewModel.selectedWatchingLocalVideo.fileName

    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.commonToolbarContract = this
    }

    override fun onResume() {
        super.onResume()
        // Playback starts in onResume and the player is stopped and released in onStop. So each
        // return to the foreground sets the path again on the view.
        binding.videoView.setVideoPath(this.viewModel.selectedWatchingLocalVideo.path).player.start()
    }

    override fun onStop() {
        binding.videoView.player.stop()
        binding.videoView.player.release()
        super.onStop()
    }

    /**
     * The toolbar's back action pops this screen off the navigation stack.
     */
    override fun navigateBefore() {
        findNavController().navigateUp()
    }
}
