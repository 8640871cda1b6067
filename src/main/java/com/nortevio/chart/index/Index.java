package com.nortevio.chart.index;

/**
 * 指标的基础接口
 */
public interface Index {

    /**
     * 所有指标
     */
    String INDEX_MA = "MA"; // 均线
    /**
     * IndexFactory matches these strings exactly as keys. INDEX_DYNAMIC_AVG's value is its full
     * constant name, unlike the others.
     */
    String INDEX_BOLL = "BOLL"; // 布林
    String INDEX_MACD = "MACD"; // MACD指标
    String INDEX_KDJ = "KDJ"; // KDJ指标
    String INDEX_RSI = "RSI"; // RSI指标
    String INDEX_BIAS = "BIAS"; // 乖离率
    String INDEX_VOLUME = "VOLUME"; // 成交量
    String INDEX_AVG = "AVG"; // AVG指标
    String INDEX_FAKE_AVG = "FAKE_AVG"; // 假均线
    String INDEX_CCI = "CCI"; // CCI指标
    String INDEX_WR = "WR"; // 威廉指标
    String INDEX_DMI = "DMI"; // DMI指标
    String INDEX_EMPTY = "EMPTY"; // 不带指标
    String INDEX_DYNAMIC_AVG = "INDEX_DYNAMIC_AVG"; // 动态均线

    String getIndexName();
}
