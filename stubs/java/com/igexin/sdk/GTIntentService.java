package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui push SDK's (a push service) intent service: the app's subclass gets the
 * client id and the pass-through messages that PushManager starts it with, one callback per start.
 */
public abstract class GTIntentService extends Service {

    static final String EXTRA_CLIENT_ID = "gt_client_id";
    static final String EXTRA_TRANSMIT = "gt_transmit";

    /**
     * Only the pass-through message and the client id reach the subclass in this stub, and a
     * transmit wins over a client id in the same intent. The stub never calls onReceiveServicePid,
     * onReceiveOnlineState, onReceiveCommandResult or the notification callbacks, which the Getui
     * SDK does call.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            GTTransmitMessage transmit = (GTTransmitMessage) intent.getSerializableExtra(EXTRA_TRANSMIT);
            if (transmit != null) {
                onReceiveMessageData(this, transmit);
            } else if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
