/*
 * Builds MQTT subscriptions for live features. Each method derives topic names through Topic, then
 * sets those topics and the accepted cmd events on the listener. It records the topics and the
 * listener in a LiveSubscription, then registers the listener and subscribes through the
 * LiveConnectionManager singleton. The returned LiveSubscription is the handle for unsubscribing
 * later. Because addTopics and addEvents replace any earlier values, reusing one listener for a
 * second subscription overwrites its first filter.
 */
package com.soltetec.newstar.module.live.support.mqtt;

import java.util.Arrays;
import java.util.List;

public class LiveConnectionApi {


    /**
     * Accepts message, delete, delinteract and userCount events on the room topic derived from
     * roomNo.
     */
    public static LiveSubscription subscribeLiveRoom(String roomNo, String topicCate, String version, LiveMessageListener listener) {
        String topic = Topic.getTopicClientRoom(roomNo);
        listener.addTopics(topic);
        listener.addEvents(Event.MESSAGE, Event.DELETE, Event.DELINTERACT, Event.USER_COUNT);
        LiveSubscription subscription = new LiveSubscription();
        subscription.add(topic);
        subscription.setListener(listener);
        LiveConnectionManager.getInstance().subscribe(listener, topic);
        return subscription;
    }

    /**
     * Subscribes to the script topic built from topicCate and clientId and accepts only script
     * events.
     */
    public static LiveSubscription subscribeQuestionAnswer(String topicCate, String clientId, LiveMessageListener listener) {
        String topic = Topic.getTopicClientInfo("script",topicCate, clientId);
        listener.addTopics(topic);
        listener.addEvents(Event.SCRIPT);
        LiveSubscription subscription = new LiveSubscription();
        subscription.add(topic);
        subscription.setListener(listener);
        LiveConnectionManager.getInstance().subscribe(listener, topic);
        return subscription;
    }


    public static LiveSubscription subscribeLiveRoomInfo(String roomNo, LiveMessageListener listener) {
        // Wraps a single room number in a one-element list and delegates to the list overload.
        return subscribeLiveRoomInfo(Arrays.asList(roomNo), listener);
    }

    /**
     * Builds one room topic per entry. An empty list yields an empty topic array, which
     * shouldProcess treats as matching nothing.
     */
    public static LiveSubscription subscribeLiveRoomInfo(List<String> roomNo, LiveMessageListener listener) {
        String[] topics = new String[roomNo.size()];
        for (int i = 0; i < roomNo.size(); i++) {
            topics[i] = Topic.getTopicClientRoom(roomNo.get(i));
        }
        listener.addTopics(topics);
        listener.addEvents(Event.ROOMINFO, Event.USER_COUNT);
        LiveSubscription subscription = new LiveSubscription();
        subscription.add(topics);
        subscription.setListener(listener);
        LiveConnectionManager.getInstance().subscribe(listener, topics);
        return subscription;
    }
}
