/*
 * Data holder for a named group of OptionalBean entries with two int flags.
 */
package com.quarinex.Contract.model;

import java.util.List;

public class OptionalGroupList {
    public String groupName;
    public int isDefault;
    public int isDisplay;
    public List<OptionalBean> stockList;
}
