/*
 * Carries no data; MasterPresenter posts one when the guide is authorized.
 */
package com.nortevio.tdapp.module.home.event;

/**
 * 首页Master 显示引导流程通知
 */

public class ShowMaterGuideEvent {
    public ShowMaterGuideEvent() {
    }

}
