/*
 * Base binding for the local file list that exposes the list, its pull-to-refresh wrapper and the
 * description text; it declares no variables, so whoever holds the binding fills and refreshes
 * these views itself.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of layout/fragment_file_list_local: the list of recordings on this device.
 */
public abstract class FragmentFileListLocalBinding extends ViewDataBinding {
  public final RecyclerView rvSeCamFile;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView tvListDescription;

  /**
   * The zero means the binding tracks no observable fields; the views come from the subclass's
   * lookup.
   */
  protected FragmentFileListLocalBinding(DataBindingComponent component, View root,
      RecyclerView rvSeCamFile, SwipeRefreshLayout swipeRefreshLayout, TextView tvListDescription) {
    super(component, root, 0);
    this.rvSeCamFile = rvSeCamFile;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvListDescription = tvListDescription;
  }
}
