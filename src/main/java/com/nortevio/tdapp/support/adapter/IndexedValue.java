/*
 * Holder that pairs a value with its position and a visible flag. Visible defaults to true unless
 * the three-argument constructor supplies a visibility.
 */
package com.nortevio.tdapp.support.adapter;

public class IndexedValue<V> {
    public V value;
    public int position;
    public boolean visible;

    public IndexedValue(int position, V value) {
        this.visible = true;
        this.position = position;
        this.value = value;
    }

    public IndexedValue(int position, V value, boolean visibility) {
        this.visible = true;
        this.position = position;
        this.value = value;
        this.visible = visibility;
    }
}
