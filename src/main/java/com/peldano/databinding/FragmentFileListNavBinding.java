/*
 * Base binding for the file navigation screen: it exposes the share button, tabs, pager and the
 * included toolbar as a nested binding, and declares two variables, view and contract. The setters
 * are abstract because the subclass attaches listeners as well as storing the value; the getters
 * just return what was last stored, null before any set.
 */
package com.peldano.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.peldano.iterface.FileToolbarContract;

import ui.fragment.FileListNavigationFragment;

/**
 * Binding of layout/fragment_file_list_nav: the file toolbar (given {@code contract}), the tabs and
 * the share button (calling {@code view}).
 */
public abstract class FragmentFileListNavBinding extends ViewDataBinding {
  public final FloatingActionButton fab;

  public final TabLayout fileListNavTabLayout;

  public final ViewPager2 fileListNavViewpager;

  /**
   * A binding object of its own; the subclass passes contract on to it so the toolbar shows the
   * same contract.
   */
  public final LayoutToolbarFileBinding toolBar;

  protected FileListNavigationFragment mView;

  protected FileToolbarContract mContract;

  protected FragmentFileListNavBinding(DataBindingComponent component, View root,
      FloatingActionButton fab, TabLayout fileListNavTabLayout, ViewPager2 fileListNavViewpager,
      LayoutToolbarFileBinding toolBar) {
    super(component, root, 0);
    this.fab = fab;
    this.fileListNavTabLayout = fileListNavTabLayout;
    this.fileListNavViewpager = fileListNavViewpager;
    this.toolBar = toolBar;
  }

  public abstract void setView(FileListNavigationFragment view);

  public FileListNavigationFragment getView() {
    return mView;
  }

  public abstract void setContract(FileToolbarContract contract);

  public FileToolbarContract getContract() {
    return mContract;
  }
}
