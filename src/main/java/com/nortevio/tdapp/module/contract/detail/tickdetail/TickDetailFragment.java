/*
 * Shows the latest trades of one contract as a list of at most 20 rows, newest first. The
 * instrument id comes from the fragment arguments, or else from saved state, and selects the
 * contract before the presenter is created. The presenter then pushes batches of ticks through
 * renderTickDetails. Views are inflated from their stubs only when the fragment first becomes
 * visible to the user, and that is also when the adapter is made. Each batch is merged with the
 * rows already shown, de-duplicated, sorted and trimmed, and the result replaces the adapter's
 * data on the main thread.
 */
package com.nortevio.tdapp.module.contract.detail.tickdetail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortevio.mvp.framework.presenter.FragmentPresenter;
import com.nortevio.support.core.ui.ViewFinder;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.detail.model.LastTradeDateModel;
import com.nortevio.tdapp.module.contract.detail.tickdetail.data.TickDetailData;
import com.nortevio.tdapp.support.widgets.FuturesRecyclerView;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.appframework.BaseMvpFragment;
import com.belromex.tinker.app.AppContextHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TickDetailFragment extends BaseMvpFragment implements TickDetailView2 {
    /**
     * Same key for the arguments and the saved-state bundle, so either source yields the id.
     */
    private static final String instrumentIdKey = "key_instrument_id";

    private ViewGroup rootView;
    private FuturesRecyclerView recyclerView;
    private TickDetailPresenter presenter;

    private String instrumentId;
    private TickDetailAdapter adapter;
    private ContractCodeData contractCode;

    @Override
    public FragmentPresenter createPresenter() {
        return newPresenter();
    }

    public static TickDetailFragment newInstance(String instrumentId) {
        TickDetailFragment fragment = new TickDetailFragment();
        Bundle args = new Bundle();
        args.putString(instrumentIdKey, instrumentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void beforeCreatePresenter(Bundle savedInstanceState) {
        super.beforeCreatePresenter(savedInstanceState);
        // Arguments win when present; otherwise the id stored by onSaveInstanceState is read back.
        Bundle safeBundle = getArguments() != null ? getArguments() : savedInstanceState;
        instrumentId = safeBundle.getString(instrumentIdKey);

        // Looked up here because newPresenter, which runs after this hook, hands this contract to
        // the presenter.
        contractCode = ContractDao.getInstance().getContractCodeData(instrumentId);
    }

    public TickDetailPresenter newPresenter() {
        presenter = new TickDetailPresenter(new LastTradeDateModel(), this);
        presenter.setContractCode(contractCode);
        return presenter;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tick_detail, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(instrumentIdKey, instrumentId);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        // A ViewStub can be inflated only once, so a repeat call keeps the views already created.
        if (recyclerView != null) {
            return;
        }
        ((ViewStub) ViewFinder.findView(rootView, R.id.vs_tick_detail_title)).inflate();
        recyclerView = (FuturesRecyclerView) ((ViewStub) ViewFinder.findView(rootView, R.id.vs_recycler_view)).inflate();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // Each call attaches a new adapter for the same contract, starting with no rows.
        adapter = new TickDetailAdapter(contractCode);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void renderTickDetails(final List<TickDetailData> details) {
        // An empty batch leaves the shown rows untouched.
        if (details.isEmpty()) {
            return;
        }
        // The merge reads and then replaces the adapter's rows, so the whole chain is started on
        // the UI thread.
        getActivity().runOnUiThread(() -> showRecentTicks(details));
    }

    /**
     * Keeps the 20 latest distinct ticks from the new batch plus the rows already shown. Example:
     * 20 rows are shown and a batch of 3 arrives, one of which has the same key as a shown row.
     * That gives 22 distinct ticks, and after sorting the 2 oldest are dropped.
     */
    private void showRecentTicks(List<TickDetailData> details) {
        // New ticks lead the merged list, so distinct keeps their copy of a repeat. Times are
        // fixed-width "HH:mm:ss" strings, so string order matches clock order within one day.
        Observable.just(details)
                .map(localData -> mergeWithAdapterData(localData))
                .flatMap(allData -> toObservable(allData))
                .distinct(aTick -> uniqueKey(aTick))
                .sorted((o1, o2) -> compareByTickTimeDesc(o1, o2))
                .take(20)
                .toList()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<TickDetailData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<TickDetailData> tickDataList) {
                        // Replaces every row with the trimmed list rather than appending to it.
                        updateAdapterData(tickDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TickDetailFragment", "Failed to show recent ticks", e);
                    }

                    public void updateAdapterData(List<TickDetailData> tickDataList) {
                        adapter.setNewData(tickDataList);
                    }
                });
    }

    private List<TickDetailData> mergeWithAdapterData(List<TickDetailData> details) throws Exception {
        // Appends the shown rows to the incoming list itself, so the presenter's list is changed
        // and new ticks stay ahead of older ones.
        details.addAll(adapter.getData());
        return details;
    }

    private static ObservableSource<TickDetailData> toObservable(List<TickDetailData> details) throws Exception {
        return Observable.fromIterable(details);
    }

    private static String uniqueKey(TickDetailData data) throws Exception {
        return data.getUniqueId();
    }

    private static int compareByTickTimeDesc(TickDetailData o1, TickDetailData o2) {
        // The arguments are swapped for a descending order, so "10:15:03" sorts before "10:15:01".
        return o2.getTickTime().compareTo(o1.getTickTime());
    }
}
