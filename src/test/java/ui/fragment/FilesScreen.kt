/*
 * Helpers that let the Robolectric tests drive the files screen. They open it, reach the tab pages
 * under the navigation host, read and tap the rows of a page's list, read its message, trigger a
 * pull to refresh and press dialog buttons. A test first opens the screen, then takes a page View
 * with page, and only then uses the View helpers on that page.
 */
package ui.fragment

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.peldano.AppRun
import com.peldano.R
import org.robolectric.shadows.ShadowDialog
import ui.activity.FileActivity

/** The files screen, opened from the start through the camera screen's Files button. */
internal fun AppRun.openFiles() = clickThrough(openCameraScreen(), R.id.btn_files) as FileActivity

/**
 * Takes the first fragment of the navigation host's child manager, so this works only while that
 * fragment is the list navigation; the !! throws if the host is not found.
 */
internal fun FileActivity.nav() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    .childFragmentManager.fragments[0] as FileListNavigationFragment

/** Page i of the tabs (0 Se-Cam, 1 Local), once it is shown. */
internal fun FileActivity.page(i: Int): View = nav().childFragmentManager.findFragmentByTag("f$i")!!.requireView()

/** The shown rows: name to whether its colour marks it checked. */
internal fun View.rows() = findViewById<RecyclerView>(R.id.rv_se_cam_file).let { rv ->
    (0 until rv.childCount).map { rv.getChildAt(it) as TextView }.map {
        // A row counts as checked when its background is a plain colour equal to
        // color_item_selected; any other kind of background makes the cast throw.
        it.text.toString() to ((it.background as ColorDrawable).color == it.context.getColor(R.color.color_item_selected))
    }
}

/**
 * row is a child index of the RecyclerView, so it counts only the rows laid out now, not adapter
 * positions.
 */
internal fun View.tap(row: Int) = findViewById<RecyclerView>(R.id.rv_se_cam_file).getChildAt(row).performClick()

/**
 * A hidden description gives the string "null", because toString is then called on a null text.
 */
internal fun View.message() = findViewById<TextView>(R.id.tv_list_description).takeIf { it.isShown }?.text.toString()

/** A pull to refresh: calls the listener as the layout does when its spinner's animation ends (no draw here). */
internal fun View.pull() = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).let {
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(it) as OnRefreshListener).onRefresh()
}

/** Clicks a button of the dialog shown last. */
internal fun clickDialog(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
