/*
 * Receives Getui push callbacks and turns pass-through messages into in-app notifications.
 * onReceiveMessageData acknowledges the message and decodes its payload as JSON into a
 * GetuiMessage. toNotificationMessage converts it and parses the custom url into a navigation
 * target through parseNavigationMessage. The message then records statistics, dispatches the
 * notification and raises the system red dot. Client ids are uploaded through UserHelper, and
 * command results for tag setting and feedback are only logged.
 */
package com.nortevio.tdapp.provider.getui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.notification.NotificationDispatcher;
import com.nortevio.tdapp.module.im.event.SystemMessageEvent;
import com.nortevio.tdapp.module.im.reddot.RedDotUtil;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationMessage;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationType;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.nortevio.tdapp.provider.notification.NuggetNotificationMessage;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.sina.ggt.widget.RedDotEvent;

public class PushIntentService extends GTIntentService {

    private static final String TAG = "GetuiPushIntentService";

    private static int messageCount = 0;


    public PushIntentService() {
    }


    /**
     * Title and body are always copied. navigation and extraText are set only when customFields is
     * present, and PushMsgProcessor sees the message before the url is parsed.
     */
    public static NuggetNotificationMessage toNotificationMessage(GetuiMessage getuiMessage) {

        NuggetNotificationMessage notificationMessage = new NuggetNotificationMessage();

        notificationMessage.title = getuiMessage.title;
        notificationMessage.content = getuiMessage.body;

        if (getuiMessage.customFields != null) {
            PushMsgProcessor.process(getuiMessage);
            //parse navigation content
            notificationMessage.navigation = parseNavigationMessage(getuiMessage.customFields.url);
            notificationMessage.extraText = getuiMessage.customFields.url;
        }

        return notificationMessage;
    }


    /**
     * The uri path picks the navigation type through fromValue, and the query string becomes
     * params. How the action string is parsed is left entirely to NuggetNavigator.
     */
    public static NuggetNavigationMessage parseNavigationMessage(String action) {

        Uri uri = NuggetNavigator.parseUri(action);

        String navigationTypeStr = uri.getPath();

        NuggetNavigationMessage navigationMessage = new NuggetNavigationMessage();
        navigationMessage.navigationType = NuggetNavigationType.fromValue(navigationTypeStr);

        navigationMessage.params = NuggetNavigator.parseQueryParams(uri);

        return navigationMessage;
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        YtxLog.debugWithTag(TAG, "onReceiveServicePid -> " + i);
    }

    /**
     * 接收透传数据
     */
    @Override
    public void onReceiveMessageData(final Context context, final GTTransmitMessage msg) {

        // These identifiers are read only for logging and for the feedback call.
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        GetuiMessage getuiMessage = new GetuiMessage();
        // Feedback for this task and message goes out before the payload is checked, so it is sent
        // even for an empty message. Its outcome is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);

        YtxLog.debugWithTag(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        YtxLog.debugWithTag(TAG, "onReceiveMessageData -> "
                + "appid = " + appid + "\n"
                + "taskid = " + taskId + "\n"
                + "messageid = " + messageId + "\n"
                + "pkg = " + pkg + "\n"
                + "cid = " + cid);

        // A null payload only produces an error log; no event, dispatch or red dot follows.
        if (payload == null) {
            YtxLog.errorWithTag(TAG, "receiver payload = null");
        } else {
            // The sticky red dot event is posted for any non-null payload before parsing, so later
            // subscribers still receive it.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new RedDotEvent(true));
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            YtxLog.debugWithTag(TAG, "receiver payload = " + data);

            Gson gson = new Gson();

            // The JSON must match the fields of GetuiMessage. Gson throws JsonSyntaxException on
            // malformed text, which ends this callback before anything below runs.
            GetuiMessage message = gson.fromJson(data, GetuiMessage.class);
            NuggetNotificationMessage notificationMessage = toNotificationMessage(message);
            // The event reads navigation, so it is sent only when custom fields supplied one.
            if (notificationMessage.navigation != null) {
                // typeId is sent as a string and the time as epoch milliseconds.
                StatisticsAgent.trackEventWithData("receive_push_message",
                        new EventBuilder().put("push_massage_newid", String.valueOf(notificationMessage.navigation.getTypeId()))
                                .put("push_massage_title", notificationMessage.title)
                                .put("push_massage_type", notificationMessage.navigation.navigationType.getValue())
                                .put("push_massage_time", System.currentTimeMillis()).build());
            }

            // Dispatched after the statistics event, then the red dot flag is set before the
            // system message event is posted. Both sinks read navigation as well, so a message
            // without one is not dispatched.
            if (notificationMessage.navigation != null) {
                NotificationDispatcher.getInstance().dispatch(notificationMessage);
            }
            // These two steps run whether or not a navigation target was found.
            RedDotUtil.setSystemRedDotShow(true);
            // A plain, non-sticky post, so only current subscribers get SystemMessageEvent, unlike
            // the red dot event above.
            org.greenrobot.eventbus.EventBus.getDefault().post(new SystemMessageEvent());
        }
    }

    /**
     * 接收 cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        YtxLog.errorWithTag(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Null or empty ids are logged but not uploaded.
        if (!TextUtils.isEmpty(clientid)) {
            UserHelper.uploadPushClientId(context, clientid);
        }
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        YtxLog.debugWithTag(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        YtxLog.debugWithTag(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Action 10009 is treated as a set-tag result and 10006 as a feedback result, and any
        // other action is only logged. The casts throw ClassCastException if the message is not of
        // the matching subclass.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {

        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code. Numeric
        // codes that are not listed keep the default unknown-error text, and the chosen text is
        // only logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        YtxLog.debugWithTag(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }


    /**
     * Collects the feedback fields solely for one debug log line.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {

        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        YtxLog.debugWithTag(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

}
