/*
 * Supplies per-build-flavor tables that map service keys to base URLs. The keys come from several
 * enums that all implement NameKey (futures, live, information and this package's
 * FServerDomainType), so one map serves all of them. load picks one of four static maps by the
 * flavor string and returns it, and any flavor other than develop, test or test_backup gets the
 * production table. Every URL value ends with a slash. Each map is built once, when the class is
 * initialised, as a double-brace HashMap subclass.
 */
package com.nortevio.tdapp.http.config;

import android.content.Context;

import com.nortevio.domain.NameKey;
import com.nortevio.domain.NameLoader;
import com.quarinex.futuresdomain.FuturesServerDomainType;
import com.soltetec.newstar.module.headline.http.InformationServerDomainType;
import com.soltetec.newstar.module.live.support.http.LiveServerDomainType;

import java.util.HashMap;
import java.util.Map;

/**
 * Overrides only load from NameLoader; the context argument is not read, so the choice rests on
 * flavor alone.
 */
public class ServerDomainConfig extends NameLoader {

    /**
     * Production table. Several keys share a base: FREE_GATE, FREE_GATE_TRADE and FREE_GATE_AVG
     * point at the same root, BANNER and INFORMATION_BANNER at the same path, and NEWS and
     * NEW_STOCK at the gateway root, so moving one of them means editing each matching entry.
     */
    private static final Map<NameKey, String> PRODUCTION_DOMAINS = new HashMap<NameKey, String>() {{
        put(FuturesServerDomainType.CONTRACT, "https://futures.example/api/tdquoteservice-prod/");       //期货行情
        put(FuturesServerDomainType.TRADE, "https://futures.example/api/tdopenaccount-production/");     //期货开户接口
        put(FuturesServerDomainType.COMPASS_HISTORY, "https://futures.example/api/compass-service/");   //统计日志接口
        put(FuturesServerDomainType.FUTURE, "https://futures.example/api/app-service/");                //风险测评接口、是否是交易日接口、是否为交割月份接口、是否是主力合约接口、咨询记录历史接口
        put(FuturesServerDomainType.FREE_GATE, "https://futures.example/");                              //交易登录接口
        put(FuturesServerDomainType.FREE_GATE_TRADE, "https://futures.example/");                       //期货交易接口
        put(FServerDomainType.FREE_GATE_AVG, "https://futures.example/");                               //期货用户信息

        put(FServerDomainType.APP_MANAGER, "https://app-manager.example/");                                    //APP管理服务器
        put(FServerDomainType.TD_BUSINESS, "https://gateway.example/td-business/api/1/td/");                //通达信业务接口
        put(FServerDomainType.TD_USER_INFO, "https://gateway.example/user/api/1/");                          //通达信用户信息接口
        put(FServerDomainType.TD_USER_SMS, "https://gateway.example/sms/");                                 //验证码相关接口
        put(FServerDomainType.TD_CONTRACT, "https://gateway.example/optional/api/1/");                      //通达信合约接口
        put(FServerDomainType.TD_PUSH, "https://gateway.example/push-dispatch/");                      //推送相关接口
        put(FServerDomainType.BANNER, "https://gateway.example/activity-manage/");
        // Live and information keys sit in this same map; LiveServerDomainType.TD_NEWS and
        // FServerDomainType.NEWS are distinct keys with different paths.
        put(LiveServerDomainType.TD_LIVE, "https://gateway.example/minilive/");
        put(LiveServerDomainType.TD_NEWS, "https://gateway.example/news/");
        put(FServerDomainType.NEWS, "https://gateway.example/"); //新闻
        put(InformationServerDomainType.NEW_STOCK, "https://gateway.example/"); //新股申购相关
        put(InformationServerDomainType.VIDEO_DETAIL_COMMENT, "https://gateway.example/circle/"); //视频详情评论相关
        put(InformationServerDomainType.INFORMATION_BANNER, "https://gateway.example/activity-manage/"); //资讯的Banner
        // TD_QUOTE_WARNING gets its own path here even though its type string equals TD_PUSH's,
        // because the map is keyed by the constant, not by that string.
        put(FServerDomainType.TD_QUOTE_WARNING, "https://gateway.example/quotation-warning/");
        // JINDASHI has the same value in the production and test tables, so both builds reach one
        // host for it.
        put(FServerDomainType.JINDASHI, "http://history.quote.example/");
        put(FServerDomainType.TD_IM, "https://gateway.example/im/");  // IM相关
        put(FServerDomainType.OUTERSPACE, "http://outerspace.example/");//期货-华泰-下面功能模块
        put(FServerDomainType.TD_HOME_FUNCTION, "https://gateway.example/system/");
    }};

