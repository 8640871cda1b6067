package com.nortevio.ytxemotionkeyboard.observer;

/**
 * An emoji input that an activity holds, as kept by {@link EmotionRegistry}.
 */
public interface EmotionCallbacks {
}
