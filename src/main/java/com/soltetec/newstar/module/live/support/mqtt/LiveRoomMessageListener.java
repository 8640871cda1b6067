/*
 * Raw-typed listener that skips the generic conversion. It dispatches each accepted message by its
 * cmd to a typed hook that subclasses override, and every hook defaults to doing nothing.
 */
package com.soltetec.newstar.module.live.support.mqtt;

import com.google.gson.Gson;
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomMessageListener extends LiveMessageListener {

    /**
     * Final and empty because the overridden onMessageReceived never calls it; subclasses use the
     * typed hooks instead.
     */
    @Override
    public final void onMessage(Object message) {
        //do nothing
    }


    protected void onMessage(NewLiveComment comment) {

    }

    protected void onLiveRoomInfo(NewLiveRoom newLiveRoom) {

    }

    protected void onQuestionAnswer(QuestionListItemInfo extraData) {

    }

    protected void onlineCountChanged(int amount) {

    }

    protected void onDelMessage(NewLiveComment extraData) {

    }

    @Override
    protected void onMessageReceived(String topic, JSONObject object) {
        // shouldProcess still applies, so only cmds registered through addEvents reach these
        // branches. For example, subscribeLiveRoom enables message, delete, delinteract and
        // userCount, so the roominfo and script branches stay idle for that subscription.
        if (shouldProcess(topic, object)) {
            try {
                String cmd = object.getString("cmd");
                if (cmd.equals(Event.MESSAGE)) {
                    Gson gson = new Gson();
                    onMessage(gson.fromJson(object.get("data").toString(), NewLiveComment.class));
                } else if (cmd.equals(Event.DELETE) || cmd.equals(Event.DELINTERACT)) {
                    Gson gson = new Gson();
                    onDelMessage(gson.fromJson(object.get("data").toString(), NewLiveComment.class));
                } else if (cmd.equals(Event.ROOMINFO)) {
                    Gson gson = new Gson();
                    onLiveRoomInfo(gson.fromJson(object.get("data").toString(), NewLiveRoom.class));
                } else if (cmd.equals(Event.SCRIPT)) {
                    Gson gson = new Gson();
                    onQuestionAnswer(gson.fromJson(object.get("data").toString(), QuestionListItemInfo.class));
                } else if (cmd.equals(Event.USER_COUNT)) {
                    // userCount expects data to be an object holding an int onlineUserCount;
                    // otherwise a JSONException is caught and printed.
                    JSONObject data = object.getJSONObject("data");
                    int onlineUserCount = data.getInt("onlineUserCount");
                    onlineCountChanged(onlineUserCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
