package com.nortevio.ngt.quotation.socket;

/** What a pushed topic carries, told by its prefix or suffix (QuoteKeys). */
public enum TopicType {
    /** s_ + code: a simple quote. */
    SIMPLE,
    /** code: the full quote with five orders. */
    LONG,
    /** code + _i: the code's reference data. */
    INFO,
    /** ml_ + code: the day's minute line. */
    MIN_LINE,
    /** rt_hk + code: a Hong Kong index. */
    HK_INDEX,
    /** gb_ + code: a US index. */
    US_INDEX,
    /** anything else (the trading status, ranks ...). */
    OTHER;

    public static TopicType of(String topic) {
        if (topic.startsWith(QuoteKeys.SIMPLE_PREFIX)) {
            return SIMPLE;
        } else if (topic.startsWith(QuoteKeys.ML_PREFIX)) {
            return MIN_LINE;
        } else if (topic.startsWith(QuoteKeys.RT_HK)) {
            return HK_INDEX;
        } else if (topic.startsWith("gb_")) {
            return US_INDEX;
        } else if (topic.endsWith(QuoteKeys.INDEX_SUFFIX)) {
            return INFO;
        } else if (topic.matches("(sh|sz)\\d{6}")) {
            return LONG;
        }
        return OTHER;
    }
}
