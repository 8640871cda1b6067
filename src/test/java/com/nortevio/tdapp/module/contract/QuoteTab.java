package com.nortevio.tdapp.module.contract;

import android.app.Activity;

import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.contract.detail.chart.ChartDetailActivity;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.fetch.ContractFetchUtil;

import java.time.Duration;

/** The quote tab as the tests reach it from the launcher. */
public final class QuoteTab {
    private QuoteTab() {
    }

    /** TEMPORARY until the quote tab is in: the detail of the contract named, opened directly. */
    public static Activity openDetail(AppDriver driver, String name) {
        Activity main = driver.launch();
        ContractFetchUtil.fetchAllInstrument(main, false);
        AppDriver.waitUntil(() -> !ContractDao.getInstance().filterContractsByName(name).isEmpty(), Duration.ofSeconds(10));
        Activity detail = driver.start(ChartDetailActivity.createIntent(main,
                ContractDao.getInstance().filterContractsByName(name).get(0).getInstrumentID()));
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains(name), Duration.ofSeconds(10));
        return detail;
    }
}
