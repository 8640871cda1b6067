package com.hyphenate.im.easeui;

/**
 * The chat UI's settings: this app shows avatars in its IM lists as rounded squares.
 */
public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private final AvatarOptions avatarOptions = new AvatarOptions(2);

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public AvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    /** The avatar shape, as EaseImageView.setShapeType takes it. */
    public static class AvatarOptions {
        public final int avatarShape;

        AvatarOptions(int avatarShape) {
            this.avatarShape = avatarShape;
        }
    }
}
