package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's (a push service) PushManager. initialize gives this install a
 * client id (kept in the app's preferences) and hands it to the registered intent service;
 * transmit is where the push server's pass-through message comes in: it starts the registered
 * intent service with the message, as the SDK does. Feedback is accepted once initialized.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_standin";

    private Class<? extends GTIntentService> intentService;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        if (clientId != null) {
            deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    /** The client id once initialized, else null. */
    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && taskId != null && messageId != null;
    }

    /** A pass-through message from the push server to this install. */
    public void transmit(Context context, String taskId, String messageId, byte[] payload) {
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_TRANSMIT,
                new GTTransmitMessage("standin", taskId, messageId, payload, context.getPackageName(), clientId)));
    }

    private void deliver(Context context, Intent intent) {
        if (intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
