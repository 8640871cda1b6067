/*
 * Turns on teacher-note mode, which only replaces the input hint.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

public class TeacherNoteEmotionInputFragment extends EmotionInputFragment {

    @Override
    protected boolean isTeacherNoteMode() {
        return true;
    }
}
