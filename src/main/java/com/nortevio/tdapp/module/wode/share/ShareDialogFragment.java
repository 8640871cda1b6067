/*
 * Shows a dialog along the bottom edge that lets the user share a Share object to WeChat chat or
 * WeChat Moments through ShareHelper. showShareDialog is the entry point: it packs the Share into
 * the fragment's arguments, which onViewCreated reads back, and keeps an optional
 * PlatformActionListener in a field. Each share button builds a callback with buildShareCallback,
 * which first shows a toast through the static shareCallback and then forwards to that listener.
 * The dialog closes itself as soon as a share starts or a close button is tapped, and the
 * remaining lifecycle overrides report fragment events to SensorsDataAutoTrackHelper.
 */
package com.nortevio.tdapp.module.wode.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortevio.logutil.YtxLog;
import com.nortevio.sharesdk.ShareActionListener;
import com.nortevio.sharesdk.ShareHelper;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.webview.data.Share;
import com.nortevio.tdapp.support.utils.ToastUtil;
import com.alrevel.common.widgets.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;

@NBSInstrumented
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key under which showShareDialog stores the Share and onViewCreated reads it back.
     */
    private static final String SHARE_ARG = "share";
    private Share share;
    /**
     * Optional caller listener. It is held only in this field, not in the arguments, and is read
     * when a share button builds its callback.
     */
    private PlatformActionListener platformListener;
    private boolean stopped;
    private boolean initialized = false;
    private String tag;
    private LoadingDialog loadingDialog;

    /**
     * Same as the three-argument form with no extra listener, so only the shareCallback toasts
     * report the outcome.
     */
    public static void showShareDialog(FragmentManager fm, Share share) {
        showShareDialog(fm, share, null);
    }

    public static void showShareDialog(FragmentManager fm, Share share, PlatformActionListener
            listener) {
        // A null manager or a null Share makes the call do nothing.
        if (fm != null && share != null) {
            // The tag is the simple class name. If a dialog with that tag is already attached,
            // nothing new is shown and the passed listener is not applied to the existing one.
            ShareDialogFragment dialogFragment = (ShareDialogFragment) fm.findFragmentByTag(ShareDialogFragment.class.getSimpleName());
            if (dialogFragment == null) {
                dialogFragment = new ShareDialogFragment();
                dialogFragment.setPlatformListener(listener);
                Bundle args = new Bundle();
                // The Share travels through the arguments Bundle as a Parcelable, so it must
                // implement Parcelable, and it is kept along with the arguments when the fragment
                // is recreated.
                args.putParcelable(SHARE_ARG, share);
                dialogFragment.setArguments(args);
                dialogFragment.show(fm, ShareDialogFragment.class.getSimpleName());
            }
        }
    }

    public void setPlatformListener(PlatformActionListener listener) {
        this.platformListener = listener;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "加载中");
        }
        loadingDialog.showLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is assumed non-null, which holds when the fragment comes from
        // showShareDialog; every later click handler reads share.
        share = getArguments().getParcelable(SHARE_ARG);

        // The close id comes from a different resource class than the other three, and onClick
        // switches on these same ids.
        view.findViewById(com.soltetec.venus.R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        // getDialog() is null when the fragment is not shown as a dialog, so the window is
        // adjusted only when a dialog exists.
        if (getDialog() != null) {
            // Bottom gravity, full width and wrapped height make the dialog sit along the bottom
            // edge of the screen.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    private void deleteShareImage() {
        if (!TextUtils.isEmpty(share.imagePath)) {
            long time = System.currentTimeMillis();
            File imageFile = new File(share.imagePath);
            if (imageFile.exists()) {
                imageFile.delete();
                YtxLog.debugWithTag("ShareFragment", "delete share image success, time: " + (System.currentTimeMillis() - time));
            }
        }
    }

    /**
     * Public and static, so every instance and any outside caller share it; it only shows one
     * toast per outcome.
     */
    public static ShareActionListener shareCallback = new ShareActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtil.showToast("分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtil.showToast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showToast("取消分享");
        }
    };

    private ShareActionListener buildShareCallback() {
        // The listener is copied when the callback is built, so a later setPlatformListener call
        // does not change a share that has already started.
        final PlatformActionListener listener = platformListener;
        // shareCallback is read when each callback fires rather than captured here, so reassigning
        // the static field also changes shares already in flight.
        return new ShareActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The toast comes first, then the caller's listener; onError and onCancel keep the
                // same order.
                shareCallback.onComplete(platform, i, hashMap);
                if (listener != null) listener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                shareCallback.onError(platform, i, throwable);
                if (listener != null) listener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                shareCallback.onCancel(platform, i);
                if (listener != null) listener.onCancel(platform, i);
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the whole switch, so every case reaches the exit call
        // and the click tracking after it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Close and cancel both just dismiss, and no share is started.
            case com.soltetec.venus.R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_share_cancle:
                dismiss();
                break;
            case R.id.tv_wechat:
                // A null title, content, image URL or link is replaced with an empty string, so
                // ShareHelper never receives null for them; tv_wechat goes to the Wechat platform.
                ShareHelper.share(Wechat.NAME, getActivity(),
                        share.title == null ? "" : share.title,
                        share.content == null ? "" : share.content,
                        share.imageUrl == null ? "" : share.imageUrl,
                        share.url == null ? "" : share.url, buildShareCallback());
                // Dismissed right after starting the share; the outcome is reported through
                // shareCallback toasts and the platform listener, if any.
                dismiss();
                break;
            case R.id.tv_wechat_friend:
                // tv_wechat_friend goes to the WechatMoments platform, with the same null-to-empty
                // handling as the chat case.
                ShareHelper.share(WechatMoments.NAME, getActivity(),
                        share.title == null ? "" : share.title,
                        share.content == null ? "" : share.content,
                        share.imageUrl == null ? "" : share.imageUrl,
                        share.url == null ? "" : share.url, buildShareCallback());
                dismiss();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getTheme() {
        // DialogFragment uses this style when it builds the dialog, so the share sheet takes the
        // LoginDialog style.
        return R.style.LoginDialog;
    }

    /**
     * This override and the two after it call super first, then report the event to
     * SensorsDataAutoTrackHelper, and add no other behavior.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
