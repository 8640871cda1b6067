/*
 * Launched with a room number and period, it requests that room from the live API on an IO thread.
 * On the main thread it then places a room fragment in the container. ProgressContent moves from
 * progress to error, empty or content: its error tap repeats the request and its empty tap closes
 * the screen. The back key first turns a landscape screen to portrait.
 */
package com.soltetec.newstar.module.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.sina.ggt.widget.ProgressContent;
import com.soltetec.newstar.module.live.support.http.LiveApiFactory;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.NewLiveRoom;
import com.soltetec.newstar.module.live.text.TextLiveFragment;
import com.soltetec.newstar.module.live.video.LiveRoomFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A live room, by room number and period: it loads the room, then shows the video room for a room
 * with video and the text room otherwise.
 */
public class LiveActivity extends AppCompatActivity {
    private static final String KEY_ROOM_ID = "roomID";
    private static final String KEY_PERIOD_NO = "periodNo";

    ProgressContent progressContent;

    /**
     * Both values are read back from the extras on every request, so a retry sends the same room
     * and period.
     */
    public static Intent createIntent(Context context, String roomId, String periodNo) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_PERIOD_NO, periodNo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {
                finish();
            }

            @Override
            public void onErrorClick() {
                loadRoom();
            }
        });
        // After recreation the fragment manager restores the room fragment it already holds, so
        // the room is requested only on a first start.
        if (savedInstanceState == null) {
            loadRoom();
        }
    }

    private void loadRoom() {
        progressContent.showProgress();
        // The network call runs on the IO scheduler and its result is delivered on the main
        // thread, where fragments and views can be changed.
        LiveApiFactory.getNewLiveApi()
                .getRoomByRoomNo(getIntent().getStringExtra(KEY_ROOM_ID), getIntent().getStringExtra(KEY_PERIOD_NO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<Result<NewLiveRoom>>() {
                    @Override
                    public void onSuccess(Result<NewLiveRoom> result) {
                        showRoom(result.data);
                    }

                    @Override
                    public void onFailed(RetrofitException e) {
                        progressContent.showError();
                    }
                });
    }

    private void showRoom(NewLiveRoom room) {
        // The answer can arrive after the activity is finishing or has saved its state. A
        // transaction committed then would throw, so the result is dropped.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // A successful reply without a room shows the empty state, and tapping that state finishes
        // the activity.
        if (room == null) {
            progressContent.showEmpty();
            return;
        }
        // isVideoLive chooses between the two fragments. replace removes any room fragment already
        // in the container, so an error retry leaves only one fragment there.
        Fragment fragment = room.isVideoLive() ? LiveRoomFragment.newInstance(room) : TextLiveFragment.newInstance(room);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_live_container, fragment).commit();
        progressContent.showContent();
    }

    /** Back leaves landscape first, as the room's own back button does. */
    @Override
    public void onBackPressed() {
        // Only SCREEN_ORIENTATION_LANDSCAPE is checked here. Every other orientation goes to the
        // normal back handling.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }
}
