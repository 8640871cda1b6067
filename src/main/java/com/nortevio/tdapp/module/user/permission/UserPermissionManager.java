/*
 * Holds the user's permission list both in memory and as JSON in a private SharedPreferences file.
 * fetchPermissions loads the list from the server in the background and hands a successful result
 * to savePermissions. savePermissions updates the cache, persists the list and posts a
 * UserPermissionChange event. hasPermission reads through getPermissions, which fills the cache
 * from storage on first use. resetPermissions empties both copies and also posts the event.
 */
package com.nortevio.tdapp.module.user.permission;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.http.api.LoginService;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.newstar.module.me.permission.UserPermissionName;
import com.soltetec.newstar.module.me.permission.UserPermissionType;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的权限管理器
 */
@NBSInstrumented
public class UserPermissionManager {
    /**
     * Lazily built shared instance; its cached list is the one every caller sees.
     */
    private static UserPermissionManager instance;
    private final static String PREFS_NAME = "UserPermissionManager";
    private final static String KEY_USER_PERMISSION = "key_user_permission";
    /**
     * In-memory copy of the list; null means it is not loaded, so the next read goes back to
     * storage.
     */
    private List<UserPermission> permissions;

    public static UserPermissionManager getInstance() {
        if (instance == null) {
            synchronized (UserPermissionManager.class) {
                if (instance == null) {
                    instance = new UserPermissionManager();
                }
            }
        }
        return instance;
    }

    // 请求用户权限列表
    public void fetchPermissions() {
        // Signed-out users trigger no request.
        if (!UserHelper.getInstance().isAuthenticated()) {
            return;
        }
        RetrofitManager.getInstance()
            .createService(FServerDomainType.TD_USER_INFO, LoginService.class)
            .getUserPermissions(UserHelper.getInstance().getSessionToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HttpResultObserver<FutureResult<List<UserPermission>>>() {
                @Override
                protected void onSuccess(FutureResult<List<UserPermission>> result) {
                    handleResult(result);
                }

                protected void handleResult(FutureResult<List<UserPermission>> result) {
                    // Only a successful result is saved; on failure both the cache and storage
                    // keep their previous list.
                    if (result.isSuccess()) {
                        getInstance().savePermissions(result.data);
                    }
                }
            });
    }

    // 判断用户是否有权限
    public boolean hasPermission(UserPermissionName permissionName) {
        boolean hasPermission = false;
        // Signed-out users are denied regardless of any cached list.
        if (UserHelper.getInstance().isAuthenticated()) {
            for (UserPermission permission : getPermissions()) {
                // A null name counts as empty, and stored names are trimmed before the comparison,
                // so surrounding spaces do not prevent a match.
                String currentPermissionName = permission.name == null ? "" : permission.name;
                if (permissionName.getUserPermissionName().equals(currentPermissionName.trim())) {
                    // Only the first entry with a matching name is checked. It grants access if
                    // its type is authorised or trial, and the loop stops either way, so a later
                    // duplicate entry is never consulted.
                    if (UserPermissionType.ANTHORIZED.getUserPermissionType() == permission.type
                        || UserPermissionType.TRIAL_AUTHORIZATION.getUserPermissionType() == permission.type) {
                        hasPermission = true;
                    }
                    break;
                }
            }
        }
        return hasPermission;
    }

    public void resetPermissions() {
        // Replacing the cache with an empty list rather than null keeps getPermissions from
        // reloading the old stored list.
        permissions = new ArrayList<>();
        savePermissions(permissions);
    }

    // 获取用户权限列表
    @SuppressWarnings("unchecked")
    private List<UserPermission> getPermissions() {
        // Storage is read only while the cache is null; an empty stored string leaves the list
        // null.
        if (permissions == null) {
            String permissionString = FuturesApplication.from().getSharedPreferences(PREFS_NAME, 0)
                .getString(KEY_USER_PERMISSION, "");
            if (!TextUtils.isEmpty(permissionString)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<UserPermission>>() {
                }.getType();
                permissions = (List<UserPermission>) (gson instanceof Gson
                    ? NBSGsonInstrumentation.fromJson(gson, permissionString, listType)
                    : gson.fromJson(permissionString, listType));
            }
        }

        // Guarantees a non-null list, so callers can iterate without checks.
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        return permissions;
    }

    // 保存用户权限列表
    private void savePermissions(List<UserPermission> userPermissions) {
        // The cache is updated first, even with null. A null list then skips storage, so the next
        // read reloads the last stored list.
        this.permissions = userPermissions;
        if (userPermissions != null) {
            SharedPreferences.Editor editor =
                    FuturesApplication.from().getSharedPreferences(PREFS_NAME, 0).edit();
            Gson gson = new Gson();
            String value = gson instanceof Gson
                    ? NBSGsonInstrumentation.toJson(gson, userPermissions)
                    : gson.toJson(userPermissions);
            editor.putString(KEY_USER_PERMISSION, value);
            editor.commit();
        }
        // Posted on every save, whether or not anything was written.
        EventBus.getDefault().post(new UserPermissionChange());
    }
}
