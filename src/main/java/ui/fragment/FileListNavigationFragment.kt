/*
 * Hosts a two-page pager for camera-side and local video lists, with a toolbar driven by a tab
 * state held in an activity-scoped FileListViewModel. Tab taps and the select, select-all and
 * cancel actions write that state or the check flags of local videos. registerFileListTabState
 * observes the state and sets button visibility, the floating button and whether the first tab can
 * be tapped. share sends the checked local videos as content URIs in one multiple-share intent,
 * and back navigation replaces the host activity with CameraIPActivity.
 */
package ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.peldano.R
import com.peldano.data.local.FileListTabState
import com.peldano.databinding.FragmentFileListNavBinding
import com.peldano.iterface.FileToolbarContract
import data.local.FileInfoLocalObj
import java.io.File
import ui.activity.CameraIPActivity
import ui.fragment.dialog.LoadingDialog
import ui.view.adapter.FileListNavPagerAdapter
import viewmodel.FileListViewModel

/**
 * A simple [Fragment] subclass
 */
class FileListNavigationFragment : BaseFragment<FragmentFileListNavBinding>(),
    FileToolbarContract {

    /**
     * Scoped to the host activity, so other fragments of that activity asking for
     * FileListViewModel get this same instance; lazy so requireActivity runs only after the
     * fragment is attached.
     */
    private val viewModel: FileListViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
    }

    override fun getLayoutRes() = R.layout.fragment_file_list_nav

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.view = this
        binding.contract = this

        loadingDialog = LoadingDialog()

        // Tied to viewLifecycleOwner, so the callback is dropped with the view; created enabled,
        // so it replaces the default back behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = navigateBefore()
            }
        )

        setupTab()
        registerFileListTabState()
    }

    override fun getHeader(): String = getString(R.string.play)

    /**
     * Starts CameraIPActivity and finishes the current activity instead of popping a back stack.
     */
    override fun navigateBefore() {
        requireActivity().run {
            this@FileListNavigationFragment.startActivity(
                Intent(
                    this,
                    CameraIPActivity::class.java
                )
            )
            finish()
        }
    }

    /**
     * A null list (nothing loaded yet) is treated like an empty one: a toast is shown and
     * selection mode is not entered.
     */
    override fun select() {
        viewModel.localVideoData.value.apply {
            if (isNullOrEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.no_local_video_to_select),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                viewModel.setTabState(FileListTabState.LocalTabSelected)
            }
        }
    }

    override fun selectAll() {
        viewModel.localVideoData.value.apply {
            if (isNullOrEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.no_local_video_to_select),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                viewModel.checkOrUnCheckAllLocalVideos(true)
            }
        }
    }

    /**
     * Unchecks every local video before leaving selection mode, so old checks do not carry into
     * the next selection; the state is reset even when the list is null or empty.
     */
    override fun cancel() {
        viewModel.localVideoData.value.apply {
            if (!isNullOrEmpty()) {
                viewModel.checkOrUnCheckAllLocalVideos(false)
            }
        }

        viewModel.setTabState(FileListTabState.LocalTabNonSelected)
    }

    fun share() {
        // When localVideoData is null, the safe call yields null, which isNullOrEmpty treats like
        // no selection.
        viewModel.localVideoData.value?.filter { it.isSelected }.apply {
            if (isNullOrEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.item_have_not_selected),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Each path is wrapped through FileProvider with this authority; getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // roots.
                val uris = this
                    .asSequence()
                    .map { info ->
                        FileProvider.getUriForFile(
                            requireContext(),
                            "com.peldano.provider",
                            File(info.path)
                        )
                    }
                    .toList()
                val intent = Intent()
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                intent.action = Intent.ACTION_SEND_MULTIPLE
                // One fixed MIME type is sent whatever the files' extensions are.
                intent.type = "video/x-msvideo"
                startActivity(intent)
            }
        }

    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingDialog: LoadingDialog

    private fun setupTab() {
        val fragmentList = listOf(
            FileListSeCamFragment(),
            FileListLocalFragment(),
        )

        val adapter = FileListNavPagerAdapter(this, fragmentList)

        binding.fileListNavViewpager.run {
            // Swiping is off, so pages change only through tab taps, which also update the tab
            // state below.
            isUserInputEnabled = false
            this.adapter = adapter
        }

        // The third argument turns on smooth scrolling when a tab is tapped; titles come from the
        // adapter by position.
        TabLayoutMediator(
            binding.fileListNavTabLayout,
            binding.fileListNavViewpager, true
        ) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()

        binding.fileListNavTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return

                // Position 0 is the first fragment in fragmentList; any other position is the
                // local page, which always starts non-selected.
                if (tab.position == 0) {
                    viewModel.setTabState(FileListTabState.SeCamTab)
                } else {
                    viewModel.setTabState(FileListTabState.LocalTabNonSelected)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
    }

    /**
     * Updates the toolbar buttons, the share button and the first tab's clickability
     * to match the current tab state.
     */
    private fun registerFileListTabState() {
        viewModel.fileListTabState.observe(viewLifecycleOwner) { tabState ->

            if (tabState is FileListTabState.SeCamTab) {
                binding.toolBar.run {
                    btnNavBack.visibility = View.VISIBLE
                    btnCancel.visibility = View.GONE
                    btnSelect.visibility = View.GONE
                    btnSelectAll.visibility = View.GONE
                }
            } else if (tabState is FileListTabState.LocalTabSelected) {
                binding.toolBar.run {
                    binding.fab.run {
                        show()
                    }

                    btnNavBack.visibility = View.GONE
                    btnSelect.visibility = View.GONE
                    btnCancel.visibility = View.VISIBLE
                    btnSelectAll.visibility = View.VISIBLE
                }

                binding.fileListNavTabLayout.run {
                    // During selection the first tab stops taking taps, so the user cannot leave
                    // the local page mid-selection; LocalTabNonSelected makes it tappable again.
                    // The non-null assertion relies on the mediator having already created the
                    // tabs.
                    val seCamTab = getTabAt(0)!!
                    seCamTab.view.isClickable = false
                }
            } else if (tabState is FileListTabState.LocalTabNonSelected) {
                binding.toolBar.run {
                    binding.fab.run {
                        hide()
                    }

                    btnNavBack.visibility = View.VISIBLE
                    btnSelect.visibility = View.VISIBLE
                    btnCancel.visibility = View.GONE
                    btnSelectAll.visibility = View.GONE
                }

                binding.fileListNavTabLayout.run {
                    val seCamTab = getTabAt(0)!!
                    seCamTab.view.isClickable = true
                }
            }
        }
    }

}