    /**
     * Table for the test flavor; it holds exactly the same keys as the production table, pointed
     * at test hosts. A key added to production but not here is absent in test builds.
     */
    private static final Map<NameKey, String> TEST_DOMAINS = new HashMap<NameKey, String>() {{
        put(FuturesServerDomainType.CONTRACT, "https://futures-dev.example/api/tdquoteservice-test/");         //期货行情
        put(FuturesServerDomainType.TRADE, "https://futures-dev.example/api/tdopenaccount-axe/");      //期货开户接口
        put(FuturesServerDomainType.COMPASS_HISTORY, "http://freegate.ingress.example/api/compass-service/");    //统计日志接口
        put(FuturesServerDomainType.FUTURE, "http://node-future-app-service.ingress.example/");                 //风险测评接口、是否是交易日接口、是否为交割月份接口、是否是主力合约接口、咨询记录历史接口
        put(FuturesServerDomainType.FREE_GATE, "http://freegate.ingress.example/");                               //交易登录接口
        put(FuturesServerDomainType.FREE_GATE_TRADE, "http://freegate.ingress.example/");                         //期货交易接口
        put(FServerDomainType.FREE_GATE_AVG, "http://freegate.ingress.example/");                                 //期货用户信息

        put(FServerDomainType.APP_MANAGER, "http://app-manager-staging.example:3006/");                        //APP管理服务器
        put(FServerDomainType.TD_BUSINESS, "https://test-gateway.example/td-business/api/1/td/");                  //通达信业务接口
        put(FServerDomainType.TD_USER_INFO, "http://test-gateway.example/user/api/1/");                          //通达信用户信息接口
        put(FServerDomainType.TD_CONTRACT, "https://test-gateway.example/optional/api/1/");                      //通达信合约接口
        put(FServerDomainType.TD_PUSH, "https://test-gateway.example/push-dispatch/");                         //推送相关接口
        put(FServerDomainType.TD_USER_SMS, "http://test-gateway.example/sms/");                                 //验证码相关接口
        put(FServerDomainType.BANNER, "http://test-gateway.example/activity-manage/");
        put(LiveServerDomainType.TD_LIVE, "https://test-gateway.example/minilive/");
        put(LiveServerDomainType.TD_NEWS, "https://test-gateway.example/news/");
        put(FServerDomainType.NEWS, "https://test-gateway.example/"); //新闻
        put(InformationServerDomainType.NEW_STOCK, "https://test-gateway.example/"); //新股申购相关
        put(InformationServerDomainType.VIDEO_DETAIL_COMMENT, "http://test-gateway.example/circle/"); //视频详情评论相关
        put(InformationServerDomainType.INFORMATION_BANNER, "http://test-gateway.example/activity-manage/"); //资讯的Banner
        put(FServerDomainType.TD_QUOTE_WARNING, "http://test-gateway.example/quotation-warning/");
        put(FServerDomainType.JINDASHI, "http://history.quote.example/");
        put(FServerDomainType.TD_IM, "https://test-gateway.example/im/"); // IM相关
        put(FServerDomainType.OUTERSPACE, "http://freegate-dev-k8s.example/");//期货-华泰-下面功能模块
        put(FServerDomainType.TD_HOME_FUNCTION, "http://test-gateway.example/system/");
    }};

