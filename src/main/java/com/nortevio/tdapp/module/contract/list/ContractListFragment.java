/*
 * Shows a market's instrument list in which each row has a selection toggle. setupView swaps the
 * inherited adapter for an OptionalInstrumentAdapter and registers this fragment for its child
 * clicks. A tap on the toggle first updates the locally saved selection through
 * ContractCustomUtil, and then its callback mirrors the change to the server through OptionalSync.
 */
package com.nortevio.tdapp.module.contract.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.optional.OptionalSync;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.quarinex.Contract.fetch.SuccessCallback;
import com.quarinex.Contract.model.ContractCodeData;

public class ContractListFragment extends ContractListFragment2 implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The market id is stored in the arguments bundle under "bundle_market_id", so it is kept when
     * the system recreates the fragment.
     */
    public static ContractListFragment newInstance2(String marketId) {
        Bundle args = new Bundle();
        args.putString("bundle_market_id", marketId);
        ContractListFragment fragment = new ContractListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_list, container, false);
        return view;
    }

    @Override
    public void setupView(View view) {
        // The parent setup runs first, and then its adapter is replaced by one whose rows show the
        // toggle and report clicks on it here.
        super.setupView(view);
        adapter = new OptionalInstrumentAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
        // The adapter also registers ll_root_view for child clicks, but only the toggle is handled
        // here. The toggle's current selected state decides the action: if it is unselected the
        // instrument is added, otherwise it is removed.
        final ContractCodeData data = (ContractCodeData) adapter.getItem(position);
        if (view.getId() == R.id.cb_instrument_status) {
            if (!view.isSelected()) {
                ContractCustomUtil.addSelectedContractWithCallback(getContext(), data.getInstrumentID(), new SuccessCallback() {
                    @Override
                    public void onResult(boolean selected) {
                        // The toggle takes the result reported by the local store, and then the
                        // server copy is updated.
                        view.setSelected(selected);
                        OptionalSync.addToOptional(data);
                    }
                });
            } else {
                ContractCustomUtil.deleteSelectedContractWithCallback(getContext(), data.getInstrumentID(), new SuccessCallback() {
                    @Override
                    public void onResult(boolean selected) {
                        view.setSelected(selected);
                        OptionalSync.removeFromOptional(data);
                    }
                });
            }
        }
    }
}
