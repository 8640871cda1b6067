/*
 * Names the backend services the app calls, each constant carrying a short type string.
 * ServerDomainConfig keys its base-URL maps by the constants themselves, so TD_QUOTE_WARNING and
 * TD_PUSH get separate URLs even though both carry "td_push", just as TD_IM and JINDASHI share
 * "jindashi".
 */
package com.nortevio.tdapp.http.config;

import com.nortevio.domain.NameKey;

public enum FServerDomainType implements NameKey {

    FREE_GATE_AVG("free_gate_avg"),
    /**
     * app管理服务器地址
     */
    APP_MANAGER("app_manager"),

    BANNER("banner"),

    NEWS("news"),

    /**
     * 通达信模块 - 用户信息相关接口
     */
    TD_USER_INFO("td_user_info"),
    /**
     * 验证码相关接口
     */
    TD_USER_SMS("td_user_sms"),
    /**
     * 通达信模块 - 绑卡、入金、银期转账等接口
     */
    TD_BUSINESS("td_business"),
    /**
     * 通达信模块 - 用户选择合约、获取问卷测试信息、提交风险评测等
     */
    TD_CONTRACT("td_contract"),
    /**
     * 极光tag设置接口
     */
    TD_PUSH("td_push"),
    /**
     *  通达信行情预警相关接口
     */
    TD_QUOTE_WARNING("td_push"),

    JINDASHI("jindashi"),
    /**
     * 首页-功能模块
     */
    TD_HOME_FUNCTION("functions"),
    /**
     * 期货-华泰-下面功能模块
     */
    OUTERSPACE("outerspace"),
    /**
     * IM相关
     */
    TD_IM("jindashi");

    public String type;

    FServerDomainType(String type) {
        this.type = type;
    }
}