    /**
     * Table for test_backup. It reuses the test gateway values for the TD, news, banner and
     * home-function keys, sends the free-gate, compass and future keys to a staging host with an
     * explicit port, and has no entry for APP_MANAGER, TD_PUSH, TD_LIVE, TD_NEWS,
     * VIDEO_DETAIL_COMMENT, TD_QUOTE_WARNING, JINDASHI, TD_IM or OUTERSPACE, so a get on the
     * returned map yields null for those keys.
     */
    private static final Map<NameKey, String> TEST_BACKUP_DOMAINS = new HashMap<NameKey, String>() {{
        put(FuturesServerDomainType.CONTRACT, "https://futures-dev.example/api/tdquoteservice-dev/");               //期货行情开发环境
        put(FuturesServerDomainType.TRADE, "https://futures-dev.example/api/tdopenaccount-axe/");        //期货开户接口
        put(FuturesServerDomainType.COMPASS_HISTORY, "http://freegate.futures-staging.example:8041/api/compass-service/");          //统计日志接口
        put(FuturesServerDomainType.FUTURE, "http://freegate.futures-staging.example:8041/api/app-service/");            //风险测评接口、是否是交易日接口、是否为交割月份、是否是主力合约接口、咨询记录历史接口
        put(FuturesServerDomainType.FREE_GATE, "http://freegate.futures-staging.example:8041/");                          //交易登录接口
        put(FuturesServerDomainType.FREE_GATE_TRADE, "http://freegate.futures-staging.example:8041/");                    //期货交易接口
        put(FServerDomainType.FREE_GATE_AVG, "http://freegate.futures-staging.example:8041/");                             //期货用户信息

        put(FServerDomainType.TD_BUSINESS, "https://test-gateway.example/td-business/api/1/td/");           //通达信业务接口
        put(FServerDomainType.TD_USER_INFO, "http://test-gateway.example/user/api/1/");                   //通达信用户信息接口
        put(FServerDomainType.TD_CONTRACT, "https://test-gateway.example/optional/api/1/");               //通达信合约接口
        put(FServerDomainType.TD_USER_SMS, "http://test-gateway.example/sms/");                          //验证码相关接口
        put(FServerDomainType.BANNER, "http://test-gateway.example/activity-manage/");
        put(FServerDomainType.NEWS, "https://test-gateway.example/"); //新闻
        put(InformationServerDomainType.NEW_STOCK, "https://test-gateway.example/"); //新股申购相关
        put(InformationServerDomainType.INFORMATION_BANNER, "http://test-gateway.example/activity-manage/"); //资讯的Banner
        put(FServerDomainType.TD_HOME_FUNCTION, "http://test-gateway.example/system/");
    }};

