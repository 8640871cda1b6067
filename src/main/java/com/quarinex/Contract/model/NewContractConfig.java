/*
 * Holds a parsed reply: a numeric code, a message, and one Config with an instrument's exchange,
 * name and margin ratio.
 */
package com.quarinex.Contract.model;

public class NewContractConfig {
    public int code;
    public Config data;

    public static class Config {
        public int id;
        public String exchangeId;
        public String instrumentId;
        public double marginRatio;
        public String instrumentName;
        public String flag;
        public String exchangeName;
    }

    public String msg;
}
