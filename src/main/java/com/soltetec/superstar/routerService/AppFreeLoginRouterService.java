package com.soltetec.superstar.routerService;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.belromex.loginprovider.data.User;

import io.reactivex.Observable;

/**
 * 免密登录业务模块全局服务
 */
public interface AppFreeLoginRouterService extends IProvider {

    /**
     * 唤起登录页
     */
    void login(Context context);

    /**
     * 返回用户信息
     */
    User getUser();

    /**
     * The boxed Boolean return of isLoggedIn allows null. Unboxing a null result in a condition
     * throws NullPointerException.
     */
    String getToken();

    /**
     * Returns a primitive, so it is never null. Its value when no user is logged in is left to the
     * implementation.
     */
    long getUserId();

    /**
     * Gives module code an application-wide Context without holding an Activity.
     */
    Application getApplication();

    /**
     * 刷新token
     */
    void refreshSession();


    /**
     * 唤起认证（主动）
     * @param context context
     * @param authModuleUrl 鉴权通过后需要打开的页面url
     * @param authModuleTitle 鉴权通过后需要打开的页面的导航栏标题
     * @param authParams 自定义鉴权参数
     */
    void startAuthPage(Context context, String authModuleUrl, String authModuleTitle, String authParams);

    /**
     * 设置用户是否为自动登录
     * @param autoLogin true则启动时自动登录
     */
    void setAutoLogin(Context context, boolean autoLogin);

    /**
     * 是否已经登录
     * @return 已经登录的话返回true，否则返回false
     */
    Boolean isLoggedIn();

    /**
     * 初始化登录模块
     */
    void initLogin(Context context);

    /**
     * Unlike refreshSession, this takes a Context from the caller.
     */
    void clearSession(Context context);

    /**
     * 观察登录状态
     * @param fields 监听的字段
     * @return 观察者
     */
    Observable<Boolean> observeLoginState(String... fields);

    /**
     *  统计事件
     * @param context 上下文
     * @param value 事件值
     * @param popKey 事件key
     * @param popValue 事件value
     */
    void trackEvent(Context context, long value, String popKey, Object popValue);

    /**
     *  统计事件
     * @param context 上下文
     * @param value 事件值
     * @param popKey 事件key
     * @param popValue 事件value
     * @param key 事件key
     * @param module 事件模块
     * @param blockId 事件位置
     */
    void trackEventDetailed(Context context, long value, String popKey, Object popValue, String key, String module, String blockId);
}
