/*
 * Keeps two ordered sets of instrument ids, the user's selected contracts and a viewing history.
 * Each set is cached in a static LinkedHashMap and stored as Gson JSON in one preferences file
 * through CacheUtils. Accessors load their map lazily through loadContractMap. Writes go through
 * saveToPreferences, which sends the selected set to a separate key while isLoggedIn reports a
 * login, so logged-in and guest selections are stored apart. loggedIn holds the login state seen
 * at the last load of the selected set, and refreshSelectedContracts compares it with the current
 * state. Adding and deleting selected contracts post EventBus events; clearing and history changes
 * post none.
 */
package com.quarinex.Contract.fetch;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevio.logutil.YtxLog;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.support.core.utils.ToastUtils2;
import com.quarinex.Contract.event.ContractEvent;
import com.quarinex.Contract.event.ContractOperationEvent;
import com.quarinex.Contract.model.ContractCodeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltetec.superstar.routerService.AppRouterService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 合约自定义操作（删除、新增）
 */
public class ContractCustomUtil {

    private static final String TAG = "ContractCustomUtil";
    public static final String PREF_FILE_NAME = "file_contract_custom";
    public static final String KEY_SELECTED = "key_contract_selected";
    /**
     * Key used in place of KEY_SELECTED, for both reading and writing the selected set, while a
     * user is logged in.
     */
    public static final String KEY_SELECTED_LOGIN = "key_contract_selected_login";
    private static final String KEY_HISTORY = "key_contract_history";

    /**
     * One or more ASCII digits; extractDigits returns the first such run.
     */
    private static final String DIGITS_PATTERN = "([0-9]+)";

    /**
     * In-memory selected set, with each id stored as both key and value; null until first loaded.
     * Its insertion order is the order getSelectedContracts returns.
     */
    public static LinkedHashMap<String, String> selectedContracts;
    /**
     * In-memory history; addHistoryContract removes an id and then re-puts it, so insertion order
     * runs from oldest to newest.
     */
    private static LinkedHashMap<String, String> historyContracts;
    /**
     * Login state recorded when the selected set was last loaded under KEY_SELECTED;
     * refreshSelectedContracts compares it with the current state.
     */
    private static boolean loggedIn;

    /**
     * 查看合约是否已自选
     */
    public static boolean isContractSelected(@NonNull Context context, @NonNull String instrumentID) {
        YtxLog.debugWithTag(TAG, "isContractSelected");
        // Loads only when the map is null. An empty map left by clearSelectedCache is not
        // reloaded, so ids report as not selected until something repopulates it.
        if (selectedContracts == null) {
            selectedContracts = loadContractMap(context, KEY_SELECTED);
        }
        return selectedContracts.containsKey(instrumentID);
    }

    /**
     * 添加自选合约（新合约排在最前面）
     */
    public static void addSelectedContract(@NonNull Context context, @NonNull String instrumentID, boolean showToast) {
        YtxLog.debugWithTag(TAG, "addSelectedContract");
        if (selectedContracts == null) {
            selectedContracts = loadContractMap(context, KEY_SELECTED);
        }
        // Builds a new map with the id first, then copies the old entries behind it. Re-putting an
        // existing key keeps its first position, so the id moves to the front. Example: {A,B,C}
        // plus B gives {B,A,C}; plus D gives {D,A,B,C}.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(instrumentID, instrumentID);
        map.putAll(selectedContracts);
        selectedContracts.clear();
        selectedContracts.putAll(map);

        saveToPreferences(context, KEY_SELECTED, new Gson().toJson(selectedContracts));
        EventBus.getDefault().post(new ContractEvent(true));
        if (showToast) {
            ToastUtils2.show(context, "已添加自选");
        }
    }

    /**
     * Appends the entries without resorting and shows no toast.
     */
    public static void addSelectedContracts(@NonNull Context context, @NonNull LinkedHashMap<String, String> map) {
        addSelectedContracts(context, map, false);
    }

