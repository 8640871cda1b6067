/*
 * Mirrors the user's selected instruments with a server group named "全部". Each call creates a
 * ContractApi service for TD_CONTRACT, subscribes on the io scheduler, delivers results on the
 * main thread, and sends the session token and the device server id. syncOptionalGroups copies the
 * server's first group into the local selection, or uploads the local selection when the server
 * has none, and then posts a ContractEvent. The add, remove and bulk upload calls send changes and
 * ignore the response body.
 */
package com.nortevio.tdapp.module.contract.optional;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.quarinex.Contract.api.ContractApi;
import com.quarinex.Contract.event.ContractEvent;
import com.quarinex.Contract.fetch.ContractCustomUtil;
import com.quarinex.Contract.fetch.SuccessCallback;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.OptionalBean;
import com.quarinex.Contract.model.OptionalDeleteRequestBean;
import com.quarinex.Contract.model.OptionalGroupList;
import com.quarinex.Contract.model.OptionalResult;
import com.soltetec.userprovider.device.DeviceInfo2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionalSync {

    /**
     * The callback may be null. A failed request posts ContractEvent(false) and reports false. A
     * response that is null or whose code is not 1 posts nothing and never calls the callback.
     */
    public static void syncOptionalGroups(final SuccessCallback callback) {
        RetrofitManager.getInstance().createService(FServerDomainType.TD_CONTRACT, ContractApi.class)
                .fetchGroups(UserHelper.getInstance().getSessionToken(), DeviceInfo2.getServerId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {

                    @Override
                    protected void onSuccess(Object obj) {
                        OptionalResult<List<OptionalGroupList>> result = (OptionalResult<List<OptionalGroupList>>) obj;
                        handleResult(result);
                    }

                    protected void handleResult(OptionalResult<List<OptionalGroupList>> result) {
                        if (result != null && result.code == 1) {
                            if ((result.data != null) && (result.data.size() > 0)) {
                                LinkedHashMap<String, String> needAddLocal = new LinkedHashMap<>();
                                // Only the first group is read. The LinkedHashMap keeps the server
                                // order and collapses duplicate securityNo values into one entry.
                                OptionalGroupList stockList = result.data.get(0);
                                if (stockList != null && stockList.stockList != null && stockList.stockList.size() > 0) {
                                    for (OptionalBean bean : stockList.stockList) {
                                        needAddLocal.put(bean.securityNo, bean.securityNo);
                                    }
                                    ContractCustomUtil.addSelectedContracts(FuturesApplication.from(), needAddLocal, true);
                                } else {
                                    // An empty first group passes the empty map through the same
                                    // call as a filled group.
                                    ContractCustomUtil.addSelectedContracts(FuturesApplication.from(), needAddLocal, true);
                                }
                            } else {
                                // No groups on the server yet: upload the local selection, then add the defaults
                                addContractsToOptional(ContractCustomUtil.getSelectedContractData(FuturesApplication.from()));
                                ContractCustomUtil.addDefaultContracts(FuturesApplication.from());
                            }
                            // The event is posted after the local store is written, so listeners
                            // that reload see the new selection.
                            EventBus.getDefault().post(new ContractEvent(true));
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }
                    @Override
                    protected void onFailed(RetrofitException exception) {
                        super.onFailed(exception);
                        EventBus.getDefault().post(new ContractEvent(false));
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Serializes the whole list into one group with buildStockListJson and sends it with
     * syncGroup. Success and failure both leave local state unchanged.
     */
    public static void addContractsToOptional(List<ContractCodeData> instruments) {
        String syncStockList = buildStockListJson(instruments);
        RetrofitManager.getInstance().createService(FServerDomainType.TD_CONTRACT, ContractApi.class)
                .syncGroup(UserHelper.getInstance().getSessionToken(), syncStockList, DeviceInfo2.getServerId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object obj) {
                        OptionalResult result = (OptionalResult) obj;
                        handleResult(result);
                    }

                    @Override
                    protected void onFailed(RetrofitException exception) {
                        super.onFailed(exception);
                    }

                    protected void handleResult(OptionalResult result) {

                    }
                });
    }

    /**
     * Adds one instrument to group "全部", with getDesc as the market. The instrument's static data
     * must be present because its name is read directly.
     */
    public static void addToOptional(ContractCodeData instrument) {
        RetrofitManager.getInstance().createService(FServerDomainType.TD_CONTRACT, ContractApi.class)
                .addStock("全部", instrument.getDesc(), instrument.getInstrumentID(), instrument.getStaticData().getInstrumentName(), DeviceInfo2.getServerId() + "", UserHelper.getInstance().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object obj) {
                        OptionalResult result = (OptionalResult) obj;
                        handleResult(result);
                    }

                    @Override
                    protected void onFailed(RetrofitException exception) {
                        super.onFailed(exception);
                    }

                    protected void handleResult(OptionalResult result) {

                    }
                });
    }



    /**
     * The group name, delete type, server id and stock list come from buildDeleteRequest. The
     * session token is read again rather than taken from the request's token field.
     */
    public static void removeFromOptional(ContractCodeData instrument) {
        OptionalDeleteRequestBean bean = buildDeleteRequest(instrument);
        RetrofitManager.getInstance().createService(FServerDomainType.TD_CONTRACT, ContractApi.class)
                .deleteStocks(bean.groupName, bean.deleteType, bean.serverId, bean.stockList, UserHelper.getInstance().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {

                    @Override
                    protected void onSuccess(Object obj) {
                        OptionalResult result = (OptionalResult) obj;
                        handleResult(result);
                    }

                    @Override
                    protected void onFailed(RetrofitException exception) {
                        super.onFailed(exception);
                    }

                    protected void handleResult(OptionalResult result) {

                    }
                });
    }

    /**
     * Builds a request with deleteType "1" for group "全部". Its stockList holds a JSON array with
     * exactly one bean describing the instrument.
     */
    public static OptionalDeleteRequestBean buildDeleteRequest(ContractCodeData instrument) {
        OptionalDeleteRequestBean request = new OptionalDeleteRequestBean();
        request.deleteType = "1";
        request.groupName = "全部";
        request.serverId = DeviceInfo2.getServerId() + "";
        request.token = UserHelper.getInstance().getSessionToken();
        List<OptionalBean> beans = new ArrayList<>();
        OptionalBean bean = new OptionalBean();
        bean.exchange = instrument.getStaticData().getExchangeName();
        bean.securityMarket = instrument.getDesc();
        bean.securityNo = instrument.getStaticData().getInstrumentID();
        bean.securityName = instrument.getStaticData().getInstrumentName();
        beans.add(bean);
        // Serializing, parsing back into a JSONArray and serializing again produces the array text
        // sent as a form value.
        request.stockList = JSONArray.parseArray(JSON.toJSONString(beans)).toJSONString();
        return request;
    }

    /**
     * Produces a JSON array holding one group "全部" with isDisplay 1 and isDefault 0. For example,
     * two instruments give one group with two beans. Because stockList is assigned inside the
     * loop, an empty input leaves the group's stockList unset.
     */
    public static String buildStockListJson(List<ContractCodeData> instruments) {
        List<OptionalGroupList> list = new ArrayList<>();
        OptionalGroupList stockList = new OptionalGroupList();
        List<OptionalBean> beans = new ArrayList<>();
        stockList.isDisplay = 1;
        stockList.groupName = "全部";
        stockList.isDefault = 0;
        for (int i = 0; i < instruments.size(); i++) {
            ContractCodeData instrument = instruments.get(i);
            OptionalBean bean = new OptionalBean();
            bean.exchange = instrument.getStaticData().getExchangeName();
            bean.securityMarket = instrument.getDesc();
            bean.securityNo = instrument.getStaticData().getInstrumentID();
            bean.securityName = instrument.getStaticData().getInstrumentName();
            beans.add(bean);
            stockList.stockList = beans;
        }
        list.add(stockList);
        String result = JSONArray.parseArray(JSON.toJSONString(list)).toJSONString();
        return result;
    }
}
