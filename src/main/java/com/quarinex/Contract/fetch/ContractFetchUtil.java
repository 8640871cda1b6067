/*
 * Fetches the full contract list and the recommended or self-selected contract list from the
 * contract server, adds pinyin and jianpin spellings to each contract, stores the contracts
 * through ContractDao, and reports completion with an EventBus FetchContractEvent.
 * fetchAllInstrument chooses between a full fetch and a recommend-only fetch from the stored
 * last-fetch time and needWorkDay. A full fetch subscribes to the network request and also
 * processes the bundled JSON contracts at once, then goes on to the recommend step unless the
 * recommend flag is already set. Static observers are shared, so each new request of a kind
 * disposes the previous one; results arrive on the main thread.
 */
package com.quarinex.Contract.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.quarinex.Contract.ContractJsonLoader;
import com.quarinex.Contract.api.ContractApi;
import com.quarinex.Contract.event.FetchContractEvent;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.ContractList;
import com.quarinex.Contract.model.ContractResult;
import com.quarinex.Contract.model.SimpleContractInfo;
import com.quarinex.Contract.model.SimpleContractResult;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 合约数据拉取
 */
public class ContractFetchUtil {

    private static final String LOG_TAG = "ContractFetchUtil";

    /**
     * Holds the observer of the latest full-list request so the next call can dispose it before
     * subscribing a new one.
     */
    private static HttpResultObserver allInstrumentSubscription;
    private static HttpResultObserver contractSubscription;
    /**
     * Holds the observer of the latest recommend request, disposed the same way before each new
     * request.
     */
    private static HttpResultObserver recommendSubscription;

    /**
     * 合约列表数据拉取：若从未拉取过，或不需要 needWorkDay，则拉取全部合约；
     * 否则只拉取推荐合约
     */
    public static void fetchAllInstrument(final Context context, boolean needWorkDay) {
        YtxLog.debugWithTag(LOG_TAG, "fetchAllInstrument");

        // A full fetch runs on first use (no timestamp stored, so getLastFetchTime is 0) or
        // whenever needWorkDay is false; for example, a stored timestamp with needWorkDay true
        // goes straight to the recommend step.
        if (!ContractSettings.hasLastFetchTime(context) || !needWorkDay) {
            defaultFetchAllInstrument(context);
        } else {
            fetchRecommendInstrument(context);
        }
    }

