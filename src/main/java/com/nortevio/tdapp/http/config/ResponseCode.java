package com.nortevio.tdapp.http.config;

/**
 * 请求返回码
 */
public class ResponseCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 200;
    /**
     * 服务器错误
     */
    public static final int SERVER_ERROR = 500;
    /**
     * 账户无效时，请检查账户
     */
    public static final int ERROR_34006 = 34006;

    /**
     * 持仓查询错误
     */
    public static final int ERROR_34007 = 34007;
    /**
     * 没有有效的资金账号，跳转到风险测评
     */
    public static final int ERROR_34022 = 34022;
    /**
     * form2 过期，返回登录页面
     */
    public static final int ERROR_NEG_2101 = -2101;
    /**
     * 重复登录
     */
    public static final int ERROR_NEG_1001 = -1001;
    /**
     * 需要风险测评，跳转到个人认证页面
     */
    public static final int ERROR_34024 = 34024;
    /**
     * 该账户未绑定银行卡
     */
    public static final int ERROR_13001 = 13001;
}
