/*
 * Builds a contract catalog from a JSON document held as a string constant, and maps a few
 * instrument ids to short numeric codes. loadContracts configures a Gson instance with two rules:
 * it skips fields declared on RealmObject, and it reads JSON integer arrays into
 * RealmList<RealmInt> through a custom adapter. It then parses the constant into a ContractResult.
 * Each call builds a new parser and returns a new result; nothing is cached and no shared state
 * changes between calls. getInstrumentCode does not use the parsed data; it compares its argument
 * against five fixed ids and falls back to "0".
 */
package com.quarinex.Contract;

import com.quarinex.Contract.model.ContractResult;
import com.quarinex.Contract.model.RealmInt;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Holds only static members and is never instantiated in the shown code, so the embedded JSON
 * string is the only data it has; both methods can be called in any order.
 */
@NBSInstrumented
public class ContractJsonLoader {

    /**
     * Embedded catalog that loadContracts parses on every call. It has a top-level "msg", a "code"
     * of 0, and a "data" array of four market objects with marketId SSGE, GOLD, FOREX and PG. Each
     * market has a "desc" and an "instruments" array, and each instrument wraps its fields in
     * "staticData". The markets hold 5, 4, 6 and 8 instruments. Keys differ between entries: FOREX
     * entries carry only six keys, while SSGE entries carry many more. Key order also differs,
     * which does not matter because Gson matches keys by name.
     */
    private static String contractJson="{\n" +
            "  \"msg\" : \"请求成功\",\n" +
            "  \"data\" : [\n" +
            "    {\n" +
            "      \"desc\" : \"上海黄金\",\n" +
            "      \"marketId\" : \"SSGE\",\n" +
            "      \"instruments\" : [\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"TradingStyle\" : \"现货延期交收交易\",\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"ExchangeID\" : \"SGE\",\n" +
            "            \"MaxPriceLimitPerc\" : 0,\n" +
            "            \"TradingVariety\" : \"黄金\",\n" +
            "            \"DeliveryVariety\" : \"基准交割品种为标准重量3千克、成色不低于99.95%的金锭。标准重量1千克、成色不低于99.99%的金锭可替代交割。\",\n" +
            "            \"ContractPeriod\" : \"连续交易\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"MarginPerc\" : 6,\n" +
            "            \"NeutralPositionApplyTime\" : \"15:31-15:40\",\n" +
            "            \"InstrumentName\" : \"黄金延期\",\n" +
            "            \"ClearStytle\" : \"当日无负债清算制度\",\n" +
            "            \"FetishPaymentPerc\" : 8,\n" +
            "            \"DelayPaymentExtremelyRatio\" : 2,\n" +
            "            \"DelayPaymentCalcStyle\" : 1,\n" +
            "            \"DeliveryFee\" : 0,\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"MinDeliveryApplyNum\" : 1,\n" +
            "            \"DeliveryPlace\" : \"交易所指定仓库\",\n" +
            "            \"InstrumentID\" : \"Au(T+D)\",\n" +
            "            \"MaxNumSingleForm\" : 1000,\n" +
            "            \"ExchangeName\" : \"上海黄金交易所\",\n" +
            "            \"DelayPaymentDate\" : \"按自然日逐日收付\",\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"DeliveryTime\" : \"交收申报配对成功的当日\",\n" +
            "            \"TradingFeeExtremelyRatio\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                -2000,\n" +
            "                -2630,\n" +
            "                900,\n" +
            "                1530\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"PhysicalDeliveryMode\" : \"交收申报制\",\n" +
            "            \"DeliveryApplyTime\" : \"15:00-15:30\",\n" +
            "            \"TradingUnit\" : 1000,\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"DeliveryStytle\" : \"实物交割\",\n" +
            "            \"FoundTime\" : \"2004年8月16日\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"TradingStyle\" : \"现货延期交收交易\",\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"ExchangeID\" : \"SGE\",\n" +
            "            \"MaxPriceLimitPerc\" : 0,\n" +
            "            \"TradingVariety\" : \"黄金\",\n" +
            "            \"DeliveryVariety\" : \"标准重量1千克，成色不低于99.99%的金锭。\",\n" +
            "            \"ContractPeriod\" : \"连续交易\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"MarginPerc\" : 6,\n" +
            "            \"NeutralPositionApplyTime\" : \"15:31-15:40\",\n" +
            "            \"InstrumentName\" : \"迷你黄金延期\",\n" +
            "            \"ClearStytle\" : \"当日无负债清算制度\",\n" +
            "            \"FetishPaymentPerc\" : 8,\n" +
            "            \"DelayPaymentExtremelyRatio\" : 2,\n" +
            "            \"DelayPaymentCalcStyle\" : 2,\n" +
            "            \"DeliveryFee\" : 0,\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"MinDeliveryApplyNum\" : 1,\n" +
            "            \"DeliveryPlace\" : \"交易所指定仓库\",\n" +
            "            \"InstrumentID\" : \"mAu(T+D)\",\n" +
            "            \"MaxNumSingleForm\" : 2000,\n" +
            "            \"ExchangeName\" : \"上海黄金交易所\",\n" +
            "            \"DelayPaymentDate\" : \"按自然日逐日收付\",\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"DeliveryTime\" : \"交收申报配对成功的当日\",\n" +
            "            \"TradingFeeExtremelyRatio\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                -2000,\n" +
            "                -2630,\n" +
            "                900,\n" +
            "                1530\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"PhysicalDeliveryMode\" : \"交收申报制\",\n" +
            "            \"DeliveryApplyTime\" : \"15:00-15:30\",\n" +
            "            \"TradingUnit\" : 100,\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"DeliveryStytle\" : \"实物交割\",\n" +
            "            \"FoundTime\" : \"2014年1月2日\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"TradingStyle\" : \"现货延期交收交易\",\n" +
            "            \"WeightType\" : 3,\n" +
            "            \"ExchangeID\" : \"SGE\",\n" +
            "            \"MaxPriceLimitPerc\" : 0,\n" +
            "            \"TradingVariety\" : \"白银\",\n" +
            "            \"DeliveryVariety\" : \"标准重量15千克，成色不低于99.99%的银锭\",\n" +
            "            \"ContractPeriod\" : \"连续交易\",\n" +
            "            \"PriceDecimalBitNum\" : 0,\n" +
            "            \"MarginPerc\" : 9,\n" +
            "            \"NeutralPositionApplyTime\" : \"15:31-15:40\",\n" +
            "            \"InstrumentName\" : \"白银延期\",\n" +
            "            \"ClearStytle\" : \"当日无负债清算制度\",\n" +
            "            \"FetishPaymentPerc\" : 8,\n" +
            "            \"DelayPaymentExtremelyRatio\" : 2,\n" +
            "            \"DelayPaymentCalcStyle\" : 2,\n" +
            "            \"DeliveryFee\" : 1,\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"MinDeliveryApplyNum\" : 15,\n" +
            "            \"DeliveryPlace\" : \"交易所指定仓库\",\n" +
            "            \"InstrumentID\" : \"Ag(T+D)\",\n" +
            "            \"MaxNumSingleForm\" : 2000,\n" +
            "            \"ExchangeName\" : \"上海黄金交易所\",\n" +
            "            \"DelayPaymentDate\" : \"按自然日逐日收付\",\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"DeliveryTime\" : \"交收申报配对成功的当日\",\n" +
            "            \"TradingFeeExtremelyRatio\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                -2000,\n" +
            "                -2630,\n" +
            "                900,\n" +
            "                1530\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"PhysicalDeliveryMode\" : \"交收申报制\",\n" +
            "            \"DeliveryApplyTime\" : \"15:00-15:30\",\n" +
            "            \"TradingUnit\" : 1,\n" +
            "            \"MinPriceChange\" : 1,\n" +
            "            \"DeliveryStytle\" : \"实物交割\",\n" +
            "            \"FoundTime\" : \"2006年10月30日\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"ExchangeID\" : \"SGE\",\n" +
            "            \"TradingUnit\" : 10,\n" +
            "            \"TradingStyle\" : \"现货实盘交易\",\n" +
            "            \"FoundTime\" : \"2002年10月30日\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"InstrumentName\" : \"黄金9999\",\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"DeliveryStytle\" : \"实物交割\",\n" +
            "            \"DeliveryPlace\" : \"交易所指定仓库\",\n" +
            "            \"InstrumentID\" : \"Au99.99\",\n" +
            "            \"MaxPriceLimitPerc\" : 30,\n" +
            "            \"DeliveryFee\" : 0,\n" +
            "            \"DeliveryVariety\" : \"标准重量1千克、成色不低于99.99％的金锭\",\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"DeliveryTime\" : \"T+0\",\n" +
            "            \"TradingFeeExtremelyRatio\" : 3.5,\n" +
            "            \"MaxNumSingleForm\" : 10000,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                -2000,\n" +
            "                -2630,\n" +
            "                900,\n" +
            "                1530\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"TradingVariety\" : \"黄金\",\n" +
            "            \"ClearStytle\" : \"钱货两讫\",\n" +
            "            \"ExchangeName\" : \"上海黄金交易所\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"ExchangeID\" : \"SGE\",\n" +
            "            \"TradingUnit\" : 1000,\n" +
            "            \"TradingStyle\" : \"现货实盘交易\",\n" +
            "            \"FoundTime\" : \"2002年10月30日\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"InstrumentName\" : \"黄金9995\",\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"DeliveryStytle\" : \"实物交割\",\n" +
            "            \"DeliveryPlace\" : \"交易所指定仓库\",\n" +
            "            \"InstrumentID\" : \"Au99.95\",\n" +
            "            \"MaxPriceLimitPerc\" : 30,\n" +
            "            \"DeliveryFee\" : 0,\n" +
            "            \"DeliveryVariety\" : \"标准重量3千克、成色不低于99.95％的金锭\",\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"DeliveryTime\" : \"T+0\",\n" +
            "            \"TradingFeeExtremelyRatio\" : 3.5,\n" +
            "            \"MaxNumSingleForm\" : 1000,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                -2000,\n" +
            "                -2630,\n" +
            "                900,\n" +
            "                1530\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"TradingVariety\" : \"黄金\",\n" +
            "            \"ClearStytle\" : \"钱货两讫\",\n" +
            "            \"ExchangeName\" : \"上海黄金交易所\"\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"desc\" : \"国际数据\",\n" +
            "      \"marketId\" : \"GOLD\",\n" +
            "      \"instruments\" : [\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"InstrumentName\" : \"伦敦金\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"TradingUnit\" : 100,\n" +
            "            \"ExchangeID\" : \"GOLD\",\n" +
            "            \"InstrumentID\" : \"XAU\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"MaxNumSingleForm\" : 100,\n" +
            "            \"ExchangeName\" : \"国际金\",\n" +
            "            \"TradingVariety\" : \"伦敦金\",\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"TradingMargin\" : 1000\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceDecimalBitNum\" : 3,\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"InstrumentName\" : \"伦敦银\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"TradingUnit\" : 5000,\n" +
            "            \"ExchangeID\" : \"GOLD\",\n" +
            "            \"InstrumentID\" : \"XAG\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"MaxNumSingleForm\" : 10,\n" +
            "            \"ExchangeName\" : \"国际金\",\n" +
            "            \"TradingVariety\" : \"伦敦银\",\n" +
            "            \"MinNumSingleForm\" : 0.10000000000000001,\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"TradingMargin\" : 1000\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"InstrumentName\" : \"伦敦钯金\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"TradingUnit\" : 100,\n" +
            "            \"ExchangeID\" : \"GOLD\",\n" +
            "            \"InstrumentID\" : \"XPD\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"MaxNumSingleForm\" : 10,\n" +
            "            \"ExchangeName\" : \"国际金\",\n" +
            "            \"TradingVariety\" : \"伦敦钯金\",\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"TradingMargin\" : 1000\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"InstrumentName\" : \"伦敦铂金\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"TradingUnit\" : 50,\n" +
            "            \"ExchangeID\" : \"GOLD\",\n" +
            "            \"InstrumentID\" : \"XAP\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"MaxNumSingleForm\" : 10,\n" +
            "            \"ExchangeName\" : \"国际金\",\n" +
            "            \"TradingVariety\" : \"伦敦铂金\",\n" +
            "            \"MinNumSingleForm\" : 1,\n" +
            "            \"MinPriceChange\" : 0.01,\n" +
            "            \"TradingMargin\" : 1000\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"desc\" : \"外汇\",\n" +
            "      \"marketId\" : \"FOREX\",\n" +
            "      \"instruments\" : [\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"InstrumentName\" : \"离岸人民币\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeID\" : \"FOREX\",\n" +
            "            \"ExchangeName\" : \"外汇\",\n" +
            "            \"InstrumentID\" : \"CNH\",\n" +
            "            \"PriceDecimalBitNum\" : 4\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"InstrumentName\" : \"美元指数\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeID\" : \"FOREX\",\n" +
            "            \"ExchangeName\" : \"外汇\",\n" +
            "            \"InstrumentID\" : \"USD\",\n" +
            "            \"PriceDecimalBitNum\" : 2\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"InstrumentName\" : \"美元人民币\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeID\" : \"FOREX\",\n" +
            "            \"ExchangeName\" : \"外汇\",\n" +
            "            \"InstrumentID\" : \"USDCNY\",\n" +
            "            \"PriceDecimalBitNum\" : 4\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"InstrumentName\" : \"欧元美元\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeID\" : \"FOREX\",\n" +
            "            \"ExchangeName\" : \"外汇\",\n" +
            "            \"InstrumentID\" : \"EURUSD\",\n" +
            "            \"PriceDecimalBitNum\" : 4\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"InstrumentName\" : \"英镑美元\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeID\" : \"FOREX\",\n" +
            "            \"ExchangeName\" : \"外汇\",\n" +
            "            \"InstrumentID\" : \"GBPUSD\",\n" +
            "            \"PriceDecimalBitNum\" : 4\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"InstrumentName\" : \"美元日元\",\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeID\" : \"FOREX\",\n" +
            "            \"ExchangeName\" : \"外汇\",\n" +
            "            \"InstrumentID\" : \"USDJPY\",\n" +
            "            \"PriceDecimalBitNum\" : 2\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"desc\" : \"纸黄金\",\n" +
            "      \"marketId\" : \"PG\",\n" +
            "      \"instruments\" : [\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸黄金(美元)\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"InstrumentID\" : \"ZAUUSD\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸黄金(人民币)\",\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"InstrumentID\" : \"ZAUCNY\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸白银(美元)\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"InstrumentID\" : \"ZAGUSD\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸白银(人民币)\",\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"InstrumentID\" : \"ZAGCNY\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸铂金(美元)\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"InstrumentID\" : \"ZAPUSD\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸铂金(人民币)\",\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"InstrumentID\" : \"ZAPCNY\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 2,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸钯金(美元)\",\n" +
            "            \"WeightType\" : 2,\n" +
            "            \"InstrumentID\" : \"ZPDUSD\"\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"staticData\" : {\n" +
            "            \"PriceMoneyType\" : 1,\n" +
            "            \"ExchangeID\" : \"PG\",\n" +
            "            \"PriceDecimalBitNum\" : 2,\n" +
            "            \"Tradetime\" : {\n" +
            "              \"Tail\" : 15,\n" +
            "              \"Pre\" : 15,\n" +
            "              \"Duration\" : [\n" +
            "                600,\n" +
            "                3000\n" +
            "              ],\n" +
            "              \"Timezone\" : 8\n" +
            "            },\n" +
            "            \"ExchangeName\" : \"纸黄金\",\n" +
            "            \"InstrumentName\" : \"纸钯金(人民币)\",\n" +
            "            \"WeightType\" : 1,\n" +
            "            \"InstrumentID\" : \"ZPDCNY\"\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ],\n" +
            "  \"code\" : 0\n" +
            "}";


