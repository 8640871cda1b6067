/*
 * Gson model of a config response: a code and message plus fee lists keyed by string and margin
 * settings.
 */
package com.quarinex.Contract.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ContractConfigResult {
    public int code;
    public String msg;
    public ContractConfig data;

    public static class ContractConfig {
        public Map<String, List<Fee>> fee;
        public Margin margin;
    }

    public static class Margin {
        public List<MarginSpecInstrs> specInstrs;
        /**
         * Maps the JSON key "default", which is a Java keyword, onto this field.
         */
        @SerializedName("default")
        public double defaultValue;
    }

    /**
     * A margin value for one market and instrument pair, used in place of the default value.
     */
    public static class MarginSpecInstrs {
        public String market;
        public String instrument;
        public double value;

        public MarginSpecInstrs(double value) {
            this.value = value;
        }
    }


    public static class Fee {
        public String id;
        public String name;
        public double ocPosition;
        public double ccPosition;
    }

}
