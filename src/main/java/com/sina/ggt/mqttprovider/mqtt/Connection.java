/*
 * Wraps one Paho MqttAsyncClient that has in-memory persistence and a random client id. The topics
 * map counts the callers of each topic: subscribe raises the counts, then either subscribes on the
 * broker or starts connect, whose success handler subscribes every counted topic and tells the
 * connection listeners. Paho calls back on its own threads; messages are parsed to JSON there, and
 * both messages and connection changes are posted to the main thread. The connecting flag, guarded
 * by the object lock, keeps connect from starting a second attempt while one is pending.
 */
package com.sina.ggt.mqttprovider.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One MQTT connection to a broker (tcp://host:port). It connects as it is made and again whenever
 * it is asked to subscribe while down; the topics asked for are subscribed on every (re)connect.
 * A topic subscribed by several callers stays subscribed until each has unsubscribed it.
 * Messages are JSON objects, handed to the listeners on the main thread.
 */
public class Connection {
    private static final String TAG = "MqttConnection";

    /**
     * Main-looper handler, so listeners always run on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write sets let listeners be added or removed while a posted loop is iterating, and
     * they ignore duplicates.
     */
    private final Set<MessageListener<JSONObject>> messageListeners = new CopyOnWriteArraySet<>();
    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    /**
     * Topic to number of unmatched subscribe calls: subscribe("a") twice gives a=2, and the broker
     * unsubscribes "a" only after the second unSubscribe("a").
     */
    private final Map<String, Integer> topics = new ConcurrentHashMap<>();
    private MqttAsyncClient client;
    /**
     * True from the moment a connect call is issued until its success, its failure or a
     * synchronous exception; read and written under the object lock.
     */
    private boolean connecting;

    public Connection(Context context, String serverUri) {
        try {
            // A random id per instance, so two Connections to one broker don't displace each
            // other.
            client = new MqttAsyncClient(serverUri, "android-" + UUID.randomUUID(), new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // Only reported, never retried here; the next subscribe call starts a
                    // reconnect.
                    notifyConnection(false);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    onMessage(topic, message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
        } catch (MqttException e) {
            // When the address is rejected, client stays null, and connect, isConnected, publish
            // and disconnect all do nothing.
            Log.e(TAG, "bad broker address " + serverUri, e);
        }
        connect();
    }

    private void onMessage(String topic, MqttMessage message) {
        try {
            // The payload is decoded as UTF-8; anything that is not a JSON object is logged and
            // reaches no listener.
            final JSONObject json = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
            main.post(() -> {
                for (MessageListener<JSONObject> listener : messageListeners) {
                    listener.onMessageReceived(topic, json);
                }
            });
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON message on " + topic);
        }
    }

    private void notifyConnection(boolean connected) {
        main.post(() -> {
            for (ConnectionListener listener : connectionListeners) {
                listener.onConnectionChanged(connected);
            }
        });
    }

    public synchronized void connect() {
        // Returning early while connected or while an attempt is pending means many subscribe
        // calls made while down start only one attempt.
        if (client == null || client.isConnected() || connecting) {
            return;
        }
        connecting = true;
        MqttConnectOptions options = new MqttConnectOptions();
        // A clean session makes the broker drop subscriptions when the connection ends, which is
        // why onSuccess subscribes every counted topic again.
        options.setCleanSession(true);
        // In seconds.
        options.setConnectionTimeout(10);
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    synchronized (Connection.this) {
                        connecting = false;
                    }
                    // Topics added while the attempt was pending were only counted, so this
                    // snapshot picks them up.
                    subscribeOnBroker(topics.keySet().toArray(new String[0]));
                    notifyConnection(true);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable error) {
                    synchronized (Connection.this) {
                        connecting = false;
                    }
                    // Nothing retries here; clearing connecting lets the next connect or subscribe
                    // try again.
                    Log.w(TAG, "can't connect to the broker: " + error);
                }
            });
        } catch (MqttException e) {
            connecting = false;
            Log.w(TAG, "can't connect to the broker", e);
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void disconnect() {
        try {
            if (isConnected()) {
                client.disconnect();
            }
        } catch (MqttException e) {
            Log.w(TAG, "disconnect", e);
        }
    }

    public void addMessageListener(MessageListener<JSONObject> listener) {
        messageListeners.add(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public synchronized void subscribe(String... newTopics) {
        for (String topic : newTopics) {
            // Each call adds one to the topic's count, even for a topic already subscribed.
            topics.merge(topic, 1, Integer::sum);
        }
        if (isConnected()) {
            // Only the new topics are sent; while down, connect's success handler subscribes all
            // counted topics.
            subscribeOnBroker(newTopics);
        } else {
            connect();
        }
    }

    private void subscribeOnBroker(String[] subscribe) {
        // An empty array, e.g. a reconnect with no counted topics, makes no broker call.
        if (subscribe.length == 0) {
            return;
        }
        try {
            // The zero-filled array puts every topic at QoS 0.
            client.subscribe(subscribe, new int[subscribe.length]);
        } catch (MqttException e) {
            Log.w(TAG, "subscribe", e);
        }
    }

    public synchronized void unSubscribe(String... oldTopics) {
        List<String> unused = new ArrayList<>();
        for (String topic : oldTopics) {
            // A topic that was never subscribed is skipped rather than driven negative; a count
            // that reaches 0 removes the topic.
            if (topics.containsKey(topic) && topics.merge(topic, -1, Integer::sum) <= 0) {
                topics.remove(topic);
                unused.add(topic);
            }
        }
        try {
            // While down, nothing is sent, but the topic has already left the map, so the next
            // reconnect won't subscribe it.
            if (isConnected() && !unused.isEmpty()) {
                client.unsubscribe(unused.toArray(new String[0]));
            }
        } catch (MqttException e) {
            Log.w(TAG, "unsubscribe", e);
        }
    }

    public void publish(String topic, byte[] data) {
        try {
            if (isConnected()) {
                // QoS 0 and not retained; a publish made while disconnected is dropped without a
                // log.
                client.publish(topic, data, 0, false);
            }
        } catch (MqttException e) {
            Log.w(TAG, "publish", e);
        }
    }
}
