/*
 * Builds a page URL by appending the path value directly to the configured domain, with no
 * separator added between them.
 */
package com.nortevio.tdapp.module.webview;

import com.nortevio.domain.DomainConfig;
import com.nortevio.tdapp.http.config.FPageDomainType;
import com.nortevio.tdapp.http.config.PagePath;

public class PageUrlBuilder {

    public static String buildUrl(FPageDomainType pageDomainType, PagePath pagePath) {
        StringBuffer sb = new StringBuffer(DomainConfig.getConfigValue(pageDomainType));
        sb.append(pagePath.value);
        return sb.toString();
    }
}
