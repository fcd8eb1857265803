/*
 * Shows two logos, writes default connection settings to private preferences, then asks
 * SplashViewModel to sync the camera clock with the device's current time. When the sync state
 * reports success or error, it opens CameraIPActivity and closes itself. The state collector is
 * set up in onCreate before the sync request, but it only runs while the activity is started.
 */
package ui.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.peldano.R
import com.peldano.data.remote.NetworkState
import com.peldano.databinding.ActivitySplashBinding
import dagger.hilt.android.AndroidEntryPoint
import define.SeCamAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.collect
import viewmodel.SplashViewModel

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    private val viewModel by viewModels<SplashViewModel>()

    private lateinit var dateFormat: String
    /**
     * Opened lazily on first use, which is the editor call in onCreate.
     */
    private val pref: SharedPreferences by lazy {
        this@SplashActivity.getSharedPreferences(
            "Se_Cam",
            MODE_PRIVATE
        )
    }

    override fun getLayoutRes() = R.layout.activity_splash

    /**
     * Four-digit year, month and day separated by dots, then a dash and 24-hour time with seconds.
     */
    private val pattern = "yyyy.MM.dd-HH:mm:ss"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        loadLogos()

        // Every launch overwrites the stored IP, blanks user name and password, and resets
        // sensitivity to "0" and max record size to 50. commit() writes synchronously, so the
        // values are stored before the sync starts.
        val editor = pref.edit()
        editor.putString("IP", SeCamAddress.IP)
        editor.putString("USER_NAME", "")
        editor.putString("PASSWORD", "")
        editor.putString("SENSITIVITY", "0")
        editor.putInt("MAX_RECORD_SIZE", 50)
        editor.commit()

        registerSyncTimeState()

        // Locale.US keeps the digits and separators in this fixed form whatever the device locale.
        dateFormat = SimpleDateFormat(pattern, Locale.US).format(Date())
        viewModel.syncTimeSeCam(dateFormat)
    }

    private fun loadLogos() {
        Glide
            .with(this)
            .load(R.drawable.logo_se_cam)
            .fitCenter()
            .into(binding.ivSeCamLogo)

        Glide
            .with(this)
            .load(R.drawable.logo_trek)
            .fitCenter()
            .into(binding.ivTrekLogo)
    }

    private fun registerSyncTimeState() {
        // Collection pauses while the activity is below STARTED, so navigation is only triggered
        // while it is visible.
        lifecycleScope.launchWhenStarted {
            viewModel.syncTimeState.collect { state ->
                when (state) {
                    is NetworkState.Success -> {
                        moveToCameraActivity()
                    }
                    is NetworkState.Error -> {
                        // An error also moves on, so a failed sync does not hold up startup; any
                        // other state is ignored.
                        moveToCameraActivity()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun moveToCameraActivity() {
        startActivity(Intent(this@SplashActivity, CameraIPActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from the camera screen does
        // not return here.
        finish()
    }
}