    public static void addSelectedContracts(@NonNull Context context, @NonNull LinkedHashMap<String, String> map, boolean resort) {
        YtxLog.debugWithTag(TAG, "addSelectedContract");
        if (selectedContracts == null) {
            selectedContracts = loadContractMap(context, KEY_SELECTED);
        }

        // With resort, the old entries are dropped, so the order of map becomes the new order.
        // Without it, putAll keeps existing keys in place and appends new ones at the end.
        // Example: {A,B} with {B,C} gives {B,C} when resorting, otherwise {A,B,C}.
        if (resort) {
            selectedContracts.clear();
        }
        selectedContracts.putAll(map);
        saveToPreferences(context, KEY_SELECTED, new Gson().toJson(selectedContracts));
        EventBus.getDefault().post(new ContractEvent(true));
    }

    /**
     * 删除自选合约
     */
    private static void deleteSelectedContract(@NonNull Context context, @NonNull String instrumentID, boolean showToast) {
        YtxLog.debugWithTag(TAG, "deleteSelectedContract");

        if (selectedContracts == null) {
            selectedContracts = loadContractMap(context, KEY_SELECTED);
        }

        // A missing id changes nothing, but the set is still saved and the event still posted.
        if (selectedContracts.containsKey(instrumentID)) {
            selectedContracts.remove(instrumentID);
        }
        saveToPreferences(context, KEY_SELECTED, new Gson().toJson(selectedContracts));
        // Posts ContractOperationEvent(false) rather than the ContractEvent used by the add paths;
        // deleteSelectedContractWithCallback posts a ContractEvent(true) after it.
        EventBus.getDefault().post(new ContractOperationEvent(false));
        if (showToast) {
            ToastUtils2.show(context, "已从自选中删除");
        }
    }

    /**
     * Always shows the toast. The callback, when given, receives true after the add has been saved
     * and the event posted.
     */
    public static void addSelectedContractWithCallback(@NonNull Context context, @NonNull String instrumentID, SuccessCallback successCallback) {
        addSelectedContract(context, instrumentID, true);
        if (successCallback != null) {
            successCallback.onResult(true);
        }
    }

    public static void deleteSelectedContractWithCallback(@NonNull Context context, @NonNull String instrumentID, SuccessCallback successCallback) {
        deleteSelectedContractWithCallback(context, instrumentID, true, successCallback);
    }

    /**
     * Removal posts two events in order, ContractOperationEvent(false) and then
     * ContractEvent(true). The callback receives false, the opposite of the add path's true.
     */
    public static void deleteSelectedContractWithCallback(@NonNull Context context, @NonNull String instrumentID, boolean showToast, SuccessCallback successCallback) {
        deleteSelectedContract(context, instrumentID, showToast);
        EventBus.getDefault().post(new ContractEvent(true));
        if (successCallback != null) {
            successCallback.onResult(false);
        }
    }