    /**
     * Table for the develop flavor. Like test_backup, it has no entry for TD_PUSH, TD_LIVE,
     * TD_NEWS, VIDEO_DETAIL_COMMENT, TD_QUOTE_WARNING, JINDASHI, TD_IM or OUTERSPACE, but unlike
     * it, it does map APP_MANAGER.
     */
    private static final Map<NameKey, String> DEVELOP_DOMAINS = new HashMap<NameKey, String>() {{
        put(FuturesServerDomainType.CONTRACT, "https://futures-dev.example/api/tdquoteservice-dev/");               //期货行情开发环境
        put(FuturesServerDomainType.TRADE, "https://futures-dev.example/api/tdopenaccount-axe/");        //期货开户接口
        put(FuturesServerDomainType.COMPASS_HISTORY, "http://test-risk.example/");                            //统计日志接口
        put(FuturesServerDomainType.FUTURE, "http://freegate.futures-dev.example/api/app-service/");                     //风险测评接口、是否是交易日接口、是否为交割月份、是否是主力合约接口、咨询记录历史接口
        put(FuturesServerDomainType.FREE_GATE, "http://freegate.futures-dev.example/");                                  //交易登录接口
        put(FuturesServerDomainType.FREE_GATE_TRADE, "http://freegate.futures-dev.example/");                            //期货交易接口
        // FREE_GATE_AVG uses the same host as in the test table, not the develop free-gate host
        // that the neighbouring futures keys use.
        put(FServerDomainType.FREE_GATE_AVG, "http://freegate.ingress.example/");                                       //期货用户信息

        put(FServerDomainType.APP_MANAGER, "http://app-manager-staging.example:3006/");                              //APP管理服务器
        put(FServerDomainType.TD_BUSINESS, "https://test-gateway.example/td-business/api/1/td/");                  //通达信业务接口
        put(FServerDomainType.TD_USER_INFO, "http://test-gateway.example/user/api/1/");                          //通达信用户信息接口
        put(FServerDomainType.TD_CONTRACT, "https://test-gateway.example/optional/api/1/");                      //通达信合约接口
        put(FServerDomainType.TD_USER_SMS, "http://test-gateway.example/sms/");                                 //验证码相关接口
        put(FServerDomainType.BANNER, "http://test-gateway.example/activity-manage/");
        put(FServerDomainType.NEWS, "https://test-gateway.example/"); //新闻
        // From here the puts repeat keys already set above, with identical values. HashMap.put
        // replaces the earlier value, so these later lines are the ones in force, and a change
        // made only to the first occurrence is overwritten.
        put(FuturesServerDomainType.CONTRACT, "https://futures-dev.example/api/tdquoteservice-dev/");
        put(FuturesServerDomainType.TRADE, "https://futures-dev.example/api/tdopenaccount-axe/");
        put(FuturesServerDomainType.COMPASS_HISTORY, "http://test-risk.example/");
        put(FuturesServerDomainType.FUTURE, "http://freegate.futures-dev.example/api/app-service/");
        put(FuturesServerDomainType.FREE_GATE, "http://freegate.futures-dev.example/");
        put(FuturesServerDomainType.FREE_GATE_TRADE, "http://freegate.futures-dev.example/");
        put(FServerDomainType.FREE_GATE_AVG, "http://freegate.ingress.example/");                              //期货用户信息
        put(FServerDomainType.APP_MANAGER, "http://app-manager-staging.example:3006/");                        //APP管理服务器
        put(FServerDomainType.TD_BUSINESS, "https://test-gateway.example/td-business/api/1/td/");                  //通达信业务接口
        put(FServerDomainType.TD_USER_INFO, "http://test-gateway.example/user/api/1/");                          //通达信用户信息接口
        put(FServerDomainType.TD_USER_SMS, "http://test-gateway.example/sms/");                                 //验证码相关接口
        put(FServerDomainType.BANNER, "http://test-gateway.example/activity-manage/");
        put(FServerDomainType.NEWS, "https://test-gateway.example/"); //新闻
        // Only these last three puts add keys that the first run of puts in this table lacks.
        put(InformationServerDomainType.NEW_STOCK, "https://test-gateway.example/"); //新股申购相关
        put(InformationServerDomainType.INFORMATION_BANNER, "http://test-gateway.example/activity-manage/");
        put(FServerDomainType.TD_HOME_FUNCTION, "http://test-gateway.example/system/");
    }};


    /**
     * Returns the shared static map itself, not a copy, so any change a caller makes to it is seen
     * by every later call for that flavor.
     */
    @Override
    public Map<NameKey, String> load(Context context, String flavor) {
        // The literal on the left keeps a null flavor from throwing; null falls through to
        // production. Matching is exact and case-sensitive, so "Develop" or "test-backup" also get
        // the production table.
        if ("develop".equals(flavor)) {
            return DEVELOP_DOMAINS;
        } else if ("test".equals(flavor)) {
            return TEST_DOMAINS;
        } else if ("test_backup".equals(flavor)) {
            return TEST_BACKUP_DOMAINS;
        }
        return PRODUCTION_DOMAINS;
    }
}
