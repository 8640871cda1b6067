package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.nortevio.domain.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Hyphenate IM SDK, which no registry serves: the client of the IM server (the
 * stand-in server's easemob.example routes, reached through the app's StandInServer setting). A
 * login checks the account and password there, opens the user's conversations kept from earlier
 * logins on this device, takes in the messages that waited for the user,
 * then a thread asks the server for new messages every second and hands them to the chat manager
 * until the logout.
 */
public class EMClient {
    private static final String TAG = "EMClient";
    /** How often the receiving thread asks the server for new messages. */
    static final long SYNC_INTERVAL_MS = 1000;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private volatile String currentUser;
    private volatile String token;
    /** The IM cloud that the session logged in to: its calls stay there. */
    private volatile String server;
    /** The last message sequence number taken in; a new login starts over. */
    private long synced;
    private int session;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    /** The IM account logged in, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Logs in on a thread of its own; the callback hears the result there: onError with the
     * server's code (202 wrong password, 204 no such account, 305 account banned) or onSuccess,
     * once the messages that waited have been taken in.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int mySession;
                try {
                    String at = StandInServer.url("https://easemob.example/");
                    JSONObject reply = new Cloud(at, null).post("login", "username=" + encode(username) + "&password=" + encode(password));
                    if (!reply.optBoolean("ok")) {
                        callback.onError(reply.optInt("code"), reply.optString("error"));
                        return;
                    }
                    synchronized (EMClient.this) {
                        stop();
                        currentUser = username;
                        chatManager.open(username);
                        token = reply.getString("token");
                        server = at;
                        mySession = session;
                    }
                    sync(mySession);
                } catch (IOException | JSONException e) {
                    callback.onError(2, "network: " + e);
                    return;
                }
                receive(mySession);
                callback.onSuccess();
            }
        }, "em-login").start();
    }

    /** Ends the session: the receiving stops, the groups go; the conversations stay stored for the user's next login. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            stop();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void stop() {
        session++;
        currentUser = null;
        token = null;
        synced = 0;
        chatManager.open(null);
        groupManager.clear();
    }

    private void receive(final int mySession) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(SYNC_INTERVAL_MS);
                        if (!sync(mySession)) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (IOException | JSONException e) {
                        Log.w(TAG, "sync failed, trying again", e);
                    }
                }
            }
        }, "em-receive");
        thread.setDaemon(true);
        thread.start();
    }

    /** Takes in the messages after the last one taken; false once the session is over. */
    private boolean sync(int mySession) throws IOException, JSONException {
        long since;
        synchronized (this) {
            if (session != mySession) {
                return false;
            }
            since = synced;
        }
        JSONObject reply = cloud().get("sync?since=" + since);
        synchronized (this) {
            if (session != mySession) {
                return false;
            }
            synced = reply.getLong("seq");
        }
        chatManager.receive(reply.getJSONArray("messages"));
        return true;
    }

    Cloud cloud() {
        return new Cloud(server, token);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Calls to the IM server, with the session's token. */
    static final class Cloud {
        private final String server;
        private final String token;

        Cloud(String server, String token) {
            this.server = server;
            this.token = token;
        }

        JSONObject get(String path) throws IOException, JSONException {
            return call("GET", path, null);
        }

        JSONObject post(String path, String form) throws IOException, JSONException {
            return call("POST", path, form);
        }

        private JSONObject call(String method, String path, String form) throws IOException, JSONException {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(server + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                connection.disconnect();
            }
        }
    }
}
