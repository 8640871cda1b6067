/*
 * Looks up the dialog's four views by id and assigns them to its annotated fields, and clears them
 * again on unbind. ButterKnife.bind in the dialog's onCreate reaches this class after
 * setContentView, so the views must exist in that layout by then.
 */
package com.soltetec.newstar.module.live.support.picture;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;
import com.sina.ggt.widget.LoadingView;

public class MultiPictureDialog_ViewBinding implements Unbinder {
  private MultiPictureDialog target;

  @UiThread
  public MultiPictureDialog_ViewBinding(MultiPictureDialog target) {
    // The one-argument form searches the dialog's decor view, which holds the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiPictureDialog_ViewBinding(MultiPictureDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a field is never
    // left null.
    target.saveVew = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'saveVew'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_picture, "field 'viewPager'", ViewPager.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeView'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.lv_loading, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiPictureDialog target = this.target;
    // A second unbind is rejected because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveVew = null;
    target.viewPager = null;
    target.closeView = null;
    target.loadingView = null;
  }
}
