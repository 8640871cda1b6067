/*
 * Ties the single teacherName text view of HorCommentAdapter.CommentSystemHintViewHolder to the
 * tv_teacher_name view, and nulls it again in unbind().
 */
package com.soltetec.newstar.module.live.comments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;

public class HorCommentAdapter$CommentSystemHintViewHolder_ViewBinding implements Unbinder {
  private HorCommentAdapter.CommentSystemHintViewHolder target;

  @UiThread
  public HorCommentAdapter$CommentSystemHintViewHolder_ViewBinding(HorCommentAdapter.CommentSystemHintViewHolder target,
                                                                   View source) {
    this.target = target;

    target.teacherName = Utils.findRequiredViewAsType(source,R.id.tv_teacher_name, "field 'teacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorCommentAdapter.CommentSystemHintViewHolder target = this.target;
    // The target is null once unbind() has run, so a second call fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherName = null;
  }
}
