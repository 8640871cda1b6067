/*
 * Holds the logged-in user as a lazily created singleton. Most reads go straight to
 * UserInfoHelper, built from the application context, so the currentUser field is a cache that
 * only getCurrentUser, saveUser and logout update. Saving or clearing the user also drives
 * permission fetching or resets and push client-id registration. refreshUserInfo reloads the user
 * from the server by token. The class also keeps an IM-enabled flag in the NewUserHelper
 * preferences and offers regex checks for account codes, passwords and pins.
 */
package com.nortevio.tdapp.module.wode.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.http.PushTokenApi;
import com.nortevio.tdapp.http.api.LoginService;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.http.data.TdResult;
import com.nortevio.tdapp.module.user.permission.TotalPermissionManager;
import com.nortevio.tdapp.module.user.permission.UserPermissionManager;
import com.nortevio.tdapp.support.utils.OnlineConfigHelper;
import com.igexin.sdk.PushManager;
import com.soltetec.newstar.module.headline.util.HeadlineUtils;
import com.soltetec.userprovider.UserInfoHelper;
import com.soltetec.userprovider.device.DeviceInfo;
import com.belromex.loginprovider.data.User;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserHelper {
    private static final String TAG = "UserHelper";
    private static UserHelper instance;
    private User currentUser;
    private String baseUrl = null;
    private static final String NEW_USER_PREFS = "NewUserHelper";
    private static final String KEY_NEW_USER_INFO = "new_user_info";
    private static final String KEY_IM_ENABLE = "im_enable";
    private UserHelper() {}

    /**
     * Creation is double-checked under the class lock; once the instance exists, later calls
     * return it without locking.
     */
    public static UserHelper getInstance() {
        if (instance == null) {
            synchronized (UserHelper.class) {
                if (instance == null) {
                    instance = new UserHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the account has its investment-adviser WeChat; unlike isAuthenticated (token
     * present) used by getUserRole.
     */
    public boolean hasInvestWechat(){
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(FuturesApplication.from());
        return userInfoHelper.hasInvestWechat();
    }

    public int getUserType() {
        return UserInfoHelper.getInstance(FuturesApplication.from()).getUserType();
    }

    public long getCreateTime() {
        return UserInfoHelper.getInstance(FuturesApplication.from()).getCreateTime();
    }


    public int getUserRole() {
        // 有权限返回3，已登录返回2，否则返回1
        if (isAuthenticated()) {
            if (TotalPermissionManager.getInstance().hasAnyPermission()) {
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /***
     * 注册推送 client id
     */
    public static void registerPushClientId(){
        // Nothing is uploaded while the push SDK has no client id.
        String clientId = PushManager.getInstance().getClientid(FuturesApplication.from());
        if(!TextUtils.isEmpty(clientId)){
            uploadPushClientId(FuturesApplication.from(),clientId);
        }
    }

    /**
     * Sends the device uuid, the session token, the user type ("0" when no user is stored), the
     * client id, the package name and the server id. The result is only logged, on the main
     * thread.
     */
    public static void uploadPushClientId(Context context, String clientId) {
        User user = getInstance().getCurrentUser();
        String userType = "0";
        if(user != null) {
            userType = String.valueOf(user.userType);
        }
        RetrofitManager.getInstance().createService(FServerDomainType.TD_PUSH, PushTokenApi.class)
                .savePushToken(HeadlineUtils.getOrCreateUuid(context), getInstance().getSessionToken(), userType,
                        clientId, DeviceInfo.getPackageName(context),
                        String.valueOf(DeviceInfo.getServerId()), "1.0.0")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver<TdResult<String>>() {
                    @Override
                    public void onSuccess(TdResult<String> stringTdResult) {
                        YtxLog.debugWithTag(TAG,"result" + stringTdResult);
                    }

                    @Override
                    public void onFailed(RetrofitException e) {
                        super.onError(e);
                        YtxLog.debugWithTag(TAG,"err" + e.getMessage());
                    }
                });
    }

    public String getAuthorCode() {
        // Reads the cached field rather than UserInfoHelper, so it reflects the last
        // getCurrentUser, saveUser or logout call. It returns null when there is no user or no
        // attachment.
        return (currentUser != null && currentUser.attachment != null) ? currentUser.attachment.authorCode : null;
    }

    public String getUsername() {
        return UserInfoHelper.getInstance(FuturesApplication.from()).getUsername();
    }

    public boolean isAuthenticated() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(FuturesApplication.from());
        return userInfoHelper.hasToken();
    }

    /**
     * Returns whether the stored user info has a phone number, as UserInfoHelper reports it.
     */
    public boolean isNewUser(){
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(FuturesApplication.from());
        return userInfoHelper.hasPhone();
    }

    public boolean isOpenAccount() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(FuturesApplication.from());
        return userInfoHelper.isVipUser();
    }

    public User getCurrentUser() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(FuturesApplication.from());
        currentUser = userInfoHelper.getUser();
        return currentUser;
    }

    public void saveUser(User user, boolean ignorePermissions) {
        // A null user is stored too, but only a non-null one reaches notifyUserChanged.
        currentUser = user;
        UserInfoHelper.getInstance(FuturesApplication.from()).setUser(user);
        if(user != null) {
            notifyUserChanged(user);
        }

        // refreshUserInfo passes true so a profile refresh does not refetch permissions, while
        // login passes false.
        if (!ignorePermissions) {
            UserPermissionManager.getInstance().fetchPermissions();
            TotalPermissionManager.getInstance().fetchPermissions();
        }
    }

    public String getSessionToken() {
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance(FuturesApplication.from());
        return userInfoHelper.getToken();
    }

    @Deprecated
    public boolean isFeatureEnabled() {
        return true;
    }

    @Deprecated
    public boolean isInfoComplete() {
        if (OnlineConfigHelper.isGuestHasPermission(FuturesApplication.from())) {
            return true;
        }
        // Past the guest-permission check, the current user's two flags decide, since
        // isFeatureEnabled always returns true.
        return isFeatureEnabled() && getCurrentUser().hasRiskAssessment && getCurrentUser().hasRecognise;
    }


    public String getUrlWithUsername() {
        // Returns baseUrl unchanged, which is null until setBaseUrl runs, when there is no user or
        // no username. Otherwise it appends a username query: base "b" with user "u1" gives
        // "b?username=u1".
        if (getCurrentUser() == null || TextUtils.isEmpty(getCurrentUser().username)) {
            return baseUrl;
        }
        return baseUrl + "?" + "username" + "=" + getCurrentUser().username;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void logout() {
        // An empty User replaces the current one instead of null. It is saved before
        // registerPushClientId so the re-upload reads the logged-out state, and permissions are
        // reset after notifyUserChanged.
        currentUser = new User();
        UserInfoHelper.getInstance(FuturesApplication.from()).setUser(currentUser);
        registerPushClientId();
        notifyUserChanged(currentUser);
        //清除所有权限值
        UserPermissionManager.getInstance().resetPermissions();
        TotalPermissionManager.getInstance().clearPermissions();
    }

    private void notifyUserChanged(User user) {
    }

    /* 验证交易帐户是8位数字 */
    public  boolean isValidCode(String code) {
        // Accepts exactly eight ASCII digits, such as "12345678"; "1234567" and "1234567a" fail. A
        // null code makes matcher throw, which is caught and returns false.
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("^[0-9]{8}$");
            Matcher matcher = regex.matcher(code);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /* 验证密码为8-15位数字或字母 */
    public  boolean isValidPassword(String password) {
        boolean flag = false;
        try {
            // Accepts eight to fifteen ASCII letters or digits: "abc12345" passes, "abc1234" is
            // too short and "abc_12345" contains a disallowed character.
            Pattern regex = Pattern.compile("^[0-9A-Za-z]{8,15}$");
            Matcher matcher = regex.matcher(password);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /* 验证返佣密码为8位数字 */
    public  boolean isValidPin(String pin) {
        boolean flag = false;
        try {
            // Applies the same eight-digit rule as isValidCode.
            Pattern regex = Pattern.compile("^[0-9]{8}$");
            Matcher matcher = regex.matcher(pin);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public interface SyncCallback {
        void onGetSyncResult(boolean isOk);
    }

    public void refreshUserInfo() {
        UserHelper userHelper = getInstance();

        // Does nothing when no token is stored.
        if (userHelper.isAuthenticated()) {
            RetrofitManager.getInstance()
                    .createService(FServerDomainType.TD_USER_INFO, LoginService.class)
                    .loginByToken(userHelper.getSessionToken(), DeviceInfo.getServerId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultObserver<FutureResult<User>>() {
                        @Override
                        protected void onSuccess(FutureResult<User> result) {
                            handleUserInfo(result);
                        }

                        protected void handleUserInfo(FutureResult<User> result) {
                            // Only code 1 with data is saved. The locally stored token is copied
                            // onto the returned user so the save keeps the current session token,
                            // and true skips the permission fetch.
                            if (result.getCode() == 1
                                    && result.data != null) {
                                if (UserHelper.getInstance().getCurrentUser() != null){
                                    result.data.token = UserHelper.getInstance().getCurrentUser().token;
                                }
                                UserHelper.getInstance().saveUser(result.data,true);
                            }
                        }
                    });
        }
    }

    public String getAppKey(){
        return "YOUR_APP_KEY";
    }

    public boolean isPrivacyAccepted(){
        return true;
    }

    public void setImEnabled(boolean enabled){
        SharedPreferences preferences = FuturesApplication.from().getSharedPreferences(NEW_USER_PREFS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_IM_ENABLE, enabled);
        // commit writes synchronously, so isImEnabledStored sees the new value as soon as this
        // returns.
        editor.commit();
    }

    public boolean isImEnabledStored(){
        SharedPreferences preferences = FuturesApplication.from().getSharedPreferences(NEW_USER_PREFS,
                Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return preferences.getBoolean(KEY_IM_ENABLE, false);
    }
}
