/*
 * Non-cancelable loading dialog sized to wrap its content. Its message follows the shared
 * loadingDialogDescriptionChange value for as long as its view exists, and
 * SettingConfigurationFragment sets that value to "Loading..." right after showing it.
 */
package ui.fragment.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.peldano.R
import com.peldano.databinding.LayoutDialogLoadingBinding
import define.Observable

class LoadingDialog : BaseDialogFragment<LayoutDialogLoadingBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches cannot close it, so the code that shows it must call
        // dismiss.
        isCancelable = false
        Observable.loadingDialogDescriptionChange.observe(
            viewLifecycleOwner,
            { newMsg ->
                newMsg ?: return@observe
                binding.loadingDescription.text = newMsg
            })
    }

    override fun getLayoutRes(): Int = R.layout.layout_dialog_loading

    override fun getLayoutWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getLayoutHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT
}
