package com.hyphenate.chat;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Hyphenate IM SDK: the groups that the logged-in user has joined. */
public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager() {
    }

    /** Reads the joined groups from the IM server (on the calling thread). */
    public void loadAllGroups() {
        try {
            JSONArray joined = EMClient.getInstance().cloud().get("groups").optJSONArray("groups");
            synchronized (this) {
                groups.clear();
                for (int i = 0; joined != null && i < joined.length(); i++) {
                    JSONObject group = joined.getJSONObject(i);
                    groups.put(group.getString("groupId"), new EMGroup(group.getString("groupId"),
                            group.optString("groupName"), group.optInt("memberCount")));
                }
            }
        } catch (IOException | org.json.JSONException e) {
            Log.w("EMGroupManager", "groups not loaded", e);
        }
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    synchronized void clear() {
        groups.clear();
    }
}
