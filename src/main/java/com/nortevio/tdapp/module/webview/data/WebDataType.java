/*
 * Kind of source a WebViewData was built for; it is parceled by ordinal, so the constant order
 * matters.
 */
package com.nortevio.tdapp.module.webview.data;

public enum WebDataType {
    FROM_WEB,
    LOAD_FROM_URL
}
