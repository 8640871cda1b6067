/*
 * Wires a CommentLeftViewHolder to the views of an inflated comment row, and releases them again
 * later. The constructor looks up each child of source by id, casts it to the field's type and
 * assigns it to the holder. unbind clears the stored target first and then nulls every field it
 * set, so the holder stops referencing the row's views. Construction must happen on the UI thread
 * before the holder's fields are read, and unbind may be called only once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter$CommentLeftViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private CommentAdapter.CommentLeftViewHolder target;

  @UiThread
  public CommentAdapter$CommentLeftViewHolder_ViewBinding(CommentAdapter.CommentLeftViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception carrying the quoted field description if the id is
    // absent from source or the view has a different type. The layout must therefore contain every
    // one of these ids.
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.civ_head_portrait, "field 'headPortrait'", CircleImageView.class);
    target.teacherTag = Utils.findRequiredViewAsType(source, R.id.iv_teacher_tag, "field 'teacherTag'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.rl_comment_container, "field 'commentContainer'", RelativeLayout.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'commentText'", PatternTextView.class);
    target.commentImage = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'commentImage'", ImageView.class);
    target.marketingAd = Utils.findRequiredViewAsType(source, R.id.tv_marketing_ad, "field 'marketingAd'", TextView.class);
    target.previousVideoContainer = Utils.findRequiredViewAsType(source, R.id.ll_previous_video_container, "field 'previousVideoContainer'", LinearLayout.class);
    target.playVideo = Utils.findRequiredViewAsType(source, R.id.iv_play_video, "field 'playVideo'", ImageView.class);
    // redPoint, questionCutView and cl_parent are plain View fields, so they are fetched without a
    // type cast.
    target.redPoint = Utils.findRequiredView(source, R.id.v_red_point, "field 'redPoint'");
    target.voiceDuration = Utils.findRequiredViewAsType(source, R.id.tv_voice_duration, "field 'voiceDuration'", TextView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'videoTitle'", TextView.class);
    target.textAnswerView = Utils.findRequiredViewAsType(source, R.id.ptv_answer, "field 'textAnswerView'", PatternTextView.class);
    target.questionCutView = Utils.findRequiredView(source, R.id.v_question_line, "field 'questionCutView'");
    target.question = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'question'", PatternTextView.class);
    target.tvSeries = Utils.findRequiredViewAsType(source, R.id.tv_series, "field 'tvSeries'", TextView.class);
    target.cl_parent = Utils.findRequiredView(source, R.id.v_comment_divider, "field 'cl_parent'");
    target.tv_parent_comment = Utils.findRequiredViewAsType(source, R.id.tv_parent_comment, "field 'tv_parent_comment'", PatternTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.CommentLeftViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views; any later read of them
    // on this holder sees null.
    target.headPortrait = null;
    target.teacherTag = null;
    target.name = null;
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
    target.questionCutView = null;
    target.question = null;
    target.tvSeries = null;
    target.cl_parent = null;
    target.tv_parent_comment = null;
  }
}
