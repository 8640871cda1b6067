/*
 * Base class for MQTT handlers. It filters each incoming message by topic and cmd, converts it to
 * the subclass's type argument, and passes it to onMessage. LiveConnectionApi sets the topics and
 * events before subscribing. Because the manager offers every message to every listener, this
 * filter is what keeps a listener to its own feed.
 */
package com.soltetec.newstar.module.live.support.mqtt;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class LiveMessageListener<T> {

    private String[] topics;
    private String[] events;

    public final void addTopics(String... topics) {
        this.topics = topics;
    }

    public final void addEvents(String... events) {
        this.events = events;
    }

    public abstract void onMessage(T message);

    /**
     * Reads T from the direct generic superclass, so it works only for a class declared as
     * extending LiveMessageListener with a concrete type. For a raw subclass the cast throws, and
     * onMessageReceived catches the error.
     */
    protected Type getType() {
        Type superClass = this.getClass().getGenericSuperclass();
        return ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    /**
     * Passes only when the topic is in topics and the cmd is in events; with no topics set,
     * nothing passes. For example, topics A and events message accept a message on A with cmd
     * message but reject cmd delete. A missing cmd or an unset events array yields false.
     */
    protected boolean shouldProcess(final String topic, JSONObject object) {
        try {
            if (topics != null && topics.length > 0) {
                boolean isFind = false;
                for (String t : topics) {
                    if (t.equals(topic)) {
                        isFind = true;
                        break;
                    }
                }

                if (!isFind) {
                    return false;
                }

                String cmd = object.getString("cmd");
                isFind = false;
                for (String e : events) {
                    if (e.equals(cmd)) {
                        isFind = true;
                        break;
                    }
                }
                return isFind;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onMessageReceived(final String topic, JSONObject object) {

        Log.d("LML", "onMessageReceived: " + topic + "======" + object.toString());
        if (shouldProcess(topic, object)) {
            try {
                Type type = getType();
                // A String listener gets the whole JSON text, envelope included. Other types get
                // only the data field, parsed by Gson.
                if (type == String.class) {
                    onMessage((T) object.toString());
                } else {
                    Gson gson = new Gson();
                    onMessage(gson.fromJson(object.get("data").toString(), type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
