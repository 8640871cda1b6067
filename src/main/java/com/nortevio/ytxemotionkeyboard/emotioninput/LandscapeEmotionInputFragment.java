/*
 * Landscape variant with its own layout, which must still contain every view bindViews looks up.
 * Instead of moving the icon row, it restyles the input. When the keyboard or panel opens, submit
 * and counters appear and the backgrounds switch to the inputting drawables. On close they are
 * hidden, with INVISIBLE keeping the counters' space, and focus is cleared.
 */
package com.nortevio.ytxemotionkeyboard.emotioninput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.ytxemotionkeyboard.R;

public class LandscapeEmotionInputFragment extends EmotionInputFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji_keyboard_land, container, false);
    }
    @Override
    protected void moveIconToTop() {
        submitText.setVisibility(View.GONE);
        directEditContainer.setBackgroundResource(R.drawable.bg_edit_normal_landscape);
        editContainer.setBackgroundResource(R.drawable.bg_edittext_bottom);
        numberLimitText.setVisibility(View.INVISIBLE);
        maxNumberText.setVisibility(View.INVISIBLE);
        clearEditFocus();
    }

    @Override
    protected void moveIconToBottom() {
        submitText.setVisibility(View.VISIBLE);
        directEditContainer.setBackgroundResource(R.drawable.bg_edit_inputing_landscape);
        editContainer.setBackgroundResource(R.color.bg_edittext_color_landscape);
        numberLimitText.setVisibility(View.VISIBLE);
        maxNumberText.setVisibility(View.VISIBLE);
    }
}
