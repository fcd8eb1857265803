/*
 * Feeds a ViewPager2 with a fixed list of fragments, and keeps a title for each page.
 */
package ui.view.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.peldano.R

class FileListNavPagerAdapter(
    parentFragment: Fragment,
    private val pagerFragments: List<Fragment>
) : FragmentStateAdapter(parentFragment) {
    /**
     * Built at construction time, so requireActivity() throws if parentFragment is not attached
     * yet; only two titles exist.
     */
    private val pageTitle: Array<String> = arrayOf(
        parentFragment.requireActivity().getString(R.string.se_cam),
        parentFragment.requireActivity().getString(R.string.local)
    )

    override fun createFragment(position: Int): Fragment = pagerFragments[position]

    override fun getItemCount(): Int = pagerFragments.size

    fun getPageTitle(position: Int) = pageTitle[position]
}
