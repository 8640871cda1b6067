/*
 * Numeric constants: the longs START, HEATBEAT and NULL, and int codes for request kinds.
 */
package com.nortevio.quotation;

public class RequestID {

    public final static long START = 1000;

    public final static long HEATBEAT = 12;
    public final static long NULL = 999;

    /**
     * The int codes run consecutively from STATIC = 1 to TRADE_STATUS = 11.
     */
    public final static int STATIC = 1;
    public final static int STATISTIC = 2;
    public final static int DYNA = 3;
    public final static int MIN = 4;
    public final static int MMP = 5;
    public final static int KLINE = 6;
    public final static int TICK = 7;
    public final static int DYNA_LIST = 8;
    public final static int CLIENT_INFO = 9;
    public final static int LOAD_BALANCE = 10;
    public final static int TRADE_STATUS = 11;


}
