/*
 * Handle returned by LiveConnectionApi that remembers a listener and its topics, so that one call
 * can unsubscribe both.
 */
package com.soltetec.newstar.module.live.support.mqtt;

public class LiveSubscription {

    private String[] topics;
    private LiveMessageListener listener;

    void add(String... topics) {
        this.topics = topics;
    }

    void setListener(LiveMessageListener listener) {
        this.listener = listener;
    }

    public void unSubscribe() {
        LiveConnectionManager.getInstance().unSubscribe(listener, topics);
        // The fields are cleared afterwards, so a second call passes nulls and does nothing.
        listener = null;
        topics = null;
    }
}
