/*
 * Variant that lists the user's selected contracts instead of one market's. Logged-in users get
 * their stored selection. Logged-out users have the cache cleared and the default contracts
 * loaded. A login event syncs the selection and then reloads it. An empty result shows the
 * progress empty state, and clicking it opens AddContractActivity.
 */
package com.nortevio.tdapp.module.contract.list;

import android.content.Intent;
import android.os.Bundle;

import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.module.contract.AddContractActivity;
import com.nortevio.tdapp.module.contract.optional.OptionalSync;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.quarinex.Contract.fetch.SuccessCallback;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class UserContractListFragment extends ContractListFragment2 {

    /**
     * Uses the same argument key as the base newInstance, so setupView reads the market id the
     * same way.
     */
    public static ContractListFragment2 newInstance3(String marketId) {
        ContractListFragment2 fragment = new UserContractListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(marketIdKey, marketId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Runs on the IO thread from loadData. On the logged-out path the cache is cleared and the
     * defaults are added before the selection is read.
     */
    @Override
    protected List<ContractCodeData> fetchContracts() {
        if (UserHelper.getInstance().isAuthenticated()) {
            return ContractCustomUtil.getSelectedContractData(FuturesApplication.from());
        }
        ContractCustomUtil.clearSelectedCache();
        ContractCustomUtil.addDefaultContracts(getContext());
        return ContractCustomUtil.getSelectedContractData(FuturesApplication.from());
    }

    @Override
    public void onContractsLoaded(List<ContractCodeData> itemBaseModes) {
        // A null or empty list shows the empty state.
        if (itemBaseModes == null || itemBaseModes.size() == 0) {
            progressContent.showEmpty();
            return;
        }
        progressContent.showContent();
    }

    /**
     * Only login transitions trigger a sync. A logout is picked up by the next load through the
     * logged-out path of fetchContracts.
     */
    @Subscribe
    public void onLoginStatus(LoginStatusChangedEvent event) {
        if (event.isLogin) {
            refreshOnLogin();
        }
    }

    @Override
    public void refreshOnLogin() {
        // Reloads only when the sync reports it finished; otherwise the list stays as it was.
        OptionalSync.syncOptionalGroups(new SuccessCallback() {
            @Override
            public void onResult(boolean isFinish) {
                if (isFinish) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onEmptyClick() {
        super.onEmptyClick();
        // Tracked as a logged-in add no matter the current login state.
        StatisticsAgent.trackEventWithData("quotation_list_optiona_add", new EventBuilder().put("user_type", "log").build());
        startActivity(new Intent(getActivity(), AddContractActivity.class));
    }
}
