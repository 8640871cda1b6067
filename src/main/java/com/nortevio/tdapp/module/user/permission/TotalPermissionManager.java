/*
 * Keeps the user's merged permission list as a JSON string in a private SharedPreferences file and
 * answers membership questions from it. fetchPermissions asks the server for the list off the main
 * thread and, on a valid reply, overwrites the stored copy. hasPermission and hasAnyPermission
 * re-read and re-parse that copy on every call, with no in-memory cache. clearPermissions stores
 * an empty list, so later checks return false until the next successful fetch.
 */
package com.nortevio.tdapp.module.user.permission;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.http.api.LoginService;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.module.user.EducationPermission;
import com.nortevio.tdapp.module.user.PermissionItem;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的合并权限管理器
 */
@NBSInstrumented
public class TotalPermissionManager {
  private static TotalPermissionManager instance;
  private final static String PREFS_NAME = "TotalPermissionManager";
  private final static String KEY_TOTAL_PERMISSION = "key_total_permission";

  /**
   * Creates the single shared instance on first use; the second check inside the lock stops two
   * threads from each building one.
   */
  public static TotalPermissionManager getInstance() {
    if (instance == null) {
      synchronized (TotalPermissionManager.class) {
        if (instance == null) {
          instance = new TotalPermissionManager();
        }
      }
    }
    return instance;
  }

  //请求用户权限列表
  public void fetchPermissions() {
    // Signed-out users get no request, so the stored list stays as it was.
    if (!UserHelper.getInstance().isAuthenticated()) {
      return;
    }
    // The request runs on an IO thread and the observer callbacks run on the main thread.
    RetrofitManager.getInstance()
        .createService(FServerDomainType.TD_USER_INFO, LoginService.class)
        .getEducationPermission(UserHelper.getInstance().getSessionToken(), "com.example.app")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HttpResultObserver<EducationPermission>() {
          @Override
          protected void onSuccess(EducationPermission result) {
            handlePermissionResponse(result);
          }

          protected void handlePermissionResponse(EducationPermission result) {
            // Only a reply with code 1 and a non-null list replaces the stored permissions; any
            // other reply leaves them untouched.
            if (result != null && result.getCode() == 1 && result.getPermissions() != null) {
              // 更新本地的权限状态
              getInstance().savePermissions(result.getPermissions());
            }
          }
        });
  }

  //判断用户是否有权限
  public boolean hasPermission(String userPermissionName) {
    // Reads from storage on every call, so a list saved by fetchPermissions is seen by the next
    // check.
    List<PermissionItem> userPermissions = loadPermissions();
    // An empty name, or a missing or empty stored list, means no permission.
    if (TextUtils.isEmpty(userPermissionName) || userPermissions == null || userPermissions.size() == 0) {
      return false;
    }
    boolean hasPermission = false;
    for (int i = 0; i < userPermissions.size(); i++) {
      // Names are compared exactly, including case and whitespace; the loop stops at the first
      // match.
      if (userPermissionName.equals(userPermissions.get(i).getName())) {
        hasPermission = true;
        break;
      }
    }
    return hasPermission;
  }

  //判断用户是否有任意一个合并权限
  public boolean hasAnyPermission() {
    List<PermissionItem> userPermissions = loadPermissions();
    if (userPermissions == null || userPermissions.size() == 0) {
      return false;
    }
    return true;
  }

  //重置用户权限
  public void clearPermissions() {
    // Serialised as an empty JSON array, which loadPermissions parses back into an empty list.
    savePermissions(new ArrayList<PermissionItem>());
  }

  //获取用户权限列表
  @SuppressWarnings("unchecked")
  private List<PermissionItem> loadPermissions() {
    String permissionString = FuturesApplication.from().getSharedPreferences(PREFS_NAME, 0)
        .getString(KEY_TOTAL_PERMISSION, "");
    List<PermissionItem> permissions = null;
    // A missing key yields an empty list; otherwise the stored JSON is parsed with Gson into
    // PermissionItem objects.
    if (!TextUtils.isEmpty(permissionString)) {
      Gson gson = new Gson();
      Type listType = new TypeToken<List<PermissionItem>>() {
      }.getType();
      permissions = (List<PermissionItem>) (gson instanceof Gson
          ? NBSGsonInstrumentation.fromJson(gson, permissionString, listType)
          : gson.fromJson(permissionString, listType));
    } else {
      permissions = new ArrayList<>();
    }
    return permissions;
  }

  //保存用户权限列表
  private void savePermissions(List<PermissionItem> userPermissions) {
    // A null list is ignored and nothing is written.
    if (userPermissions != null) {
      SharedPreferences.Editor editor = FuturesApplication.from().getSharedPreferences(PREFS_NAME, 0).edit();
      Gson gson = new Gson();
      String value = gson instanceof Gson
          ? NBSGsonInstrumentation.toJson(gson, userPermissions)
          : gson.toJson(userPermissions);
      editor.putString(KEY_TOTAL_PERMISSION, value);
      // commit writes synchronously, so the data is stored before this method returns.
      editor.commit();
    }
  }
}
