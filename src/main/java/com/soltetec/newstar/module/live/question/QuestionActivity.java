/*
 * Hosts the question page of a room in one container: createIntent packs the room number, period
 * number and room name as extras, and onCreate passes them to QuestionFragment.newInstance. Any
 * extra the intent lacks arrives as null.
 */
package com.soltetec.newstar.module.live.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.soltetec.newstar.module.live.R;

/**
 * Questions to the teacher of a room: the user's questions, the answers, and the box to ask.
 */
public class QuestionActivity extends AppCompatActivity {
    private static final String KEY_ROOM_NO = "roomNo";
    private static final String KEY_PERIOD_NO = "periodNo";
    private static final String KEY_ROOM_NAME = "roomName";

    /**
     * Callers should build the intent here so the keys match what onCreate reads.
     */
    public static Intent createIntent(Context context, String roomNo, String periodNo, String roomName) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra(KEY_ROOM_NO, roomNo);
        intent.putExtra(KEY_PERIOD_NO, periodNo);
        intent.putExtra(KEY_ROOM_NAME, roomName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_question);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // only on a fresh start avoids replacing the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_question_container, QuestionFragment.newInstance(getIntent().getStringExtra(KEY_ROOM_NO),
                            getIntent().getStringExtra(KEY_PERIOD_NO), getIntent().getStringExtra(KEY_ROOM_NAME)))
                    .commit();
        }
    }
}
