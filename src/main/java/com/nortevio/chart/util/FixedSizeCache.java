package com.nortevio.chart.util;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 可以设置最大容量的缓存
 */
public class FixedSizeCache<K, V> {

    private int maximumSize;
    private ConcurrentMap<K, V> cache;
    private ArrayDeque<K> keyQueue;

    public FixedSizeCache(int maximumSize) {
        this.maximumSize = maximumSize;
        this.cache = new ConcurrentHashMap<>();
        this.keyQueue = new ArrayDeque<>();
    }

    public V get(K key) {
        return cache.get(key);
    }

    /**
     * put，已存在时不替换并返回旧值，否则返回新值
     */
    public V put(K key, V newValue) {
        V existing = cache.get(key);
        if (existing != null) {
            return existing;
        }
        // Oldest keys are evicted before inserting a new key, until
        // the size is below maximumSize.
        while (cache.size() >= maximumSize) {
            K removed = keyQueue.pollFirst();
            if (removed != null) {
                cache.remove(removed);
            }
        }
        // Only keys not already present reach this point, so each cached key is queued once.
        keyQueue.offerLast(key);
        V oldValue = cache.putIfAbsent(key, newValue);
        if (oldValue != null) { // 若原key对应的oldValue不为null，则直接返回，不替换
            return oldValue;
        }
        return newValue;
    }

    public void clear() {
        cache.clear();
        keyQueue.clear();
    }
}
