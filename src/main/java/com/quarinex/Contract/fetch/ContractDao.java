/*
 * Reads and writes contract records in a Realm database through one shared instance. Each method
 * opens its own Realm from RealmUtil, runs a single query or transaction, and closes it. List and
 * record reads return copies made with copyFromRealm, which stay usable after the Realm is closed.
 * Writes of ContractList use copyToRealmOrUpdate inside executeTransaction. The search methods
 * match substrings of ContractCodeData fields, and most calls log their elapsed time.
 */
package com.quarinex.Contract.fetch;

import com.nortevio.logutil.YtxLog;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.ContractList;
import com.google.gson.Gson;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContractDao {

    private static final String TAG = "ContractDao";

    private ContractDao() {

    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class DaoHolder {
        private static final ContractDao INSTANCE = new ContractDao();
    }

    public static final ContractDao getInstance() {
        return ContractDao.DaoHolder.INSTANCE;
    }

    /**
     * Logs the whole contract as JSON and delegates to updateContract, which logs it again.
     */
    public void saveContract(final ContractList contractList) {
        YtxLog.debugWithTag(TAG, "saveContract: " + new Gson().toJson(contractList));
        updateContract(contractList);
    }

    public void saveContracts(final RealmList<ContractList> contracts)  {
        long start = System.currentTimeMillis();

        Realm realm = RealmUtil.getRealm();
        try {
            // The whole list is written in one transaction. copyToRealmOrUpdate overwrites records
            // whose primary key already exists and inserts the rest.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(contracts);
                }
            });

        } finally {
            // finally closes the Realm even when the transaction throws.
            realm.close();
        }
        YtxLog.debugWithTag(TAG, "saveContract cost time: " + (System.currentTimeMillis() - start));
    }

    public boolean isContractExist(String contractId) {
        YtxLog.debugWithTag(TAG, "isExist: \t" +
                "contractId:" + contractId);
        long start = System.currentTimeMillis();
        Realm realm = RealmUtil.getRealm();
        // Matches on the nested staticData.instrumentID field; any non-empty result gives true.
        boolean isExist = realm.where(ContractCodeData.class).equalTo("staticData.instrumentID",contractId)
                .findAll().size() > 0;
        realm.close();
        YtxLog.debugWithTag(TAG, "isExist cost time: " + (System.currentTimeMillis() - start));
        return isExist;
    }

    public List<ContractCodeData> getContractListByMarket(String marketId) {
        long start = System.currentTimeMillis();
        List<ContractCodeData> contractCodes = null;
        Realm realm = RealmUtil.getRealm();
        // copyFromRealm detaches the results, so they can be returned after the Realm is closed.
        contractCodes = realm.copyFromRealm(
                realm.where(ContractCodeData.class)
                        .equalTo("marketId", marketId)
                    .findAll());
        realm.close();
        YtxLog.debugWithTag(TAG, "getContractList cost time: " + (System.currentTimeMillis() - start));
        return contractCodes;
    }

    public List<ContractList> getAllContracts() {
        long start = System.currentTimeMillis();
        List<ContractList> contracts = null;

        Realm realm = RealmUtil.getRealm();
        contracts = realm.copyFromRealm(realm.where(ContractList.class).findAll());
        realm.close();
        YtxLog.debugWithTag(TAG, "getAllContract cost time: " + (System.currentTimeMillis() - start));
        return contracts;
    }

    public ContractCodeData getContractCodeData(String contractId) {
        YtxLog.debugWithTag(TAG, "getContractCodeData: \t" +
                "contractId:" + contractId);
        long start = System.currentTimeMillis();
        ContractCodeData contractCodeData = null;
        Realm realm = RealmUtil.getRealm();
        ContractCodeData realmResult = realm.where(ContractCodeData.class)
                .equalTo("staticData.instrumentID", contractId)
                .findFirst();
        // Returns null when no record matches; otherwise returns a detached copy of the first
        // match.
        if (realmResult != null) {
            contractCodeData = realm.copyFromRealm(realmResult);
        }
        realm.close();
        YtxLog.debugWithTag(TAG, "getContractCodeData cost time: " + (System.currentTimeMillis() - start));
        return contractCodeData;
    }

    public List<ContractCodeData> getContractCodeDatas(String... contractIds) {
        YtxLog.debugWithTag(TAG, "getContractCodeData: \tcontractIds:" + new Gson().toJson(contractIds));
        List<String> allIds = new ArrayList<>(Arrays.asList(contractIds));
        // removeAll drops every empty or null id. Example: {"A", "", null, "B"} becomes [A, B]. If
        // nothing is left, an empty list is returned before any Realm is opened.
        allIds.removeAll(Arrays.asList("", null));
        String[] filterContractIds = allIds.toArray(new String[]{});

        YtxLog.debugWithTag(TAG, "getContractCodeData: \tfilterContractIds:" + new Gson().toJson(filterContractIds));
        if (filterContractIds.length == 0) {
            return new ArrayList<>();
        }

        long start = System.currentTimeMillis();
        List<ContractCodeData> contractCodeDataList;
        Realm realm = RealmUtil.getRealm();
        // The in query matches any of the ids; ids without a record are absent from the result.
        contractCodeDataList = realm.copyFromRealm(realm.where(ContractCodeData.class)
                .in("staticData.instrumentID", filterContractIds)
                .findAll());
        realm.close();

        YtxLog.debugWithTag(TAG, "getContractCodeDatas cost time: " + (System.currentTimeMillis() - start));
        return contractCodeDataList;
    }

    /**
     * 添加或更新合约
     */
    public void updateContract(final ContractList contractList) {
        YtxLog.debugWithTag(TAG, "updateContract: " + new Gson().toJson(contractList));
        long start = System.currentTimeMillis();
        Realm realm = RealmUtil.getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Inserts a new record or overwrites the one with the same primary key.
                    realm.copyToRealmOrUpdate(contractList);
                }
            });

        } finally {
            realm.close();
        }
        YtxLog.debugWithTag(TAG, "updateContract cost time: " + (System.currentTimeMillis() - start));
    }

    /**
     * 合约检索（代码、名称、拼音、简拼）
     */
    public List<ContractCodeData> filterContracts(String key) {
        YtxLog.debugWithTag(TAG, "filterContract: " + key);
        long start = System.currentTimeMillis();
        List<ContractCodeData> contracts = null;
        Realm realm = RealmUtil.getRealm();
        // Case-insensitive substring search, joined by or across four fields, so a key that
        // matches any one of them returns the record.
        contracts = realm.copyFromRealm( realm.where(ContractCodeData.class)
                .contains("instrumentID", key, Case.INSENSITIVE).or()
                .contains("staticData.instrumentName", key, Case.INSENSITIVE).or()
                .contains("pinyin", key, Case.INSENSITIVE).or()
                .contains("jianpin", key, Case.INSENSITIVE).findAll());
        realm.close();
        YtxLog.debugWithTag(TAG, "filterContract cost time: " + (System.currentTimeMillis() - start));
        return contracts;
    }

    public List<ContractCodeData> filterContractsByName(String key) {
        YtxLog.debugWithTag(TAG, "filterContract: " + key);
        long start = System.currentTimeMillis();
        List<ContractCodeData> contracts = null;
        Realm realm = RealmUtil.getRealm();
        // Case-sensitive substring match on the name only. ContractCustomUtil.addDefaultContracts
        // picks results from this list by position.
        contracts = realm.copyFromRealm( realm.where(ContractCodeData.class)
                .contains("staticData.instrumentName", key, Case.SENSITIVE).findAll());
        realm.close();
        YtxLog.debugWithTag(TAG, "filterContract cost time: " + (System.currentTimeMillis() - start));
        return contracts;
    }


}
