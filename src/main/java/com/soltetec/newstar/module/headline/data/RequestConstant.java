/*
 * Shared request constants held as static fields of a nested Params class: source type codes,
 * paging defaults, direction strings and parameter key names.
 */
package com.soltetec.newstar.module.headline.data;

public interface RequestConstant {


    class Params {
        //来源
        public static final String NEWS_TYPE = "1";
        public static final String REPORT_TYPE = "2";
        //分页
        public static final int PAGE_INDEX = 0;
        /**
         * PAGE_SIZE is 20, the same number NewsMode passes as a fixed argument in its news
         * request.
         */
        public static final int PAGE_SIZE = 20;
        public static final int FUND_DAY_NUM = 5;
        //请求方向
        public static final String DIRECTION_DOWN = "DOWN";
        public static final String DIRECTION_UP = "UP";

        //fund
        public static final String TYPE = "type";
        public static final String TYPE_VIDEO = "video";
        public static final String TYPE_ARTICLE = "article";
        public static final String DAY_NUM = "DayNum";
        //PageIndex
        public static final String PAGEINDEX = "PageIndex";
        //Num
        public static final String NUM = "Num";
        public static final String STOCK_EI = "Ei";


        //short.video
        public static final String SHORT_VIDEO = "short.video";
    }
}
