/*
 * Ties app login and logout to the instant-messaging session. loginSuccess saves the user,
 * registers the push client id, broadcasts the change and flushes statistics. It then starts
 * loginIm, which fetches the IM account from the server and logs into the IM SDK; on success it
 * loads groups and conversations, requests the user's own profile and calls initIm. logout clears
 * the user, cancels notifications, broadcasts the change, flushes statistics and ends the IM
 * session. The network and SDK steps are asynchronous, so both entry points return before the IM
 * session is ready or closed.
 */
package com.nortevio.tdapp.module.wode.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.api.ImService;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.http.data.TdResult;
import com.nortevio.tdapp.module.im.event.IMMessageEvent;
import com.nortevio.tdapp.module.im.model.EMMsgSrv;
import com.nortevio.tdapp.module.im.reddot.RedDotUtil;
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent;
import com.nortevio.tdapp.support.utils.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.im.chat.IMHelper;
import com.hyphenate.im.chat.db.IMDBManager;
import com.soltetec.superstar.statistics.StatisticsAgent;
import com.soltetec.userprovider.device.DeviceInfo;
import com.sina.ggt.httpprovider.data.me.message.ConversationData;
import com.sina.ggt.httpprovider.data.me.message.IMAccount;
import com.belromex.loginprovider.data.User;
import com.belromex.loginprovider.http.ErrorHandlingObserver;
import com.belromex.loginprovider.http.NBException;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

public class ImLoginHelper {

    public static void loginSuccess(User user, Context context){
        // Passing false means saving the user also triggers a fresh permission fetch.
        UserHelper.getInstance().saveUser(user, false);
        // Runs after saveUser, so the push upload reads user data after the new user has been
        // stored.
        UserHelper.registerPushClientId();
        EventBus.getDefault().post(new LoginStatusChangedEvent(true));
        StatisticsAgent.flush(context);
        loginIm(context);
        //检查红点
        RedDotUtil.refresh();
    }

    public static void logout(Context context){
        // UserHelper.logout stores an empty user and re-uploads the push client id before the
        // logout event is posted.
        UserHelper.getInstance().logout();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification the app has posted before the logged-out state is broadcast.
        notificationManager.cancelAll();// 清除所有notification
        EventBus.getDefault().post(new LoginStatusChangedEvent(false));
        StatisticsAgent.flush(context);
        logoutIm();
    }

    public static void loginIm(Context context){
        // The account request goes to the TD_IM domain. On failure the parent observer handles the
        // error, the failure is logged and no IM login is attempted.
        RetrofitManager.getInstance().createService(FServerDomainType.TD_IM, ImService.class)
                .getEnterpriseAccount()
                .subscribe(new ErrorHandlingObserver<TdResult<IMAccount>>() {
                    @Override
                    public void onNext(TdResult<IMAccount> accountTdResult) {
                        handleAccount(accountTdResult);
                    }

                    @Override
                    public void onRequestError(NBException exception) {
                        super.onRequestError(exception);
                        YtxLog.debugWithTag("easeim", "account: onError: " + exception.getErrorMsg());
                    }
                    // Saves the account's enabled flag to preferences and closes the IM database
                    // before the SDK user name is switched and the login starts. The flag is saved
                    // whatever the login outcome.
                    public void handleAccount(TdResult<IMAccount> tdResult){
                        IMAccount imAccount = tdResult.getData();
                        YtxLog.debugWithTag("easeim", "account: " + imAccount.account
                                + "; enabled: " + imAccount.enabled);
                        UserHelper.getInstance().setImEnabled(imAccount.enabled);
                        IMDBManager.getInstance().closeDB();
                        IMHelper.getInstance().setCurrentUserName(imAccount.account);
                        com.hyphenate.EMCallBack callBack = new com.hyphenate.EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                YtxLog.debugWithTag("easeim", "login: onSuccess");
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                //从服务器获取自己IMUserInfo
                                IMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                                //获取初始化信息
                                initIm();
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                                YtxLog.debugWithTag("easeim", "login: onProgress");
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Only error code 305 shows a toast, and every error code is
                                // logged.
                                if(code == 305){
                                    ToastUtil.showToast("\u5f53\u524d\u7528\u6237IM\u5df2\u88ab\u5c01\u7981\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u89e3\u7981");
                                }
                                YtxLog.debugWithTag("easeim", "login: onError: " + code);
                            }
                        };
                        //调用sdk登陆方法登陆聊天服务器
                        EMClient.getInstance().login(imAccount.account, imAccount.password, callBack);
                    }
                });
    }

    /**
     * 获取初始化信息
     */
    public static void initIm(){
        // Sends an empty string and the device server id. The response body is never read; its
        // arrival only triggers the history-conversation fetch.
        RetrofitManager.getInstance().createService(FServerDomainType.TD_IM, ImService.class)
                .getInitMessages("", DeviceInfo.getServerId())
                .subscribe(new ErrorHandlingObserver<TdResult>() {
                    @Override
                    public void onNext(TdResult initIMTdResult) {
                        handleResult(initIMTdResult);
                    }

                    @Override
                    public void onRequestError(NBException exception) {
                        YtxLog.debugWithTag("initIM", "initIM failed");
                        super.onRequestError(exception);
                    }

                    public void handleResult(TdResult initIMTdResult){
                        YtxLog.debugWithTag("initIM", "initIM onNext");
                        EMMsgSrv.get().fetchHistoryConversation().subscribe(new ErrorHandlingObserver<List<ConversationData>>() {
                            @Override
                            public void onNext(List<ConversationData> conversationDatas) {
                                handleConversations(conversationDatas);
                            }
                            public void handleConversations(List<ConversationData> conversationDatas){
                                // Posts an IMMessageEvent carrying an empty list as a signal that
                                // history exists. A null or empty history posts nothing.
                                if (conversationDatas != null && conversationDatas.size() > 0) {
                                    EventBus.getDefault().post(new IMMessageEvent(Collections.emptyList()));
                                }
                            }
                        });
                    }
                });
    }

    public static void logoutIm(){
        YtxLog.debugWithTag("easeim", "logout");
        // Passes false and no callback, so nothing here learns how the IM logout ends.
        IMHelper.getInstance().logout(false, null);
    }
}
