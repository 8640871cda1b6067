/*
 * Event telling listeners whether the home master tab should be visible.
 */
package com.nortevio.tdapp.module.home.event;

public class MasterFragmentShowEvent {

    public boolean showFlag = false;// 首页高手tab 是否显示

    public MasterFragmentShowEvent(boolean showFlag) {
        this.showFlag = showFlag;
    }
}
