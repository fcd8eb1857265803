/*
 * Base for dialog fragments whose content is a data-binding layout. Subclasses supply the layout
 * and a width and height. onCreateView inflates the binding with the title bar removed, and
 * onResume sizes the dialog window from those values. The binding exists only between onCreateView
 * and onDestroyView.
 */
package ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import utils.Utils

abstract class BaseDialogFragment<B : ViewDataBinding> : DialogFragment() {

    @LayoutRes
    protected abstract fun getLayoutRes(): Int
    protected abstract fun getLayoutWidth(): Int
    protected abstract fun getLayoutHeight(): Int
    private var _binding: B? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    protected val binding: B
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Requested before the content is inflated and returned, since window features must be set
        // before content is added.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        _binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before the super call so the fragment holds no view references once its view is
        // destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sized in onResume because the dialog window exists by then; without a dialog nothing is
        // sized.
        val window = dialog?.window ?: return
        val params: WindowManager.LayoutParams = window.attributes

        // MATCH_PARENT and WRAP_CONTENT pass through unchanged. Any other value is treated as dp,
        // so 300 becomes 300 dp in pixels.
        params.width = when (getLayoutWidth()) {
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT -> getLayoutWidth()
            else -> Utils.convertDpToPixel(getLayoutWidth(), requireActivity())
        }
        params.height =
            when (getLayoutHeight()) {
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT -> getLayoutHeight()
                else -> Utils.convertDpToPixel(getLayoutHeight(), requireActivity())
            }

        window.attributes = params
    }
}
