/*
 * Quote command codes, -1 and 0 through 9, used in packet headers, each with a short description.
 * fromValue maps an int code back to its constant.
 */
package com.nortevio.quotation;

public enum QuoteCmd {
    UNKNOWN(-1, ""),
    DYNA_DATA(0, "动态行情数据"),
    KLINE(1, "K线"),
    MIN(2, "分时图"),
    TICK(3, "明显"),
    STATIC(4, "静态码表"),
    STATISTIC(5, "动态码表"),
    MMP(6, "买卖盘口"),
    INSTRUMENTSTATUS(7, "订购合约交易状态"),
    INSTRUMENTLIST(8, "合约交易列表"),
    HEARTBEAT(9, "心跳");

    private int value;
    private String desc;

    QuoteCmd(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public static QuoteCmd fromValue(int value) {
        QuoteCmd[] values = QuoteCmd.values();
        // Scans every constant in order. A value with no match, such as 42, gives UNKNOWN, and so
        // does -1.
        for (QuoteCmd cmd : values) {
            if (cmd.getValue() == value) {
                return cmd;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }

    public String getDesc() {
        return this.desc;
    }
}
