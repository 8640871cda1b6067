package com.nortevio.tdapp.module.im;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.im.reddot.RedDotUtil;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.hyphenate.im.chat.IMHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class HomeMsgView extends FrameLayout implements View.OnClickListener {

  private ImageView iconView;
  private TextView redPointView;
  private TextView numRedPointView;
  private String currentTabName = "home";
  private Context context;

  public HomeMsgView(@NonNull Context context) {
    this(context, null);
  }

  public HomeMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Registers with EventBus on construction and unregisters in onDetachedFromWindow. The two must
   * stay paired or the bus keeps a reference to this view.
   */
  public HomeMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    inflate(context, R.layout.layout_home_msg_view, this);
    initViews();
    refreshUnreadCount();
    this.setOnClickListener(this);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  private void initViews() {
    this.iconView = (ImageView) findViewById(R.id.msg_icon);
    this.redPointView = (TextView) findViewById(R.id.msg_red_point);
    this.numRedPointView = (TextView) findViewById(R.id.msg_num_red_point);
  }

  public void setIcon(boolean isWhite) {
    if (isWhite) {
      iconView.setBackgroundResource(R.drawable.home_news_icon_white);
    } else {
      iconView.setBackgroundResource(R.drawable.home_news_icon_black);
    }
  }

  public void setCurrentTabName(String tabName) {
    currentTabName = tabName;
  }

  /**
   * Counts are read on the calling thread, and the views are changed only inside post(), on the UI
   * thread.
   */
  public void refreshUnreadCount() {
    final int unreadCount = IMHelper.getInstance().getUnreadMessageCount();
    final int systemUnreadCount = RedDotUtil.getSystemUnreadCount();
    final boolean hasDisabledGroupUnread = IMHelper.getInstance().hasDisableGroupUnreadMessage();
    if (numRedPointView != null) {
      numRedPointView.post(new Runnable() {
        @Override
        public void run() {
          // Priority: chat unread shows the number badge, capped at "99+" (150 shows as "99+").
          // Otherwise system or disabled-group unread shows the plain dot, and otherwise both
          // hide. Both start visible so each branch only has to hide.
          redPointView.setVisibility(View.VISIBLE);
          numRedPointView.setVisibility(View.VISIBLE);
          if (unreadCount != 0) {
            redPointView.setVisibility(View.GONE);
            if (unreadCount > 99) {
              numRedPointView.setText("99+");
            } else {
              numRedPointView.setText(unreadCount + "");
            }
          } else if (systemUnreadCount != 0 || hasDisabledGroupUnread) {
            numRedPointView.setVisibility(View.GONE);
          } else {
            redPointView.setVisibility(View.GONE);
            numRedPointView.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  /**
   * On logout both badges hide at once without reading counts. On login the counts are read again.
   */
  @Subscribe
  public void onLoginStatus(LoginStatusChangedEvent event) {
    if (event.isLogin) {
      refreshUnreadCount();
    } else {
      redPointView.setVisibility(View.GONE);
      numRedPointView.setVisibility(View.GONE);
    }
  }

  /**
   * The NBS enter and exit calls bracket the whole handler. "click_message" is tracked only when
   * logged in; otherwise one-click login opens instead of the message center.
   */
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    NBSActionInstrumentation.onClickEventEnter(view, this);
    AnalyticsEvents.trackWithProperty("click_message_detail", "user_type",
        UserHelper.getInstance().isAuthenticated() ? "log" :  "notlog");
    if (UserHelper.getInstance().isAuthenticated()) {
      context.startActivity(new Intent(context, MessageCenterActivity.class));
      AnalyticsEvents.trackWithProperty("click_message", "click_message_source", currentTabName);
    } else {
      OneClickLoginManager.getInstance().oneKeyLogin(context);
    }
    NBSActionInstrumentation.onClickEventExit();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
