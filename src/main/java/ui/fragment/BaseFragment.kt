/*
 * Base for data-binding fragments: it inflates the layout id the subclass supplies and holds the
 * binding only from onCreateView until onDestroyView.
 */
package ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

abstract class BaseFragment<B : ViewDataBinding>(): Fragment() {

    protected abstract fun getLayoutRes(): Int

    private var _binding: B? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    protected val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
