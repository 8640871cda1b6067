/*
 * String keys used as quote subscription topics, some whole and some prefixes or suffixes joined
 * to a code. QuotationSocket seeds its list with TZYMSG_STATUS.
 */
package com.nortevio.ngt.quotation.socket;

public class QuoteKeys {
	/** 权益超涨榜(key: new_all_changepercent_up) */
	public static final String ALL_CHANGE_PERCENT_UP = "new_all_changepercent_up";

	/** 权益超跌榜(key: new_all_changepercent_down) */
	public static final String ALL_CHANGE_PERCENT_DOWN = "new_all_changepercent_down";

	/**
	 * 过去15日股价波动幅度
	 */
	public static final String ALL_RANGE_D_15 = "stock_all_range_d_15";

	/**
	 * 换手率最高
	 */
	public static final String ALL_TURNOVER_RATE = "new_all_turnoverrate";

	/**
	 * The socket's default packet "=s_sh600000" is SIMPLE_PREFIX followed by a market code.
	 */
	public static final String SIMPLE_PREFIX = "s_";
	public static final String INDEX_SUFFIX = "_i";

	public static final String ML_PREFIX = "ml_";
	public static final String ZDP_SUFFIX = "_zdp";

	public static final String DPMF_PREFIX = "dpmf_";

	/** 交易状态订阅 */
	public static final String TZYMSG_STATUS = "tzymsg_status";

	public static final String QUOTE_PRICE = "quote_price";

	public static final String USR_PREFIX = "usr_";

	//港股
	public static final String RT_HK = "rt_hk";

}
