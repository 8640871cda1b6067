/*
 * Butter Knife binding for TeacherInfoDialog. The constructor looks up the three required
 * TextViews in the given source view, by default the dialog window's decor view, and assigns them
 * to the dialog's fields; unbind clears those fields again.
 */
package com.soltetec.newstar.module.live.text;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;

public class TeacherInfoDialog_ViewBinding implements Unbinder {
  private TeacherInfoDialog target;

  @UiThread
  public TeacherInfoDialog_ViewBinding(TeacherInfoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherInfoDialog_ViewBinding(TeacherInfoDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or has another view type; the quoted
    // description names the field in that error.
    target.tv_intro_title = Utils.findRequiredViewAsType(source, R.id.tv_intro_title, "field 'tv_intro_title'", TextView.class);
    target.tv_intro_no = Utils.findRequiredViewAsType(source, R.id.tv_intro_no, "field 'tv_intro_no'", TextView.class);
    target.tv_teacher_intro = Utils.findRequiredViewAsType(source, R.id.tv_teacher_intro, "field 'tv_teacher_intro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherInfoDialog target = this.target;
    // The target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_intro_title = null;
    target.tv_intro_no = null;
    target.tv_teacher_intro = null;
  }
}
