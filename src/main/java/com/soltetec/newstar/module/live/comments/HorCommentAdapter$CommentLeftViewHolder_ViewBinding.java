/*
 * Binds each view field of HorCommentAdapter.CommentLeftViewHolder to its view in the row layout
 * and clears those fields again. It implements ButterKnife's Unbinder. The constructor does all
 * lookups against the given source view at once, and unbind() is the single way to release them.
 * After unbind() runs, the binding holds no target, so it can be unbound only once.
 */
package com.soltetec.newstar.module.live.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.PatternTextView;

public class HorCommentAdapter$CommentLeftViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is set to null on the first unbind(), and that null is
   * how a repeated unbind is detected.
   */
  private HorCommentAdapter.CommentLeftViewHolder target;

  @UiThread
  public HorCommentAdapter$CommentLeftViewHolder_ViewBinding(HorCommentAdapter.CommentLeftViewHolder target, View source) 
{
    this.target = target;

    // Each findRequiredViewAsType call looks up the id under source and casts the view to the
    // given class. A missing view or the wrong type throws, and the quoted field text names the
    // field in the error.
    target.teacherTag = Utils.findRequiredViewAsType(source,R.id.iv_teacher_tag, "field 'teacherTag'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source,R.id.tv_time, "field 'time'", TextView.class);
    target.commentContainer = Utils.findRequiredViewAsType(source,R.id.rl_comment_container, "field 'commentContainer'", RelativeLayout.class);
    target.commentText = Utils.findRequiredViewAsType(source,R.id.tv_comment, "field 'commentText'", PatternTextView.class);
    target.commentImage = Utils.findRequiredViewAsType(source,R.id.iv_comment, "field 'commentImage'", ImageView.class);
    target.marketingAd = Utils.findRequiredViewAsType(source,R.id.tv_marketing_ad, "field 'marketingAd'", TextView.class);
    target.previousVideoContainer = Utils.findRequiredViewAsType(source,R.id.ll_previous_video_container, "field 'previousVideoContainer'", LinearLayout.class);
    target.playVideo = Utils.findRequiredViewAsType(source,R.id.iv_play_video, "field 'playVideo'", ImageView.class);
    target.redPoint = Utils.findRequiredView(source,R.id.v_red_point, "field 'redPoint'");
    target.voiceDuration = Utils.findRequiredViewAsType(source,R.id.tv_voice_duration, "field 'voiceDuration'", TextView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source,R.id.tv_video_title, "field 'videoTitle'", TextView.class);
    target.textAnswerView = Utils.findRequiredViewAsType(source,R.id.ptv_answer, "field 'textAnswerView'", PatternTextView.class);
    // The field named cl_parent is filled from the v_comment_divider id, so it refers to the
    // divider view.
    target.cl_parent = Utils.findRequiredView(source,R.id.v_comment_divider, "field 'cl_parent'");
    target.tv_parent_comment = Utils.findRequiredViewAsType(source,R.id.tv_parent_comment, "field 'tv_parent_comment'", PatternTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorCommentAdapter.CommentLeftViewHolder target = this.target;
    // A second unbind() throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a failure partway through
    // still leaves the binding marked as unbound.
    this.target = null;

    target.teacherTag = null;
    target.time = null;
    target.commentContainer = null;
    target.commentText = null;
    target.commentImage = null;
    target.marketingAd = null;
    target.previousVideoContainer = null;
    target.playVideo = null;
    target.redPoint = null;
    target.voiceDuration = null;
    target.videoTitle = null;
    target.textAnswerView = null;
    target.cl_parent = null;
    target.tv_parent_comment = null;
  }
}
