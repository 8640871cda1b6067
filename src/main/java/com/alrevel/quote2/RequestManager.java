package com.alrevel.quote2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The requests sent on the quote connection: each gets a new id under its key, and an answer's id
 * finds the request last put under that key.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, String> keys = new ConcurrentHashMap<>();
    private final Map<String, Object> requests = new ConcurrentHashMap<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public long generateRequestId(String key) {
        long id = lastId.incrementAndGet();
        keys.put(id, key);
        return id;
    }

    public void putRequest(String key, Object request) {
        requests.put(key, request);
    }

    public Object getRequest(long reqId) {
        String key = keys.get(reqId);
        return key == null ? null : requests.get(key);
    }
}
