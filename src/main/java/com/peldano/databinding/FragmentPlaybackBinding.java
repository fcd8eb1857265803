/*
 * Base binding for the playback screen: it exposes the video player, the error text and the header
 * as a nested toolbar binding, and declares commonToolbarContract, which the subclass passes on to
 * that header.
 */
package com.peldano.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import iterface.CommonToolbarContract;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Binding of layout/fragment_playback: the player, its error text and the header toolbar, which
 * gets {@code commonToolbarContract}.
 */
public abstract class FragmentPlaybackBinding extends ViewDataBinding {
  public final LayoutToolbarCommonBinding playbackHeader;

  public final TextView tvError;

  public final VideoView videoView;

  /**
   * Holds the last contract set, null before any set; the getter returns it unchanged.
   */
  protected CommonToolbarContract mCommonToolbarContract;

  protected FragmentPlaybackBinding(DataBindingComponent component, View root,
      LayoutToolbarCommonBinding playbackHeader, TextView tvError, VideoView videoView) {
    super(component, root, 0);
    this.playbackHeader = playbackHeader;
    this.tvError = tvError;
    this.videoView = videoView;
  }

  public abstract void setCommonToolbarContract(CommonToolbarContract commonToolbarContract);

  public CommonToolbarContract getCommonToolbarContract() {
    return mCommonToolbarContract;
  }
}
