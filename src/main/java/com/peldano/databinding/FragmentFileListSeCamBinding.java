/*
 * Base binding for the camera file list: it exposes the list, its refresh wrapper and the
 * description text, and declares one variable, view, whose setter the subclass implements to wire
 * the action buttons.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.fragment.FileListSeCamFragment;

/**
 * Binding of layout/fragment_file_list_se_cam: the camera's videos and the play, download and
 * delete buttons, which call the variable {@code view}.
 */
public abstract class FragmentFileListSeCamBinding extends ViewDataBinding {
  public final RecyclerView rvSeCamFile;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView tvListDescription;

  /**
   * Null until setView runs; the buttons have no fields here, so the subclass finds them from the
   * root.
   */
  protected FileListSeCamFragment mView;

  protected FragmentFileListSeCamBinding(DataBindingComponent component, View root,
      RecyclerView rvSeCamFile, SwipeRefreshLayout swipeRefreshLayout, TextView tvListDescription) {
    super(component, root, 0);
    this.rvSeCamFile = rvSeCamFile;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvListDescription = tvListDescription;
  }

  public abstract void setView(FileListSeCamFragment view);

  public FileListSeCamFragment getView() {
    return mView;
  }
}