    private static void defaultFetchAllInstrument(final Context context) {
        YtxLog.debugWithTag(LOG_TAG, "defaultFetchAllInstrument");

        // Disposing first means an earlier in-flight request no longer reaches its handler once a
        // new one starts.
        if (allInstrumentSubscription != null) {
            allInstrumentSubscription.dispose();
        }

        allInstrumentSubscription = new HttpResultObserver<ContractResult>() {

            @Override
            protected void onSuccess(ContractResult contractResult) {
                handleResult(contractResult);
            }

            @Override
            protected void onFailed(RetrofitException error) {
                YtxLog.debugWithTag(LOG_TAG, "fetchAllInstrument onError");
            }

            protected void handleResult(ContractResult contractResult) {
                YtxLog.debugWithTag(LOG_TAG, "fetchAllInstrument onNext");
                // Storing the time here makes later calls with needWorkDay true skip the full
                // fetch.
                ContractSettings.setLastFetchTime(context, System.currentTimeMillis());
                // If the recommend list is already fetched, listeners get
                // FetchContractEvent(false) now; otherwise the recommend fetch runs and posts its
                // own event.
                if (ContractSettings.isRecommendFetched(context)) { // 已请求推荐合约列表
                    EventBus.getDefault().post(new FetchContractEvent(false));
                } else { // 尚未请求推荐合约列表
                    fetchRecommendInstrument(context);
                }
            }
        };

        // The service parses with ContractSettings.gson so RealmList<RealmInt> fields and
        // RealmObject exclusions are handled.
        RetrofitManager.getInstance()
                .createService(FuturesServerDomainType.CONTRACT,
                        ContractApi.class, GsonConverterFactory.create(ContractSettings.gson))
                .fetchStaticContracts()
                .map(new Function<ContractResult, ContractResult>() {
                    @Override
                    public ContractResult apply(ContractResult contractResult) throws Exception {
                        return attachPinyin(contractResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allInstrumentSubscription);

        // The bundled contracts are enriched and saved on the calling thread, without waiting for
        // the network response.
        attachPinyin(ContractJsonLoader.loadContracts());

        // These steps run right after the bundled data is saved, whether or not the network
        // request later succeeds.
        ContractSettings.setLastFetchTime(context, System.currentTimeMillis());
        // 若尚未获取推荐列表，发起热门合约查询任务
        if (ContractSettings.isRecommendFetched(context)) {
            EventBus.getDefault().post(new FetchContractEvent(false));
        } else {
            fetchRecommendInstrument(context);
        }
    }

    /**
     * Mutates the result in place: each instrument takes its list's desc and market ID (also
     * written as the static data's exchange ID) and copies its instrument ID up from static data.
     * For entries with pinyin "Huang" and "Jin", pinyin becomes "huangjin" and jianpin "hj". All
     * lists are then saved through ContractDao and the same object is returned.
     */
    private static ContractResult attachPinyin(ContractResult contractResult) {
        // 为结果合约加拼音
        long ms = System.currentTimeMillis();
        List<PinyinHelper.PinyinEntry> entryList = new ArrayList<>();
        List<String> pinyinList = new ArrayList<>();
        List<String> jianpinList = new ArrayList<>();
        for (ContractList contractList : contractResult.getData()) {
            for (ContractCodeData codeData : contractList.getInstruments()) {
                codeData.setDesc(contractList.getDesc());
                codeData.setMarketId(contractList.getMarketId());
                codeData.setInstrumentID(codeData.getStaticData().getInstrumentID());
                codeData.getStaticData().setExchangeID(contractList.getMarketId());
                // pinyinList and jianpinList are reused across instruments, so they are emptied
                // before each name.
                entryList.clear();
                pinyinList.clear();
                jianpinList.clear();
                entryList = PinyinHelper.getInstance().getPinyinEntries(codeData.getStaticData().getInstrumentName());
                for (PinyinHelper.PinyinEntry pinyinEntry : entryList) {
                    pinyinList.add(pinyinEntry.pinyin.toLowerCase());
                    jianpinList.add(pinyinEntry.pinyin.substring(0, 1).toLowerCase());
                }
                codeData.setPinyin(TextUtils.join("", pinyinList));
                codeData.setJianpin(TextUtils.join("", jianpinList));
            }
        }
        // 保存结果合约
        ContractDao.getInstance().saveContracts(contractResult.getData());
        YtxLog.debugWithTag(LOG_TAG, "handle contractId cost time: " + (System.currentTimeMillis() - ms));

        return contractResult;
    }

    /**
     * Replaces the selected-contract list with the server's recommended instruments that
     * ContractDao already holds, then sets the fetched flag for the current login state and posts
     * FetchContractEvent(true).
     */
    public static void fetchRecommendInstrument(final Context context) {
        YtxLog.debugWithTag(LOG_TAG, "fetchRecommendInstrument");

        // Returns early when the list for the current login state is already fetched: logged out
        // checks the recommend flag, logged in checks the self-select flag. Then only
        // refreshSelectedContracts runs, and an event is posted only if it returns true.
        if ((!ContractCustomUtil.isLoggedIn() && ContractSettings.isRecommendFetched(context))
                || (ContractCustomUtil.isLoggedIn() && ContractSettings.isSelfSelectFetched(context))) {
            if (ContractCustomUtil.refreshSelectedContracts(context)) {
                EventBus.getDefault().post(new FetchContractEvent(true));
            }
            return;
        }

        if (recommendSubscription != null) {
            recommendSubscription.dispose();
        }

        recommendSubscription = new HttpResultObserver<SimpleContractResult>() {

            @Override
            protected void onSuccess(SimpleContractResult result) {
                handleResult(result);
            }

            @Override
            protected void onFailed(RetrofitException error) {
                // The flags stay unset so the next call sends the request again, yet listeners
                // still get an event.
                YtxLog.debugWithTag(LOG_TAG, "fetchRecommendInstrument onError");
                // 不修改推荐数据拉取标志位
                EventBus.getDefault().post(new FetchContractEvent(false));
            }

            protected void handleResult(SimpleContractResult result) {
                YtxLog.debugWithTag(LOG_TAG, "fetchRecommendInstrument onNext");
                // The flag chosen follows the login state when the response arrives, matching the
                // check at the top.
                if (!ContractCustomUtil.isLoggedIn()) {
                    ContractSettings.setRecommendFetched(context);
                } else {
                    ContractSettings.setSelfSelectFetched(context, true);
                }
                EventBus.getDefault().post(new FetchContractEvent(true));
            }
        };

        RetrofitManager.getInstance()
                .createService(FuturesServerDomainType.CONTRACT, ContractApi.class)
                .fetchRecommendedInstruments()
                .map(new Function<SimpleContractResult, SimpleContractResult>() {
                    @Override
                    public SimpleContractResult apply(SimpleContractResult result) throws Exception {
                        // LinkedHashMap keeps server order and drops repeated codes, and only
                        // codes ContractDao knows are added; for example, a response of A, B, A
                        // where A and B exist gives A, B.
                        LinkedHashMap<String, String> defaultContractCodeList = new LinkedHashMap<>();
                        for (SimpleContractInfo info : result.data) {
                            if(ContractDao.getInstance().isContractExist(info.getInstrument())) {
                                defaultContractCodeList.put(info.getInstrument(), info.getInstrument());
                            }
                        }
                        // Clearing comes first, so if no recommended code exists locally the
                        // selected list ends up empty.
                        ContractCustomUtil.clearSelectedContracts(context);
                        ContractCustomUtil.addSelectedContracts(context, defaultContractCodeList);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recommendSubscription);
    }
}
