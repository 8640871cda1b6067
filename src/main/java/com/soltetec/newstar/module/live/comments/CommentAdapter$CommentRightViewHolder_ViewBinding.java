/*
 * Wires a CommentRightViewHolder to its row's views. The constructor looks up six required
 * children of source by id, casts each to its field type and stores it on the holder, and unbind
 * nulls the same six fields. It must be constructed on the UI thread, and unbind works only once
 * because it clears the target first.
 */
package com.soltetec.newstar.module.live.comments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.PatternTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$CommentRightViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentRightViewHolder target;

  @UiThread
  public CommentAdapter$CommentRightViewHolder_ViewBinding(CommentAdapter.CommentRightViewHolder target,
      View source) {
    this.target = target;

    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.civ_head_portrait, "field 'headPortrait'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    // commentContainer here is a FrameLayout found under fl_comment_container, unlike the left
    // holder's RelativeLayout container.
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.fl_comment_container, "field 'commentContainer'", FrameLayout.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'commentText'", PatternTextView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'commentImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.CommentRightViewHolder target = this.target;
    // Throws on a repeated call, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.name = null;
    target.time = null;
    target.commentContainer = null;
    target.commentText = null;
    target.commentImage = null;
  }
}
