package com.nortevio.ngt.quotation.socket;

/**
 * Subscribes topics on the shared quotation socket, connecting it first where it is not connected
 * yet; the returned subscription unsubscribes them again.
 */
public class QuotationSubscriber {

    public static TopicSubscription subscribeTopics(String... topics) {
        QuotationSocket socket = QuotationSocket.canReconnect();
        socket.connect();
        socket.subscribe(topics);
        TopicSubscription subscription = new TopicSubscription();
        subscription.setSymbols(topics);
        return subscription;
    }

    /** A stock's full quote and reference data. */
    public static TopicSubscription subscribeStocks(String[] codes) {
        String[] topics = new String[codes.length * 2];
        for (int i = 0; i < codes.length; i++) {
            topics[2 * i] = codes[i];
            topics[2 * i + 1] = codes[i] + QuoteKeys.INDEX_SUFFIX;
        }
        return subscribeTopics(topics);
    }

    /** A Hong Kong code's real-time quote. */
    public static TopicSubscription subscribeIndex(String code) {
        return subscribeTopics(QuoteKeys.RT_HK + code);
    }
}
