/*
 * Connects LiveRoomFragment's @BindView fields to views of its inflated layout by id, and clears
 * them again. The constructor looks up each id in the source view; optional lookups leave a field
 * null when the id is absent, while required lookups expect the view to be present. unbind nulls
 * every field and then the target, so the bindings can only be cleared once.
 */
package com.soltetec.newstar.module.live.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevio.ngt.player.VideoCoverView;
import com.nortevio.ngt.player.YtxPlayerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.TouchLocationLinearLayout;
import com.sina.ggt.widget.CustomScrollHorizontalViewPager;

public class LiveRoomFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private LiveRoomFragment target;

  @UiThread
  public LiveRoomFragment_ViewBinding(LiveRoomFragment target, View source) {
    this.target = target;

    // Optional lookups match the @Nullable fields and give null when the layout lacks the id.
    target.ytxPlayerView = Utils.findOptionalViewAsType(source, R.id.pltv_video, "field 'ytxPlayerView'", YtxPlayerView.class);
    target.videoStateView = Utils.findOptionalViewAsType(source, R.id.tv_live_type, "field 'videoStateView'", TextView.class);
    target.videoContainer = Utils.findOptionalViewAsType(source, R.id.rl_container, "field 'videoContainer'", RelativeLayout.class);
    target.title_container = Utils.findOptionalViewAsType(source, R.id.rl_title_container, "field 'title_container'", LinearLayout.class);
    // tvTitle, slidingTabLayout, viewPager and coverView use required lookups, since the fragment
    // uses them without null checks.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_live_title, "field 'tvTitle'", TextView.class);
    target.back = Utils.findOptionalViewAsType(source, R.id.iv_back, "field 'back'", ImageView.class);
    target.tvSwitchVideoSource = Utils.findOptionalViewAsType(source, R.id.tv_switch_video_source, "field 'tvSwitchVideoSource'", TextView.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", CustomScrollHorizontalViewPager.class);
    target.root = Utils.findOptionalViewAsType(source, R.id.rl_root, "field 'root'", TouchLocationLinearLayout.class);
    // A plain findViewById with no type check; the field is null when the id is missing.
    target.view_status_bar = source.findViewById(R.id.view_status_bar);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.video_controller, "field 'coverView'", VideoCoverView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomFragment target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ytxPlayerView = null;
    target.videoStateView = null;
    target.videoContainer = null;
    target.title_container = null;
    target.tvTitle = null;
    target.back = null;
    target.tvSwitchVideoSource = null;
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.root = null;
    target.view_status_bar = null;
    target.coverView = null;
  }
}
