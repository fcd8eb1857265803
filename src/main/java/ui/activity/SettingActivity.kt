/*
 * Shows the settings screen with its action bar hidden, and supplies its layout through
 * getLayoutRes.
 */
package ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.peldano.R
import dagger.hilt.android.AndroidEntryPoint
import viewmodel.SettingViewModel

@AndroidEntryPoint
class SettingActivity : Hilt_SettingActivity() {

    /**
     * Created lazily by viewModels on first access and scoped to this activity.
     */
    private val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_setting
    }
}
