/*
 * Inflates the subclass's layout through data binding in onCreate and exposes the binding until
 * onDestroy clears it.
 */
package ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseActivity<B : ViewDataBinding> : AppCompatActivity() {
    private var _binding: B? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = DataBindingUtil.setContentView(this, getLayoutRes())
    }

    /**
     * Throws if it is read before onCreate sets it or after onDestroy clears it.
     */
    protected val binding: B
        get() = _binding!!

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    @LayoutRes
    protected abstract fun getLayoutRes(): Int
}
