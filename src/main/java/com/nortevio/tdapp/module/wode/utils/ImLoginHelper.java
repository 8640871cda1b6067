package com.nortevio.tdapp.module.wode.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.RetrofitManager;
// [awaits J] import com.nortevio.tdapp.http.api.ImService;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.http.data.TdResult;
// [awaits J] import com.nortevio.tdapp.module.im.event.IMMessageEvent;
// [awaits J] import com.nortevio.tdapp.module.im.model.EMMsgSrv;
// [awaits J] import com.nortevio.tdapp.module.im.reddot.RedDotUtil;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.support.utils.ToastUtil;
// [awaits J] import com.hyphenate.chat.EMClient;
// [awaits J] import com.hyphenate.im.chat.IMHelper;
// [awaits J] import com.hyphenate.im.chat.db.IMDBManager;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.soltetec.userprovider.device.DeviceInfo;
// [awaits J] import com.sina.ggt.httpprovider.data.me.message.ConversationData;
// [awaits J] import com.sina.ggt.httpprovider.data.me.message.IMAccount;
import com.belromex.loginprovider.data.User;
import com.belromex.loginprovider.http.ErrorHandlingObserver;
import com.belromex.loginprovider.http.NBException;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * Ties app login and logout to the IM client session and its notifications.
 */
public class ImLoginHelper {

    /**
     * The user is saved first because the push id upload and IM login read the token and user
     * through UserHelper. Passing false also refetches permissions.
     */
    public static void loginSuccess(User user, Context context){
        UserHelper.getInstance().saveUser(user, false);
        UserHelper.registerPushClientId();
        EventBus.getDefault().post(new LoginStatusChangedEvent(true));
        StatisticsAgent.flush(context);
        // [awaits J] loginIm(context);
        //检查红点
        // [awaits J] RedDotUtil.refresh();
    }

    /**
     * Local logout comes first, so the push id is re-registered for the emptied user.
     * Notifications are cleared and listeners told before the IM session ends.
     */
    public static void logout(Context context){
        UserHelper.getInstance().logout();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();// 清除所有notification
        EventBus.getDefault().post(new LoginStatusChangedEvent(false));
        StatisticsAgent.flush(context);
        // [awaits J] logoutIm();
    }

    // [awaits J] public static void loginIm(Context context){
        // [awaits J] RetrofitManager.getInstance().createService(FServerDomainType.TD_IM, ImService.class)
                // [awaits J] .getEnterpriseAccount()
                // [awaits J] .subscribe(new ErrorHandlingObserver<TdResult<IMAccount>>() {
                    // [awaits J] @Override
                    // [awaits J] public void onNext(TdResult<IMAccount> accountTdResult) {
                        // [awaits J] handleAccount(accountTdResult);
                    // [awaits J] }

                    // [awaits J] @Override
                    // [awaits J] public void onRequestError(NBException exception) {
                        // [awaits J] super.onRequestError(exception);
                        // [awaits J] YtxLog.debugWithTag("easeim", "account: onError: " + exception.getErrorMsg());
                    // [awaits J] }
                    // [awaits J] // The IM flag is persisted and the IM database closed before the current user
                    // [awaits J] // name changes and the SDK login starts.
                    // [awaits J] public void handleAccount(TdResult<IMAccount> tdResult){
                        // [awaits J] IMAccount imAccount = tdResult.getData();
                        // [awaits J] YtxLog.debugWithTag("easeim", "account: " + imAccount.account
                                // [awaits J] + "; enabled: " + imAccount.enabled);
                        // [awaits J] UserHelper.getInstance().setImEnabled(imAccount.enabled);
                        // [awaits J] IMDBManager.getInstance().closeDB();
                        // [awaits J] IMHelper.getInstance().setCurrentUserName(imAccount.account);
                        // [awaits J] com.hyphenate.EMCallBack callBack = new com.hyphenate.EMCallBack() {//回调
                            // [awaits J] // Groups and conversations are loaded into memory only after the login
                            // [awaits J] // succeeds. The init request follows these loads.
                            // [awaits J] @Override
                            // [awaits J] public void onSuccess() {
                                // [awaits J] YtxLog.debugWithTag("easeim", "login: onSuccess");
                                // [awaits J] EMClient.getInstance().groupManager().loadAllGroups();
                                // [awaits J] EMClient.getInstance().chatManager().loadAllConversations();
                                // [awaits J] //从服务器获取自己IMUserInfo
                                // [awaits J] IMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                                // [awaits J] //获取初始化信息
                                // [awaits J] initIm();
                            // [awaits J] }

