/*
 * Binds the views of a TextLiveFragment from an inflated root view to the fragment's fields, and
 * later releases them. The constructor looks up each view by its id in `source` and assigns it to
 * the matching field. `unbind` drops the binder's fragment reference and sets every field the
 * constructor set back to null. A binder can therefore be unbound only once after it is built.
 */
package com.soltetec.newstar.module.live.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.TouchLocationLinearLayout;
import com.sina.ggt.widget.CustomScrollHorizontalViewPager;

public class TextLiveFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings are already cleared.
   */
  private TextLiveFragment fragment;

  @UiThread
  public TextLiveFragment_ViewBinding(TextLiveFragment fragment, View source) {
    this.fragment = fragment;
    // This lookup is optional, as are those for `back` and `root`: the field is set to null when
    // the layout has no such id, so the fragment must null-check these three.
    fragment.title_container = Utils.findOptionalViewAsType(source, R.id.rl_title_container, "field 'title_container'", RelativeLayout.class);
    fragment.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_live_title, "field 'tvTitle'", TextView.class);
    fragment.back = Utils.findOptionalViewAsType(source, R.id.iv_back, "field 'back'", ImageView.class);
    fragment.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'viewPager'", CustomScrollHorizontalViewPager.class);
    fragment.root = Utils.findOptionalViewAsType(source, R.id.rl_root, "field 'root'", TouchLocationLinearLayout.class);
    fragment.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    fragment.tv_online_count = Utils.findRequiredViewAsType(source, R.id.tv_online_count, "field 'tv_online_count'", TextView.class);
    fragment.iv_online_fire = Utils.findRequiredViewAsType(source, R.id.iv_online_fire, "field 'iv_online_fire'", ImageView.class);
    fragment.tv_authentication = Utils.findRequiredViewAsType(source, R.id.tv_authentication, "field 'tv_authentication'", TextView.class);
    fragment.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", ImageView.class);
    fragment.iv_info_more = Utils.findRequiredViewAsType(source, R.id.iv_info_more, "field 'iv_info_more'", ImageView.class);
    fragment.rl_teacher_info = Utils.findRequiredViewAsType(source, R.id.rl_teacher_info, "field 'rl_teacher_info'", RelativeLayout.class);
    fragment.rl_latest_notice = Utils.findRequiredViewAsType(source, R.id.rl_latest_notice, "field 'rl_latest_notice'", RelativeLayout.class);
    fragment.tv_latest_notice = Utils.findRequiredViewAsType(source, R.id.tv_latest_notice, "field 'tv_latest_notice'", TextView.class);
    fragment.iv_latest_notice_close = Utils.findRequiredViewAsType(source, R.id.iv_latest_notice_close, "field 'iv_latest_notice_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextLiveFragment target = this.fragment;
    // Calling unbind a second time throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's reference first means it no longer keeps the fragment reachable, even
    // if a later step is interrupted.
    this.fragment = null;
    // Each field the constructor set is nulled here, so the fragment keeps no view references
    // after unbind.
    target.title_container = null;
    target.tvTitle = null;
    target.back = null;
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.root = null;
    target.tv_name = null;
    target.tv_online_count = null;
    target.iv_online_fire = null;
    target.tv_authentication = null;
    target.civ_avatar = null;
    target.iv_info_more = null;
    target.rl_teacher_info = null;
    target.rl_latest_notice = null;
    target.tv_latest_notice = null;
    target.iv_latest_notice_close = null;
  }
}