    //从内置的JSON中读取所有合约配置
    public static ContractResult loadContracts(){
        // Captures the full generic type RealmList<RealmInt> through an anonymous TypeToken
        // subclass. registerTypeAdapter below matches this exact type, so only fields declared as
        // RealmList<RealmInt> reach the custom adapter. A plain RealmList, or a list of another
        // element type, falls back to Gson's default handling.
        Type contractListType = new TypeToken<RealmList<RealmInt>>(){}.getType();
        // A new Gson is built on every call, so the exclusion strategy and the adapter are
        // recreated each time; keeping one instance would require keeping both settings together.
        Gson  gson =new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    // Tests the declaring class by exact equality with RealmObject. Fields a model
                    // class declares itself are still read even when the model extends
                    // RealmObject; only fields inherited from that base type are left out of
                    // parsing.
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // For example, a field declared on a ContractResult model subclass returns
                        // false here and is filled from JSON, while a field whose declaring class
                        // is RealmObject returns true and is neither read nor written.
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    // Whole classes are never excluded, so every model type nested in
                    // ContractResult stays eligible for parsing; only the field rule above removes
                    // anything.
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // Returning false for every class means the field check above is the only
                        // exclusion this Gson applies.
                        return false;
                    }
                })
                .registerTypeAdapter(contractListType, new TypeAdapter() {

                    // The adapter is registered raw, so write receives Object and must cast. The
                    // cast is unchecked, but Gson only routes values of the registered
                    // RealmList<RealmInt> type here.
                    @Override
                    public void write(JsonWriter out, Object value) throws IOException {
                        // Delegates to writeContractList, whose body is empty, so serializing such
                        // a field through this Gson adds nothing to the output.
                        writeContractList(out, (RealmList<RealmInt>) value);
                    }

                    // Gson calls read whenever it reaches a JSON value bound to a
                    // RealmList<RealmInt> field. It returns the new list as Object, which Gson
                    // then assigns to that field.
                    @Override
                    public Object read(JsonReader in) throws IOException {
                        // Parsing is split into a typed helper so the list logic works with
                        // RealmList<RealmInt> rather than the raw Object the TypeAdapter signature
                        // uses.
                        return readContractList(in);
                    }

                    // Serialization is not needed; writes nothing
                    public void writeContractList(JsonWriter out, RealmList<RealmInt> expenditures) throws IOException {
                    }

                    // Expects the reader to sit on a JSON array and consumes it fully, so the
                    // reader ends just after the closing bracket for Gson to continue. In the
                    // embedded JSON the only integer arrays are the "Duration" values under each
                    // "Tradetime": four elements for SSGE instruments and two for the other
                    // markets.
                    public RealmList<RealmInt> readContractList(JsonReader in) throws IOException {
                        // A fresh unmanaged RealmList is created per array, so each parsed field
                        // gets its own list and no list is shared between instruments.
                        RealmList<RealmInt> contractList = new RealmList<>();

                        // Throws IllegalStateException if the value is not an array, for example a
                        // JSON null or a single number. Such an error propagates out of
                        // loadContracts because nothing here catches it.
                        in.beginArray();
                        // An empty array skips the loop and yields an empty list rather than null.
                        while (in.hasNext()){
                            // Each element becomes one RealmInt, in array order. For example,
                            // [600, 3000] yields two RealmInt objects holding 600 and 3000, and
                            // [-2000, -2630, 900, 1530] yields four, negatives kept as they are.
                            // nextInt throws NumberFormatException for a number that is not an
                            // exact int, such as 0.5 or a value beyond the int range.
                            contractList.add(new RealmInt(in.nextInt()));
                        }
                        // Consumes the closing bracket. Without it the reader would stay inside
                        // the array and Gson's next read would fail.
                        in.endArray();

                        // The returned list is the one assigned to the model field; the adapter
                        // keeps no reference to it.
                        return contractList;
                    }

                })
                .create();


        // The null initial value is overwritten on the next line; it is not a fallback result.
        ContractResult contractResult =null;

        // Passes the configured gson, the embedded string and the target class to the
        // instrumentation helper, so the exclusion strategy and the list adapter govern how the
        // ContractResult tree is filled. Keys with no matching model field are skipped by Gson's
        // reflective parsing. Fields whose keys are missing for an instrument, such as MarginPerc
        // on FOREX entries, keep whatever value the model object was constructed with.
        contractResult= NBSGsonInstrumentation.fromJson(gson, contractJson, ContractResult.class);



        // Returns a new ContractResult tree on every call. Callers that modify it do not affect
        // later calls, because the source string is reparsed each time.
        return contractResult;
    }


    /**
     * Maps an instrument id to a code string by exact, case-sensitive comparison with five ids,
     * all of which appear in the SSGE market of the embedded JSON. It does not consult
     * loadContracts or the parsed data.
     */
    public static String getInstrumentCode(String instrumentID){
        // The literal is on the left of equals, so a null instrumentID fails every test without a
        // NullPointerException and reaches the final return.
        if("Au(T+D)".equals(instrumentID)){
            return "0";
        }else if("Ag(T+D)".equals(instrumentID)){
            // Codes do not follow the order of the checks: Ag(T+D) maps to "1" and mAu(T+D) to
            // "2", so a new id needs its code chosen explicitly rather than taken from its
            // position in the chain.
            return "1";
        }else if("mAu(T+D)".equals(instrumentID)){
            // A small leading letter makes this a different id from "Au(T+D)"; equals requires an
            // exact match, so "mAu(T+D)" reaches only this branch.
            return "2";
        }else if("Au99.99".equals(instrumentID)){
            // Au99.99 maps to "4" and Au99.95 to "3", the reverse of the order in which they are
            // tested.
            return "4";
        }else if("Au99.95".equals(instrumentID)){
            // Au99.95 is the last id matched; any other value, such as "XAU", "USDJPY" or
            // "au(t+d)", falls through.
            return "3";
        }

        // The fallback equals the code for Au(T+D), so a caller cannot tell an unknown or null id
        // from Au(T+D) by the returned value alone. For example, getInstrumentCode("CNH") and
        // getInstrumentCode(null) both return "0".
        return "0";
    }

}
