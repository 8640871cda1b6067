/*
 * Dialog fragment that shows a user's avatar and name. When its remind text is tapped, it hands
 * the user name and nickname to an OnMentionClickListener and dismisses itself. The values come
 * from setUserInfo and are copied into the views only once, in onViewCreated, so setUserInfo must
 * be called before the view is created; later calls do not change a visible dialog. The lifecycle
 * overrides call the superclass and then add analytics tracking calls.
 */
package com.hyphenate.im.easeui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hyphenate.im.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class MentionDialogFragment extends DialogFragment implements View.OnClickListener {
    private String avatar;
    private ImageView userAvatarView;
    private String nickName;
    private TextView userNameView;
    private String userName;
    private OnMentionClickListener listener;
    private TextView userRemindView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        return inflater.inflate(R.layout.dialog_fragment_mention, null, false);
    }

    @SensorsDataInstrumented
    @Override
  	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
  		super.onViewCreated(view, savedInstanceState);
          initView(view);
  		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  	}

      private void initView(View view) {
          userAvatarView = view.findViewById(R.id.iv_pop_avatar);
          userNameView = view.findViewById(R.id.tv_pop_name);
          userRemindView = view.findViewById(R.id.tv_pop_remind);
          userRemindView.setOnClickListener(this);
          // A null or empty nickname is shown as "--".
          userNameView.setText(TextUtils.isEmpty(nickName) ? "--" : nickName);
          ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(getActivity()).load(avatar).transform(new CircleCrop()))
                  .placeholder(R.drawable.ic_launcher))
                  .error(R.drawable.ic_launcher))
                  .into(userAvatarView);
          // The remind view carries the user name as its tag, though onClick reads the field
          // instead.
          userRemindView.setTag(userName);
      }

    public void setUserInfo(String nickName, String avatar, String userName) {
        this.userName = userName;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public void setOnRemindClick(OnMentionClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The listener gets the values set by setUserInfo, which stay null if it never ran. The
        // dialog closes whether or not a listener is set.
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
    
    @SensorsDataInstrumented
    @Override
  	public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  	}
  	@SensorsDataInstrumented
    @Override
  	public void onResume() {
  		super.onResume();
      	SensorsDataAutoTrackHelper.trackFragmentResume(this);
  	}
    @SensorsDataInstrumented
    @Override
  	public void setUserVisibleHint(boolean isVisibleToUser) {
  		super.setUserVisibleHint(isVisibleToUser);
  		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  	}
}
