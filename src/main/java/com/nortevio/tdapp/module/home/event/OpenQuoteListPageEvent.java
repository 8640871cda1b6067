/*
 * Carries no data; posting an instance is the whole signal.
 */
package com.nortevio.tdapp.module.home.event;

/**
 * 打开自选页面
 */

public class OpenQuoteListPageEvent {
    public OpenQuoteListPageEvent(){
    }
}
