/*
 * Shows one room's bulletins in a list, each row with its formatted time and text. newInstance
 * stores the room id in the arguments. onViewCreated binds the list to a long-lived adapter, wires
 * the progress view and starts load, which also runs again from the empty and error states. load
 * fetches the bulletins from LiveRepository and switches the progress view to content, empty or
 * error.
 */
package com.soltetec.newstar.module.live.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.sina.ggt.widget.ProgressContent;
import com.soltetec.newstar.module.live.LiveRepository;
import com.soltetec.newstar.module.live.R;
import com.soltetec.newstar.module.live.support.TimeFormatUtil;
import com.soltetec.newstar.module.live.support.http.data.Bulletin;

import java.util.List;

/**
 * The notices of a text room, newest first.
 */
public class BulletinFragment extends Fragment {
    /**
     * Key under which newInstance writes the room id and load reads it back.
     */
    private static final String KEY_ROOM_ID = "room_id";
    /**
     * Created once with the fragment, so the adapter outlives a recreated view and is rebound to
     * each new list in onViewCreated.
     */
    private final BaseQuickAdapter<Bulletin, BaseViewHolder> adapter = new BaseQuickAdapter<Bulletin, BaseViewHolder>(R.layout.item_live_bulletin) {
        @Override
        protected void convert(BaseViewHolder helper, Bulletin item) {
            helper.setText(R.id.tv_time, TimeFormatUtil.formatDateTimestamp(item.getCreateTime()));
            helper.setText(R.id.tv_content, item.getContent());
        }
    };
    private ProgressContent progressContent;

    /**
     * The room id goes into the arguments rather than a field because the system restores a
     * fragment's arguments when it recreates the fragment.
     */
    public static BulletinFragment newInstance(String roomId) {
        BulletinFragment fragment = new BulletinFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ROOM_ID, roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Must be assigned before load runs, since load and its callbacks drive this view.
        progressContent = view.findViewById(R.id.progress_content);
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {
                load();
            }

            @Override
            public void onErrorClick() {
                load();
            }
        });
        load();
    }

    private void load() {
        progressContent.showProgress();
        // Each call makes a new repository and passes the current time in milliseconds with the
        // room id; the observer's callbacks decide the view's state.
        new LiveRepository().getHistoryBulletins(getArguments().getString(KEY_ROOM_ID), System.currentTimeMillis())
                .subscribe(new HttpResultObserver<List<Bulletin>>() {
                    @Override
                    public void onSuccess(List<Bulletin> bulletins) {
                        // Replaces the whole list, so a reload never appends to old rows.
                        adapter.setNewData(bulletins);
                        if (bulletins.isEmpty()) {
                            progressContent.showEmpty();
                        } else {
                            progressContent.showContent();
                        }
                    }

                    @Override
                    public void onFailed(RetrofitException e) {
                        // The adapter keeps whatever it showed before; tapping the error state
                        // calls load again.
                        progressContent.showError();
                    }
                });
    }
}
