/*
 * Connects QuestionFragment's annotated view fields to views in its inflated layout and routes
 * clicks on the back and help icons to onViewClicked. The constructor looks up each required id
 * and casts it to the field's type, failing with the quoted field description if a view is missing
 * or of the wrong type. unbind reverses this: it nulls every field, detaches the two click
 * listeners it kept, and refuses a second call.
 */
package com.soltetec.newstar.module.live.question;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.soltetec.newstar.module.live.R;
import com.sina.ggt.widget.ProgressContent;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  /**
   * Kept so unbind can remove the click listener; questionHelpView serves the same role for the
   * help icon.
   */
  private View questionBackView;

  private View questionHelpView;

  @UiThread
  public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
    this.target = target;

    View view;
    // The description string is what appears in the failure message if the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_question_back, "field 'ivQuestionBack' and method 'onViewClicked'");
    target.ivQuestionBack = Utils.castView(view, R.id.iv_question_back, "field 'ivQuestionBack'", ImageView.class);
    questionBackView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap on back runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_question_help, "field 'ivQuestionHelp' and method 'onViewClicked'");
    target.ivQuestionHelp = Utils.castView(view, R.id.iv_question_help, "field 'ivQuestionHelp'", ImageView.class);
    questionHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Looks up and casts in one step; these views have no click handlers, so only the field is
    // kept.
    target.tvLiveQuestionNum = Utils.findRequiredViewAsType(source, R.id.tv_live_question_num, "field 'tvLiveQuestionNum'", TextView.class);
    target.llConversationContainer = Utils.findRequiredViewAsType(source, R.id.ll_conversation_container, "field 'llConversationContainer'", LinearLayout.class);
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progress_content, "field 'progressContent'", ProgressContent.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.rvQuestionConversation = Utils.findRequiredViewAsType(source, R.id.rv_question_conversation, "field 'rvQuestionConversation'", RecyclerView.class);
    target.flThreeTimeOver = Utils.findRequiredViewAsType(source, R.id.fl_three_time_over, "field 'flThreeTimeOver'", RelativeLayout.class);
    target.flLiveQuestionKeyboardContainer = Utils.findRequiredViewAsType(source, R.id.fl_live_question_keyboard_container, "field 'flLiveQuestionKeyboardContainer'", FrameLayout.class);
    target.llQuestionTitle = Utils.findRequiredViewAsType(source, R.id.ll_question_title, "field 'llQuestionTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so any repeated call hits the guard above.
    this.target = null;

    target.ivQuestionBack = null;
    target.ivQuestionHelp = null;
    target.tvLiveQuestionNum = null;
    target.llConversationContainer = null;
    target.progressContent = null;
    target.refreshLayout = null;
    target.rvQuestionConversation = null;
    target.flThreeTimeOver = null;
    target.flLiveQuestionKeyboardContainer = null;
    target.llQuestionTitle = null;

    // Detaching the listeners drops the views' references to the fragment through their click
    // handlers.
    questionBackView.setOnClickListener(null);
    questionBackView = null;
    questionHelpView.setOnClickListener(null);
    questionHelpView = null;
  }
}
