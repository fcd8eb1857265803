/*
 * Sets up the file screen with its layout and a hidden action bar. It also changes the
 * process-wide PlayerManager instance, which affects every player created after this point.
 */
package ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.peldano.R
import dagger.hilt.android.AndroidEntryPoint
import define.Observable
import tcking.github.com.giraffeplayer2.PlayerManager
import viewmodel.FileListViewModel

@AndroidEntryPoint
class FileActivity : Hilt_FileActivity() {

    private val viewModel: FileListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file)
        supportActionBar?.hide()

        // Players are created without a media controller
        PlayerManager.getInstance().setMediaControllerGenerator { _, _ -> null }
    }

    override fun onStop() {
        // Each time the screen stops, the shared recording flag is set to true, so every observer
        // of isEnableSeCamRecording sees recording enabled.
        Observable.isEnableSeCamRecording.value = true
        super.onStop()
    }
}
