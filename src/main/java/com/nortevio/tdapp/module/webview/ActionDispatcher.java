/*
 * Turns an action parsed from a web page into app behaviour. dispatch switches on the action and
 * may post an EventBus event, open an image preview or dialog, update the signed-in user's stored
 * flags, or change the hosting activity. buildOpenAction goes the other way and produces the JSON
 * message for the input action that is sent back to the page.
 */
package com.nortevio.tdapp.module.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.webview.event.NeedLoginEvent;
import com.nortevio.tdapp.module.webview.event.RiskAccessSuccessEvent;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.widgets.ImageDialog;
import com.soltetec.newstar.module.webview.WebViewEvent;
import com.soltetec.newstar.support.image.PicturePreviewActivity;
import com.belromex.loginprovider.data.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分发 H5 发起的 action 消息
 */
public class ActionDispatcher {

    public static void dispatch(ActionInfo actionInfo, final Activity context) {
        // Actions with no case do nothing; this includes None, which ActionInfo.parse yields for
        // unknown or unreadable codes.
        switch (actionInfo.action) {
            case Buy:
                onInput(context);
                break;
            case Login:
                EventBus.getDefault().post(new NeedLoginEvent());
                break;
            case ShowImage:
                showImage(context, actionInfo);
                break;
            // With no break, RecogniseSuccess first sets the risk-assessment title and then
            // continues into the RiskAccessSuccess branch to update the user.
            case RecogniseSuccess:
                setRiskAssessTitle(context);
            case RiskAccessSuccess:
                updateUserStatus(actionInfo, null);
                break;
            case bindPhone:
                // The activity closes only after the user has been saved, because the callback
                // runs at the end of updateUserStatus.
                updateUserStatus(actionInfo, success -> finishActivity(context, success));
                break;
            case masterListRefresh:
                onMasterListRefresh();
                break;
            case PublisherDetail:
                openPublisherDetail(context, actionInfo);
                break;
            case CircleNewsIdClickEvent:
                onCircleNewsClick(actionInfo);
                break;
            case PlateList:
                openPlateList(context, actionInfo);
                break;
            case input:
                postOpenEvent(actionInfo);
                break;
            case fullScreenImage:
                //全屏 预览图片
                PicturePreviewActivity.start(context, actionInfo.url);
                break;
            case QuoteDetail:
                openQuoteDetail(context, actionInfo);
                break;
            default:
                break;
        }
    }

    private static void finishActivity(Activity context,  boolean success) {
        context.finish();
    }

    private static void openPlateList(final Activity context, ActionInfo actionInfo) {
    }

    private static void onMasterListRefresh() {
    }

    private static void postOpenEvent(ActionInfo actionInfo) {
        // Only messages whose data carries an open key are forwarded to WebViewEvent subscribers.
        if (actionInfo.data != null && actionInfo.data.has("open")) {
            EventBus.getDefault().post(new WebViewEvent(actionInfo));
        }
    }

    private static void onInput(Context context) {
    }

    private static void updateUserStatus(ActionInfo actionInfo, UserHelper.SyncCallback callback) {
        // Changes the stored user in place and saves it. For bindPhone neither flag is set, but
        // the user is still saved before the callback runs.
        User user = UserHelper.getInstance().getCurrentUser();

        if (actionInfo.action == Action.RecogniseSuccess) {
            user.hasRecognise = true;
        } else if (actionInfo.action == Action.RiskAccessSuccess) {
            user.hasRiskAssessment = true;
            // Subscribers learn of a passed risk assessment before the user is saved.
            EventBus.getDefault().post(new RiskAccessSuccessEvent());
        }

        UserHelper.getInstance().saveUser(user, false);
        if (callback != null) {
            // Reports success every time; no failure path reaches the callback.
            callback.onGetSyncResult(true);
        }
    }

    private static void onCircleNewsClick(ActionInfo actionInfo) {
    }

    private static void openPublisherDetail(Activity context, ActionInfo actionInfo) {
    }
    private static void openQuoteDetail(Activity context, ActionInfo actionInfo) {
    }
    private static void setRiskAssessTitle(Context context) {
        // The title changes only when the context is a WebViewActivity; other activities are left
        // as they are.
        if (context instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) context;
            activity.titleBar.setTitle(context.getResources().getString(R.string.text_risk_assessment));
        }
    }

    private static void showImage(Context context, ActionInfo actionInfo) {
        // An empty or missing url shows nothing.
        if (!TextUtils.isEmpty(actionInfo.url)) {
            new ImageDialog(context).show(actionInfo.url);
        }
    }

    /**
     * Example: isOpen true yields
     * {"handlerName":"ytx:actionInfo","data":{"data":{"open":1},"actionType":13}}; the key order
     * inside each object is up to JSONObject.
     */
    public static String buildOpenAction(boolean isOpen) {
        JSONObject jsonObject = new JSONObject();
        ActionInfo actionInfo = new ActionInfo();
        actionInfo.action = Action.input;
        try {
            jsonObject.put("open", isOpen ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        actionInfo.data = jsonObject;

        return actionInfo.toJson();
    }
}
