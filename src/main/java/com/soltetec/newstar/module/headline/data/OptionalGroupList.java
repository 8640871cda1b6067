/*
 * A named group of OptionalBean entries with int isDefault and isDisplay markers.
 */
package com.soltetec.newstar.module.headline.data;

import java.util.List;

public class OptionalGroupList {
    public String groupName;
    public List<OptionalBean> stockList;
    public int isDefault;
    public int isDisplay;

}
