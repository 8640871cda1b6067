/*
 * Lazily shows a contract's static information (name, units, price step, trading sessions, code,
 * market) for one instrument id. The id comes from the fragment arguments, or from saved state
 * when there are none. On first becoming visible the fragment registers with the default EventBus,
 * inflates the info layout once and binds a ContractInfoView, which refreshInfo then fills from
 * ContractDao. TradeDateChangeEvents for the same instrument trigger another refresh, but only
 * while the fragment is visible. The EventBus registration lasts until onDestroy.
 */
package com.nortevio.tdapp.module.contract.detail.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.detail.event.TradeDateChangeEvent;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.appframework.LazyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContractInfoFragment extends LazyFragment {
    /**
     * Bundle key used both for the creation arguments and for the saved instance state.
     */
    private static final String INSTRUMENT_ID_KEY = "key_instrument_id";

    private String instrumentId;

    private ContractInfoView infoView;

    public static ContractInfoFragment newInstance(String instrumentId) {
        Bundle bundle = new Bundle();
        bundle.putString(INSTRUMENT_ID_KEY, instrumentId);
        ContractInfoFragment fragment = new ContractInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state, so the id given to newInstance wins whenever
        // it is present.
        Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
        instrumentId = bundle.getString(INSTRUMENT_ID_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id under the same key so onCreate can restore it from saved state when no
        // arguments are present.
        outState.putString(INSTRUMENT_ID_KEY, instrumentId);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_contract_info, container, false);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

        // The check keeps a repeated first-visible pass from registering twice, since EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ViewGroup container = (ViewGroup) getView();
        // The info layout is attached only when the fragment's root is still empty, so later
        // passes reuse the existing views instead of stacking copies.
        if (container.getChildCount() == 0) {
            LayoutInflater.from(getActivity()).inflate(R.layout.in_contract_info, container, true);
        }
        infoView = new ContractInfoView(getActivity(), container);

        refreshInfo();
    }

    @Override
    protected void onFirstUserInvisible() {
        super.onFirstUserInvisible();
        // The registration made in onFirstUserVisible is kept until the fragment is destroyed.
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void refreshInfo() {
        // infoView is null until the first visible pass, so events that arrive earlier do nothing.
        if (infoView == null) return;
        ContractCodeData data = ContractDao.getInstance().getContractCodeData(instrumentId);
        if (data != null) {
            infoView.showStaticData(data.getStaticData());
        }
    }

    @Subscribe
    public void onTradeDateChanged(TradeDateChangeEvent event) {
        // Events for other instruments are ignored; the event's id must be non-null for the equals
        // call.
        if (!event.instrumentId.equals(instrumentId)) return;
        if (isVisibleToUser()) {
            refreshInfo();
        }
    }
}
