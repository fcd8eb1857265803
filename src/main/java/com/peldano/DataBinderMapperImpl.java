/*
 * Turns a layout id and the root view's tag into the matching binding object for the androidx data
 * binding runtime, and answers the reverse lookups that runtime asks for. getDataBinder works in
 * two steps. INTERNAL_LAYOUT_ID_LOOKUP first reduces the layout id to a local index from 1 to 11,
 * and a switch on that index then checks the tag string before it constructs the binding.
 * getLayoutId goes the other way, from a tag string to a layout id, through InnerLayoutIdLookup,
 * and convertBrIdToString turns the BR ids back into names through InnerBrLookup.
 * collectDependencies hands the runtime one further mapper from the androidx baseAdapters library.
 */
package com.peldano;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peldano.databinding.ActivitySettingBindingImpl;
import com.peldano.databinding.ActivitySplashBindingImpl;
import com.peldano.databinding.FragmentFileListLocalBindingImpl;
import com.peldano.databinding.FragmentFileListNavBindingImpl;
import com.peldano.databinding.FragmentFileListSeCamBindingImpl;
import com.peldano.databinding.FragmentPlaybackBindingImpl;
import com.peldano.databinding.FragmentSettingConfigurationBindingImpl;
import com.peldano.databinding.ItemFileBindingImpl;
import com.peldano.databinding.LayoutDialogLoadingBindingImpl;
import com.peldano.databinding.LayoutToolbarCommonBindingImpl;
import com.peldano.databinding.LayoutToolbarFileBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean "not one of these layouts". Adding a layout needs four matching edits: a new constant, an
   * entry in INTERNAL_LAYOUT_ID_LOOKUP, a switch case and an InnerLayoutIdLookup entry.
   */
  private static final int LAYOUT_ACTIVITYSETTING = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_FRAGMENTFILELISTLOCAL = 3;

  private static final int LAYOUT_FRAGMENTFILELISTNAV = 4;

  private static final int LAYOUT_FRAGMENTFILELISTSECAM = 5;

  private static final int LAYOUT_FRAGMENTPLAYBACK = 6;

  private static final int LAYOUT_FRAGMENTSETTINGCONFIGURATION = 7;

  private static final int LAYOUT_ITEMFILE = 8;

  private static final int LAYOUT_LAYOUTDIALOGLOADING = 9;

  private static final int LAYOUT_LAYOUTTOOLBARCOMMON = 10;

  private static final int LAYOUT_LAYOUTTOOLBARFILE = 11;

  /**
   * The capacity of 11 equals the number of entries put in the static block below, and it is only
   * a size hint.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_list_local, LAYOUT_FRAGMENTFILELISTLOCAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_list_nav, LAYOUT_FRAGMENTFILELISTNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_list_se_cam, LAYOUT_FRAGMENTFILELISTSECAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playback, LAYOUT_FRAGMENTPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting_configuration, LAYOUT_FRAGMENTSETTINGCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_file, LAYOUT_ITEMFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_loading, LAYOUT_LAYOUTDIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_common, LAYOUT_LAYOUTTOOLBARCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_file, LAYOUT_LAYOUTTOOLBARFILE);
  }

  /**
   * Example: the item_file layout id maps to 8, so the tag must equal "layout/item_file_0", and an
   * ItemFileBindingImpl is built with the given component. A layout id missing from the table
   * skips every tag check and returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // This test depends on the 0 default for unknown keys, which is why no real index may be 0.
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known, so views of unlisted layouts may have no
      // tag at all.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag fails here with RuntimeException, while a non-null
        // tag that doesn't match fails in its case with IllegalArgumentException.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch: the lookup yields only 1 to 11, and each of those has a case
      // that either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILELISTLOCAL: {
          if ("layout/fragment_file_list_local_0".equals(tag)) {
            return new FragmentFileListLocalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_list_local is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILELISTNAV: {
          if ("layout/fragment_file_list_nav_0".equals(tag)) {
            return new FragmentFileListNavBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_list_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILELISTSECAM: {
          if ("layout/fragment_file_list_se_cam_0".equals(tag)) {
            return new FragmentFileListSeCamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_list_se_cam is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYBACK: {
          if ("layout/fragment_playback_0".equals(tag)) {
            return new FragmentPlaybackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playback is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGCONFIGURATION: {
          if ("layout/fragment_setting_configuration_0".equals(tag)) {
            return new FragmentSettingConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILE: {
          if ("layout/item_file_0".equals(tag)) {
            return new ItemFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_file is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGLOADING: {
          if ("layout/layout_dialog_loading_0".equals(tag)) {
            return new LayoutDialogLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBARCOMMON: {
          if ("layout/layout_toolbar_common_0".equals(tag)) {
            return new LayoutToolbarCommonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar_common is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBARFILE: {
          if ("layout/layout_toolbar_file_0".equals(tag)) {
            return new LayoutToolbarFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar_file is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout id isn't in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Every path in this multi-root variant ends in null. For a null or empty array it returns at
   * once, and for a known layout its only effect is the RuntimeException thrown when views[0] has
   * no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The tags are the same strings getDataBinder compares against. For example,
   * "layout/fragment_playback_0" yields the fragment_playback layout id, while a null or unknown
   * tag yields 0, the same not-found value the int lookup above uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because HashMap.get returns null for an unknown tag
    // and unboxing null would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The ids 0 to 3 give "_all", "commonToolbarContract", "contract" and "view", and any other id
    // gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh mapper object is returned on each call, and the list is sized for exactly this one
    // entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, this map is built only when getLayoutId first reads sKeys, not when
   * DataBinderMapperImpl loads. Its keys must match the tag strings in getDataBinder character for
   * character.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/fragment_file_list_local_0", R.layout.fragment_file_list_local);
      sKeys.put("layout/fragment_file_list_nav_0", R.layout.fragment_file_list_nav);
      sKeys.put("layout/fragment_file_list_se_cam_0", R.layout.fragment_file_list_se_cam);
      sKeys.put("layout/fragment_playback_0", R.layout.fragment_playback);
      sKeys.put("layout/fragment_setting_configuration_0", R.layout.fragment_setting_configuration);
      sKeys.put("layout/item_file_0", R.layout.item_file);
      sKeys.put("layout/layout_dialog_loading_0", R.layout.layout_dialog_loading);
      sKeys.put("layout/layout_toolbar_common_0", R.layout.layout_toolbar_common);
      sKeys.put("layout/layout_toolbar_file_0", R.layout.layout_toolbar_file);
    }
  }

  /**
   * These keys and names repeat the four BR constants, so renaming or adding one in BR needs the
   * same change here.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "commonToolbarContract");
      sKeys.put(2, "contract");
      sKeys.put(3, "view");
    }
  }
}
