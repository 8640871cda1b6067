/*
 * Loads a set of static page URLs once from the online-config entry static_url_config and hands
 * them out through a cached ConfigModel. getConfigModel parses the JSON with Gson on the first
 * call. ConfigModel's getters then fill any empty URL from a DomainConfig page key on demand and
 * keep the result.
 */
package com.nortevio.tdapp.http.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.domain.DomainConfig;
import com.nortevio.library.onlineconfig.OnlineConfig;
import com.nortevio.domain.StandInServer;
import com.nortevio.tdapp.provider.data.INoproguard;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class StaticURLManager {

    /**
     * Cached for the life of the process: once set it is never rebuilt, so a later change to the
     * online config is not picked up.
     */
    private static ConfigModel configModel;

    public static ConfigModel getConfigModel(Context context) {
        if (configModel == null){
            // An empty or missing config string skips parsing. If parsing also gives null, an
            // empty model is used, so the method never returns null.
            String fundDetailUrlConfig = OnlineConfig.getInstance().getConfig(context, "static_url_config");
            if (!TextUtils.isEmpty(fundDetailUrlConfig)) {
                Gson gson = new Gson();
                configModel = NBSGsonInstrumentation.fromJson(gson, fundDetailUrlConfig, ConfigModel.class);
            }
            if( configModel == null){
                configModel = new ConfigModel();
            }
        }
        return configModel;
    }

    /**
     * Gson fills these fields by matching JSON keys to field names, so renaming a field changes
     * which key it reads.
     */
    public static class ConfigModel implements INoproguard {
        /**
         * 开户地址
         */
        private String openAccountURL;
        /**
         * 开户流程
         */
        private String openAccountGuideURL;
        /**
         * 证信汇
         */
        private String investorEducationURL;
        /**
         * 权限详情
         */
        private String privilegeDetailURL;
        /**
         * 全部权限
         */
        private String allPrivilegeURL;
        /**
         * 关于我们
         */
        private String aboutURL;

        /**
         * Stores the looked-up value back into the field, so DomainConfig is asked only while the
         * field is empty; an empty result is looked up again on the next call.
         */
        public String getOpenAccountURL(){
            if (TextUtils.isEmpty(openAccountURL)){
                openAccountURL = DomainConfig.getConfigValue(FPageDomainType.OPEN_ACCT);
            }
            return openAccountURL;
        }

        public String getOpenAccountGuideURL(){
            if (TextUtils.isEmpty(openAccountGuideURL)){
                openAccountGuideURL = DomainConfig.getConfigValue(FPageDomainType.OPEN_ACCOUNT_GUIDE);
            }
            return openAccountGuideURL;
        }

        /**
         * The fallback here is a fixed address, not a DomainConfig lookup, on the stand-in server
         * like every other.
         */
        public String getInvestorEducationURL(){
            if (TextUtils.isEmpty(investorEducationURL)){
                investorEducationURL = StandInServer.url("https://static.example/investor-education/#/");
            }
            return investorEducationURL;
        }

        public String getAboutURL(){
            if (TextUtils.isEmpty(aboutURL)){
                aboutURL = DomainConfig.getConfigValue(FPageDomainType.ABOUT);
            }
            return aboutURL;
        }

        /**
         * These two getters have no fallback and return null when the online config omits them.
         */
        public String getPrivilegeDetailURL(){
            return privilegeDetailURL;
        }

        public String getAllPrivilegeURL(){
            return allPrivilegeURL;
        }
    }
}
