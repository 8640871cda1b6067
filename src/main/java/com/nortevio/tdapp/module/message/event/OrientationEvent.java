/*
 * Wraps a single int orientation value in an object so it can be passed around as an event.
 */
package com.nortevio.tdapp.module.message.event;

public class OrientationEvent {
    public int orientation;

    public OrientationEvent(int orientation) {
        this.orientation = orientation;
    }
}
