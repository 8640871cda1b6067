package com.soltetec.newstar.module.live.event;

/**
 * An image of a comment has loaded (or was cleared), so the list's height may have changed.
 */
public class ImageLoadedEvent {
}
