/*
 * Sets up the shared UpdateChecker with the upgrade-check URL from the domain config, the app
 * channel and fixed values, and limits its show count to one. It then runs an update check,
 * passing showDialog through.
 */
package com.nortevio.tdapp.module.wode.utils;

import android.content.Context;

import com.nortevio.domain.DomainConfig;
import com.nortevio.tdapp.http.config.FPageDomainType;
import com.nortevio.tdapp.support.utils.AppUtil;
import com.nortevio.updateapp.UpdateChecker;

/**
 * Description: 包含了升级需要用到的相关参数。
 */
public class UpgradeHelper {

    /**
     * 初始化升级检测的接口地址、渠道和版本，并检查更新。
     */
    public static void checkUpgrade(Context context, boolean showDialog) {
        String baseUrl = DomainConfig.getConfigValue(FPageDomainType.CHECK_UPGRADE);
        int channel = AppUtil.getChannel(context);
        //初始化
        UpdateChecker.getInstance().init(context, baseUrl, channel, 3L, "1.0.0");
        UpdateChecker.getInstance().setMaxShowCount(1);
        //检查更新
        UpdateChecker.getInstance().checkUpdate(showDialog);
    }
}
