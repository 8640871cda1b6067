/*
 * A map capped at capacity that evicts the oldest-inserted keys first. put never replaces a key
 * already present and returns the stored value, and reads do not change eviction order.
 */
package com.nortevio.stock.chart.util;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 带大小限制的缓存
 */
public class BoundedCache<K, V> {

    private int capacity;
    private ConcurrentMap<K, V> map;
    private ArrayDeque<K> insertionOrder;

    public BoundedCache(int capacity) {
        this.capacity = capacity;
        this.map = new ConcurrentHashMap();
        this.insertionOrder = new ArrayDeque<>();
    }

    public V get(K key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        V presentValue = map.get(key);
        if (presentValue != null) {
            return presentValue;
        }
        // Removes the oldest keys until there is room; with capacity 2 holding a and b, putting c
        // evicts a.
        while (map.size() >= capacity) {
            K eldestKey = insertionOrder.pollFirst();
            if (eldestKey != null) {
                map.remove(eldestKey);
            }
        }
        insertionOrder.offerLast(key);
        // putIfAbsent keeps a value inserted meanwhile by another caller and returns that value
        // instead.
        V existingValue = map.putIfAbsent(key, value);
        return existingValue != null ? existingValue : value;
    }

    public void clear() {
        map.clear();
        insertionOrder.clear();
    }

}