                            // [awaits J] @Override
                            // [awaits J] public void onProgress(int progress, String status) {
                                // [awaits J] YtxLog.debugWithTag("easeim", "login: onProgress");
                            // [awaits J] }

                            // [awaits J] @Override
                            // [awaits J] public void onError(int code, String message) {
                                // [awaits J] // Code 305 additionally shows a toast. Every error code, 305
                                // [awaits J] // included, is logged, and no retry is made.
                                // [awaits J] if(code == 305){
                                    // [awaits J] ToastUtil.showToast("\u5f53\u524d\u7528\u6237IM\u5df2\u88ab\u5c01\u7981\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u89e3\u7981");
                                // [awaits J] }
                                // [awaits J] YtxLog.debugWithTag("easeim", "login: onError: " + code);
                            // [awaits J] }
                        // [awaits J] };
                        // [awaits J] //调用sdk登陆方法登陆聊天服务器
                        // [awaits J] EMClient.getInstance().login(imAccount.account, imAccount.password, callBack);
                    // [awaits J] }
                // [awaits J] });
    // [awaits J] }

    // [awaits J] /**
     // [awaits J] * 获取初始化信息
     // [awaits J] */
    // [awaits J] public static void initIm(){
        // [awaits J] // Called only after a successful IM login. Conversation history is fetched only after this
        // [awaits J] // init request returns.
        // [awaits J] RetrofitManager.getInstance().createService(FServerDomainType.TD_IM, ImService.class)
                // [awaits J] .getInitMessages("", DeviceInfo.getDefaultTimeout())
                // [awaits J] .subscribe(new ErrorHandlingObserver<TdResult>() {
                    // [awaits J] @Override
                    // [awaits J] public void onNext(TdResult initIMTdResult) {
                        // [awaits J] handleResult(initIMTdResult);
                    // [awaits J] }

                    // [awaits J] @Override
                    // [awaits J] public void onRequestError(NBException exception) {
                        // [awaits J] YtxLog.debugWithTag("initIM", "initIM failed");
                        // [awaits J] super.onRequestError(exception);
                    // [awaits J] }

                    // [awaits J] public void handleResult(TdResult initIMTdResult){
                        // [awaits J] YtxLog.debugWithTag("initIM", "initIM onNext");
                        // [awaits J] EMMsgSrv.get().fetchHistoryConversation().subscribe(new ErrorHandlingObserver<List<ConversationData>>() {
                            // [awaits J] @Override
                            // [awaits J] public void onNext(List<ConversationData> conversationDatas) {
                                // [awaits J] handleConversations(conversationDatas);
                            // [awaits J] }
                            // [awaits J] public void handleConversations(List<ConversationData> conversationDatas){
                                // [awaits J] // A non-empty history posts an IMMessageEvent carrying an empty
                                // [awaits J] // list. Null or empty history posts nothing.
                                // [awaits J] if (conversationDatas != null && conversationDatas.size() > 0) {
                                    // [awaits J] EventBus.getDefault().post(new IMMessageEvent(Collections.emptyList()));
                                // [awaits J] }
                            // [awaits J] }
                        // [awaits J] });
                    // [awaits J] }
                // [awaits J] });
    // [awaits J] }

    // [awaits J] /**
     // [awaits J] * false and a null callback go to IMHelper, so nothing here learns when logout has finished.
     // [awaits J] */
    // [awaits J] public static void logoutIm(){
        // [awaits J] YtxLog.debugWithTag("easeim", "logout");
        // [awaits J] IMHelper.getInstance().logout(false, null);
    // [awaits J] }
}
