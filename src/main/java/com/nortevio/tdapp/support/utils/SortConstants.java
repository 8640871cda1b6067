package com.nortevio.tdapp.support.utils;

/**
 * 排序所使用的常量
 */
public class SortConstants {
    /**
     * 排序的字段key
     */
    public static final String sortKey = "sort";
    /**
     * 排序的方向key
     */
    public static final String directionKey = "direction";
    /**
     * desc表示降序
     */
    public static final String descValue = "DESC";
    /**
     * asc表示升序
     */
    public static final String ascValue = "ASC";
}