    /**
     * 返回字符串中的第一段数字，没有则返回空字符串
     */
    public static String extractDigits(String src) {
        // Compiles the pattern on every call. Example: "ab12cd345" gives "12"; a string with no
        // digits gives "".
        Pattern p = Pattern.compile(DIGITS_PATTERN);
        Matcher m = p.matcher(src);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

    /**
     * 清空自选合约
     */
    public static void clearSelectedContracts(@NonNull Context context) {
        YtxLog.debugWithTag(TAG, "clearSelectedContract");
        if (selectedContracts == null) {
            selectedContracts = loadContractMap(context, KEY_SELECTED);
        }
        selectedContracts.clear();
        // Stores an empty value, which loadContractMap reads back as an empty map. No event is
        // posted.
        saveToPreferences(context, KEY_SELECTED, "");
    }

    /**
     * 刷新已选合约状态
     *
     * @return 合约状态变更返回 true， 否则返回 false
     */
    public static boolean refreshSelectedContracts(@NonNull Context context) {
        YtxLog.debugWithTag(TAG, "refreshSelectedContract");
        // On a change of login state, the old map is emptied and replaced by the set stored for
        // the new state, so login and logout switch between the two stored sets. When the state is
        // unchanged, returns false without touching the map. That includes the case where nothing
        // has been loaded yet and the default false matches a guest.
        if (loggedIn != isLoggedIn()) {
            if (selectedContracts!= null) {
                selectedContracts.clear();
                selectedContracts = null;
            }
            selectedContracts = loadContractMap(context, KEY_SELECTED);
            return true;
        }
        return false;
    }

    /**
     * 获取自选合约
     * 登录时读取不同的key
     */
    public static List<String> getSelectedContracts(@NonNull Context context) {
        YtxLog.debugWithTag(TAG, "getSelectedContract");
        if (selectedContracts == null) {
            // Unlike the other accessors, this reloads from storage on every call and merges the
            // result into the memory map. Stored ids missing in memory are appended, memory-only
            // ids are kept, and existing ids keep their position; the load also updates loggedIn.
            selectedContracts = new LinkedHashMap<>();
        }
        selectedContracts.putAll(loadContractMap(context, KEY_SELECTED));
        // Returns a new list of the keys, so changes to it do not reach the map.
        return new ArrayList<>(selectedContracts.keySet());
    }

    /**
     * 获取自选合约数量
     */
    public static int getSelectedContractCount(@NonNull Context context) {
        // Performs the same storage reload and merge as getSelectedContracts.
        return getSelectedContracts(context).size();
    }

    /**
     * 添加历史合约
     */
    public static void addHistoryContract(@NonNull Context context, @NonNull String instrumentID) {
        YtxLog.debugWithTag(TAG, "addHistoryContract");
        // Removing first makes a repeated id move to the end, keeping the oldest-to-newest order;
        // the removal also saves once before the final save. Example: [A,B,C] plus A gives
        // [B,C,A].
        deleteHistoryContract(context, instrumentID);
        if (historyContracts == null) {
            historyContracts = loadContractMap(context, KEY_HISTORY);
        }
        historyContracts.put(instrumentID, instrumentID);
        saveToPreferences(context, KEY_HISTORY, new Gson().toJson(historyContracts));
    }

    /**
     * 批量添加历史合约
     */
    public static void addHistoryContracts(@NonNull Context context, LinkedHashMap<String, String> map) {
        YtxLog.debugWithTag(TAG, "addHistoryContract");
        if (historyContracts == null) {
            historyContracts = loadContractMap(context, KEY_HISTORY);
        }
        // putAll leaves ids that are already present in their old position, so a batch does not
        // move repeats to the end the way addHistoryContract does.
        historyContracts.putAll(map);
        saveToPreferences(context, KEY_HISTORY, new Gson().toJson(historyContracts));
    }

    /**
     * 删除历史合约
     */
    public static void deleteHistoryContract(@NonNull Context context, @NonNull String instrumentID) {
        YtxLog.debugWithTag(TAG, "deleteHistoryContract");

        if (historyContracts == null) {
            historyContracts = loadContractMap(context, KEY_HISTORY);
        }

        if (historyContracts.containsKey(instrumentID)) {
            historyContracts.remove(instrumentID);
        }
        saveToPreferences(context, KEY_HISTORY, new Gson().toJson(historyContracts));
    }

    /**
     * 获取按时间排序的历史合约列表
     */
    public static List<String> getAscendingHistory(@NonNull Context context) {
        YtxLog.debugWithTag(TAG, "getAscendingHistory");
        if (historyContracts == null) {
            historyContracts = loadContractMap(context, KEY_HISTORY);
        }
        // Oldest first, returned as a new list.
        return new ArrayList<>(historyContracts.keySet());
    }

    /**
     * 获取倒序(最新时间排在前面)排序的历史合约列表
     */
    public static List<String> getDescendingHistory(@NonNull Context context) {
        YtxLog.debugWithTag(TAG, "getDescendingHistory");
        List<String> instrumentIds = getAscendingHistory(context);
        // The subList covering the whole fresh copy is a view of that copy, so reversing it
        // reverses only the returned list, not historyContracts. Example: [A,B,C] gives [C,B,A].
        List<String> descendingInstruments = instrumentIds.subList(0, instrumentIds.size());
        Collections.reverse(descendingInstruments);
        return descendingInstruments;
    }

    /**
     * 清空历史合约
     */
    public static void clearHistoryContracts(@NonNull Context context) {
        YtxLog.debugWithTag(TAG, "clearHistoryContract");
        if (historyContracts == null) {
            historyContracts = loadContractMap(context, KEY_HISTORY);
        }
        historyContracts.clear();
        // Stores an empty value, which loadContractMap reads back as an empty map.
        saveToPreferences(context, KEY_HISTORY, "");
    }

    public static LinkedHashMap<String, String> loadContractMap(Context context, String key) {
        // Reads the guest key first. For KEY_SELECTED it records the current login state in
        // loggedIn and, when logged in, reads KEY_SELECTED_LOGIN instead. Any other key,
        // KEY_SELECTED_LOGIN included, is read as given and leaves loggedIn unchanged.
        String json = (String) CacheUtils.get(context, PREF_FILE_NAME, key, "");

        // 登录状态下读取登录用户的key
        if (KEY_SELECTED.equals(key)) {
            loggedIn = isLoggedIn();
            if (loggedIn) {
                json = (String) CacheUtils.get(context, PREF_FILE_NAME, KEY_SELECTED_LOGIN, "");
            }
        }

        // A missing or empty stored value gives a new empty map rather than null.
        if (TextUtils.isEmpty(json)) {
            return new LinkedHashMap<>();
        }
        // The TypeToken asks Gson for a LinkedHashMap, so the stored key order is restored.
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
    }

    private static void saveToPreferences(Context context, String key, String json) {
        // Only the selected set is split by login state; history is written under the key it was
        // given.
        if (KEY_SELECTED.equals(key) && isLoggedIn()) {
            CacheUtils.put(context, PREF_FILE_NAME, KEY_SELECTED_LOGIN, json);
        } else {
            CacheUtils.put(context, PREF_FILE_NAME, key, json);
        }
    }

    public static boolean isLoggedIn() {
        // Resolves the app service by router path on every call and casts it to AppRouterService.
        // It runs on every load and every save of the selected set.
        return ((AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation()).isLoggedIn();
    }

    /**
     * 是否存在合约代码
     */
    public static boolean hasSelectedContract(@NonNull Context context, String instrumentId) {
        // Reloads when the map is null or empty. When logged in it passes the login key directly,
        // which loadContractMap reads as given, so this path does not update loggedIn.
        if (selectedContracts == null || selectedContracts.size() == 0) {
            selectedContracts = loadContractMap(context, isLoggedIn() ? KEY_SELECTED_LOGIN : KEY_SELECTED);
        }
        return selectedContracts.containsKey(instrumentId);
    }

    /**
     * 清空自选合约缓存 只清空内存的
     */
    public static void clearSelectedCache() {
        // Clears only the memory map; storage is untouched and the map stays non-null.
        // isContractSelected will therefore not reload it, while hasSelectedContract and
        // getSelectedContracts will.
        if (selectedContracts != null) {
            selectedContracts.clear();
        }
    }


    /**
     * 添加默认的自选合约
     */
    public static void addDefaultContracts(Context context) {
        //美元指数
        String instrumentId = ContractDao.getInstance().filterContractsByName("美元指数").get(0).getInstrumentID();
        // Each add puts its id first, so the final order is the reverse of these calls: the first
        // 黄金延期 match ends at the front and the 美元指数 contract at the back. Each get throws
        // IndexOutOfBoundsException if the name search returns too few contracts.
        addSelectedContract(context, instrumentId,false);

        //白银延期
        instrumentId = ContractDao.getInstance().filterContractsByName("白银延期").get(0).getInstrumentID();
        addSelectedContract(context, instrumentId,false);

        //黄金延期

        instrumentId = ContractDao.getInstance().filterContractsByName("黄金延期").get(1).getInstrumentID();
        addSelectedContract(context, instrumentId,false);

        instrumentId = ContractDao.getInstance().filterContractsByName("黄金延期").get(0).getInstrumentID();
        addSelectedContract(context, instrumentId,false);
    }

    /**
     * 获取自选合约数据
     */
    public static List<ContractCodeData> getSelectedContractData(Context context){
        // Reloads the selected ids and queries their stored records; ids that are empty or have no
        // record produce no entry. It then hands the result and the id list to
        // ContractSettings.orderByInstrumentIds.
        List<String> instrumentIDList = ContractCustomUtil.getSelectedContracts(context);
        //筛选出ContractCode
        List<ContractCodeData> contractCodeDataList = ContractDao.getInstance().getContractCodeDatas(instrumentIDList.toArray(new String[]{}));
        return ContractSettings.orderByInstrumentIds(contractCodeDataList, instrumentIDList);
    }
}
