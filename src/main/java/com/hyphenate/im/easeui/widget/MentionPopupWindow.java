/*
 * Popup showing a user's avatar and name with a remind action. Tapping the remind text passes the
 * user name and nickname to OnMentionClickListener and closes the popup. Views are looked up in
 * the constructor, so setUserInfo writes to them at once and can be called again to update the
 * popup even while it is showing. showDrop places the popup just below an anchor view, shifted
 * right by 15 dip.
 */
package com.hyphenate.im.easeui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hyphenate.im.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class MentionPopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;

    private ImageView userAvatarView;

    private String nickName;

    private TextView userNameView;

    private String userName;

    private OnMentionClickListener listener;

    private TextView userRemindView;

    public MentionPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_mention, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(false);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        userAvatarView = getContentView().findViewById(R.id.iv_pop_avatar);
        userNameView = getContentView().findViewById(R.id.tv_pop_name);
        userRemindView = getContentView().findViewById(R.id.tv_pop_remind);
        userRemindView.setOnClickListener(this);
    }

    /**
     * The avatar only feeds the image load and is not kept, while userName and nickName are stored
     * for onClick.
     */
    public void setUserInfo(String nickName, String avatar, String userName) {
        this.userName = userName;
        this.nickName = nickName;
        // A null or empty nickname is shown as "--".
        userNameView.setText(TextUtils.isEmpty(this.nickName) ? "--" : this.nickName);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(avatar).transform(new CircleCrop()))
                .placeholder(R.drawable.ic_launcher))
                .error(R.drawable.ic_launcher))
                .into(userAvatarView);
        userRemindView.setTag(userName);
    }

    public void showDrop(View view) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // At density 3.0 the 15 dip becomes 45 px. With a y offset of 0, the popup's top meets the
        // anchor's bottom edge.
        int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        showAsDropDown(view, xOffset, 0);
    }

    public void setOnRemindClick(OnMentionClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The callback gets whatever setUserInfo stored last, or null if it never ran. dismiss
        // runs regardless.
        if (listener != null) {
            listener.onItemClick(userName, nickName);
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnMentionClickListener {
        void onItemClick(String username, String nickName);
    }
}
