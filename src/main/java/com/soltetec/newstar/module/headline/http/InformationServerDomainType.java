/*
 * Keys that RetrofitManager uses to choose the server domain for a service.
 */
package com.soltetec.newstar.module.headline.http;

import com.nortevio.domain.NameKey;

public enum InformationServerDomainType implements NameKey {
    /** 新股相关 */
    NEW_STOCK,
    /** 视频详情评论相关 */
    VIDEO_DETAIL_COMMENT,
    /**轮播图**/
    INFORMATION_BANNER
}
