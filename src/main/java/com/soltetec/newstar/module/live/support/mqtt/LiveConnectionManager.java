/*
 * Process-wide singleton that owns one MQTT Connection and passes incoming messages on to the
 * registered LiveMessageListeners. init must run first, because it creates the connection and
 * attaches the internal listener. Before init, subscribe, publish and connect do nothing, while
 * disconnect and the connection-listener methods require the connection to exist. For each
 * incoming message, a roominfo cmd is first parsed and handed to the AppBridger. The message is
 * then offered to every listener, and each listener filters by its own topics and events.
 */
package com.soltetec.newstar.module.live.support.mqtt;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.sina.ggt.mqttprovider.mqtt.Connection;
import com.sina.ggt.mqttprovider.mqtt.ConnectionListener;
import com.sina.ggt.mqttprovider.mqtt.MessageListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class LiveConnectionManager {

    private static final String TAG = "LiveConnectionManager";

    public static LiveConnectionManager getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }


    /**
     * The holder idiom creates INSTANCE when this nested class is first loaded, on the first
     * getInstance call. JVM class initialization guarantees that happens once.
     */
    private static final class SingleInstanceHolder {
        private static final LiveConnectionManager INSTANCE = new LiveConnectionManager();
    }

    private Context context;
    private Connection connection;
    /**
     * A copy-on-write set lets listeners be added or removed while onMessageReceived iterates over
     * a snapshot. The same listener object is held only once.
     */
    private CopyOnWriteArraySet<LiveMessageListener> messageListeners = new CopyOnWriteArraySet<>();

    boolean debug;
    private AppBridger appBridger;


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public AppBridger getAppBridger() {
        return appBridger;
    }

    /**
     * Runs only while context or appBridger is still null, so a call after a full init is ignored,
     * along with its mqtt address. A null appBridger leaves the condition open, and the next call
     * builds a new connection.
     */
    public void init(Context context, String mqtt, AppBridger appBridger) {
        if (this.context == null || this.appBridger == null) {
            this.context = context;
            this.appBridger = appBridger;
            newConnection(mqtt);
        }
    }


    /**
     * Replaces the connection reference and attaches the internal message listener to the new
     * connection.
     */
    private void newConnection(String mqtt) {
        connection = new Connection(context, mqtt);
        initListener();
    }

    private void initListener() {
        connection.addMessageListener(messageListener);
    }


    /**
     * Does nothing before init; otherwise the bytes are handed to the connection as given.
     */
    public void publish(String clientId, byte[] data) {
        if (connection != null) {
            connection.publish(clientId, data);
        }
    }


    public void connect() {
        if (connection != null) {
            connection.connect();
        }
    }

    /**
     * Null messages are dropped. Every listener receives each non-null message and decides for
     * itself whether to handle it.
     */
    private void onMessageReceived(String realTopic, final JSONObject message) {
        if (message != null) {
            for (LiveMessageListener messageListener : messageListeners) {
                messageListener.onMessageReceived(realTopic, message);
            }
        }
    }


    /**
     * 添加mqtt订阅消息回调
     *
     * @param listener
     */
    public void addMessageListener(LiveMessageListener listener) {
        // A null listener is ignored, so subscribe with a null listener still subscribes the
        // topics.
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    /**
     * 移除mqtt订阅消息回调
     *
     * @param listener
     */
    public void removeMessageListener(LiveMessageListener listener) {
        if (listener != null) {
            messageListeners.remove(listener);
        }
    }

    /**
     * Returns false before init as well as when disconnected.
     */
    public boolean isConnect() {
        return connection != null && connection.isConnected();
    }


    /**
     * 添加MQTT连接状态回调
     *
     * @param listener
     */
    public void addConnectionListener(ConnectionListener listener) {
        connection.addConnectionListener(listener);
    }

    /**
     * 移除MQTT连接状态回调
     *
     * @param listener
     */
    public void removeConnectionListener(ConnectionListener listener) {
        connection.removeConnectionListener(listener);
    }

    public void disconnect() {
        connection.disconnect();
    }


    /**
     * 为列表中的使用者订阅一个或多个主题
     */
    public void subscribe(LiveMessageListener listener, String... topics) {
        // Nothing happens before init. The listener is registered before the topics are
        // subscribed, and a null topics array only registers the listener.
        if (connection != null) {
            addMessageListener(listener);
            if (topics != null) {
                connection.subscribe(topics);
            }
        }
    }


    /**
     * 为列表中的使用者取消订阅一个或多个主题
     *
     * @param topics
     */
    public void unSubscribe(LiveMessageListener listener, String... topics) {
        // The listener is removed even when topics is null or empty; in that case no unsubscribe
        // is sent to the connection.
        if (connection != null) {
            removeMessageListener(listener);
            if (topics != null && topics.length > 0) {
                connection.unSubscribe(topics);
            }
        }
    }

    /**
     * Callbacks the host app supplies to init. The internal listener calls onLiveRoomInfo for each
     * roominfo message.
     */
    public interface AppBridger {

        String getUId();

        void onLiveRoomInfo(NewLiveRoom newLiveRoom);
    }


    /**
     * Internal connection callback. A message without a string cmd field throws inside the try,
     * the error is printed, and the message reaches no listener.
     */
    private MessageListener<JSONObject> messageListener = new MessageListener<JSONObject>() {
        @Override
        public void onMessageReceived(final String topic, final JSONObject message) {
            Log.d(TAG, "onMessageReceived: " + message.toString());
            try {
                String cmd = message.getString("cmd");
                if (cmd.equals(Event.ROOMINFO)) {
                    // Here the whole message is parsed into NewLiveRoom, while
                    // LiveRoomMessageListener parses only its data field for the same cmd.
                    appBridger.onLiveRoomInfo(new Gson().fromJson(message.toString(), NewLiveRoom.class));
                }

                Log.d(TAG, "----receiver message topic: " + topic + ", data: " + message.toString());
                // roominfo messages also continue to the listeners, so both the bridger and any
                // subscribed listener see them.
                LiveConnectionManager.this.onMessageReceived(topic, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
