/*
 * Binds the single teacherName text view of a CommentSystemHintViewHolder from its row on the UI
 * thread, and unbind nulls it again; a second unbind throws because the target is cleared on the
 * first call.
 */
package com.soltetec.newstar.module.live.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;

public class CommentAdapter$CommentSystemHintViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentSystemHintViewHolder target;

  @UiThread
  public CommentAdapter$CommentSystemHintViewHolder_ViewBinding(CommentAdapter.CommentSystemHintViewHolder target,
      View source) {
    this.target = target;

    // Throws if tv_teacher_name is missing from source or is not a TextView.
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'teacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.CommentSystemHintViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherName = null;
  }
}
