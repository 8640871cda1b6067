package com.nortevio.ngt.player;

/**
 * Posted on the EventBus when the network changes; subscribers read the new state from
 * {@link DeviceUtils}.
 */
public class NetworkChangeEvent {
}
