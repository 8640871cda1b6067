/*
 * One filter tag: its display name, a numeric tag value and whether it is selected.
 */
package com.soltetec.newstar.module.headline.data;

public class HeadlineRealTimeTag {

    public String name;
    public int tag;
    public boolean isSelected;
}
