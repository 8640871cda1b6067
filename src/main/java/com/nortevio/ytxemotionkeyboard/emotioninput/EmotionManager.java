/*
 * A Builder picks one of four input fragment classes, each created through newFragment without
 * arguments, and each use*Handler call replaces the previous choice. The instance methods forward
 * to that fragment and do nothing, or return false, when no handler was chosen. The enabled flag
 * is static, so it is shared by all managers and is read by EmotionCompleteFragment when it builds
 * its grids.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.view.View;

import com.nortevio.ytxemotionkeyboard.callback.InputCallback;

public class EmotionManager {

    private EmotionInputFragment keyboard;

    private EmotionManager() {
    }

    public void bindView(View containerView) {
        if (keyboard == null) return;
        keyboard.setContentView(containerView);
    }

    public void attachKeyboard(InputCallback callback) {
        if (keyboard == null) return;
        keyboard.setCallback(callback);
    }

    public boolean isShowing() {
        if (keyboard == null) return false;
        return keyboard.isKeyboardShown();
    }

    public void hide() {
        if (keyboard == null) return;
        keyboard.resetInput();
    }

    public EmotionInputFragment getKeyboard() {
        return keyboard;
    }

    /**
     * Static, so setEnabled on any Builder affects every manager; it stays null until it is set.
     */
    private static Boolean enabled; //是否启用 表情点击标签

    public static Boolean getEnabled() {
        return enabled;
    }

    /**
     * The manager is created in the constructor, and build returns that same instance every time.
     */
    public static class Builder {
        EmotionManager keyboard;

        public Builder() {
            keyboard = new EmotionManager();
        }

        public Builder useDefaultHandler() {
            keyboard.keyboard = BaseEmotionFragment.newFragment(EmotionInputFragment.class, null);
            return this;
        }

        public Builder useSecondHandler() {
            keyboard.keyboard = BaseEmotionFragment.newFragment(LandscapeEmotionInputFragment.class, null);
            return this;
        }

        public Builder useThirdHandler() {
            keyboard.keyboard = BaseEmotionFragment.newFragment(CommentEmotionInputFragment.class, null);
            return this;
        }

        public Builder useFourthHandler() {
            keyboard.keyboard = BaseEmotionFragment.newFragment(TeacherNoteEmotionInputFragment.class, null);
            return this;
        }

        public Builder setEnabled(Boolean status) {
            enabled = status;
            return this;
        }

        public EmotionManager build() {
            return keyboard;
        }
    }
}
