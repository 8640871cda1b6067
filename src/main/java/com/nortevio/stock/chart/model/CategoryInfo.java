/*
 * Holds one instrument's chart settings, such as market, code, type, period and previous close,
 * and derives chart parameters from them: quote source, minutes per trading day, session ranges,
 * decimal digits and volume unit. Most derived methods build a fresh Stock from market, code,
 * exchange and ei through getStock. They branch first on whether that Stock is a futures exchange
 * and then on type. setMarketCode must run before any of them, because getStock upper-cases market
 * and throws on null. The object travels between Android components as a Parcelable, and the
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.nortevio.stock.chart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.fdzq.data.Stock;

import java.util.ArrayList;

/**
 * 商品信息
 */
public class CategoryInfo implements Parcelable {
    public static final int HS_TYPE = 0; //沪深
    public static final int HK_TYPE = 1; //港股
    public static final int US_TYPE = 2; //美股
    public static final int QUOTE_FD = 0;
    public static final int QUOTE_SINA = 1;

    public int ei = -1;
    public int type;
    public int decimalDigits = 3;
    public float preClose;
    public float high;
    public float low;
    public LineType lineType;//周期类型
    public ArrayList<Long> duration;//周期时长
    public String id;//市场code+商品Code
    public String nickname;//别名
    public String name;
    public String exchange;
    public boolean isHkUsHsgt;//是否是港股/美股/沪深港通
    private QuotationType quotationType;
    private String market;//市场code
    private String code;//商品code
    public double shareOut;
    public boolean isPlate;//是否是板块
    public boolean showGkp;//是否显示gkp


    /**
     * HK, US and plate instruments use QUOTE_FD; every other type, including HS_TYPE, uses
     * QUOTE_SINA.
     */
    public int getQuoteSrc() {
        if (type == HK_TYPE || type == US_TYPE || isPlate) {
            return QUOTE_FD;
        }
        return QUOTE_SINA;
    }

    public CategoryInfo() {
    }

    public boolean isHkUsHsgt() {
        return isHkUsHsgt;
    }

    public void setDuration(ArrayList<Long> duration) {
        this.duration = duration;
    }

    /**
     * 是否为非港股/美股/沪深港通的个股
     */
    public boolean hasDk() {
        // Resolves from id on every call rather than using the cached value from getQuotationType,
        // so id must already be set.
        return !isHkUsHsgt() && QuotationTypeResolver.resolve(id) == QuotationType.INDIVIDUAL;
    }

    /**
     * 一天中的分钟时间
     */
    public int getDaySize() {
        // COMEX futures give 1380 and HK-family futures give 840. Futures on any other market skip
        // the type branches and fall to 240, as does an unknown type.
        if (getStock().isFuExchange()) {
            if ("COMEX".equals(getStock().getMarket())) {
                return 1380;
            } else if ("FHSI".equalsIgnoreCase(getStock().market) || "HK".equalsIgnoreCase(getStock().market) ||
                    "HKEX".equalsIgnoreCase(getStock().market) || "HKSE".equalsIgnoreCase(getStock().market)) {
                return 840;
            }
        } else if (type == US_TYPE) {
            return 390;
        } else if (type == HK_TYPE) {
            return 340;
        }
        return 240;
    }

    public void setMarketCode(String market, String code) {
        // id is the lower-cased concatenation, so ("HK", "00700") gives "hk00700", while market
        // and code keep their case. getQuotationType caches its result, so it reflects the id
        // present at its first call.
        this.id = market.toLowerCase() + code.toLowerCase();
        this.market = market;
        this.code = code;
    }

    public String getBondCategory() {
        if (getStock() != null && getStock().isFuExchange()) {
            if ("COMEX".equalsIgnoreCase(getStock().market)) {
                // The Long from duration is unboxed here, so the comparison with 600 is by value.
                // Only a first period of exactly 600 selects the first string.
                return (duration != null && duration.size() > 0 && duration.get(0) == 600)
                        ? "360-1440;0-300" : "420-1440;0-360";
            } else if ("HK".equalsIgnoreCase(getStock().market) || "HKEX".equalsIgnoreCase(getStock().market)
                    || "HKSE".equalsIgnoreCase(getStock().market)) {
                // Each result is semicolon-separated start-end pairs. FHSI lists the same pairs as
                // HK but starts from a different one.
                return "555-720;780-990;1035-1440;0-60";
            } else if ("FHSI".equalsIgnoreCase(getStock().market)) {
                return "1035-1440;0-60;555-720;780-990";
            }
        }
        // Non-futures instruments, and futures on markets not listed above, are chosen by type. An
        // unknown type gets the same string as HS_TYPE.
        if (type == HS_TYPE) {
            return "570-690;780-900";
        } else if (type == HK_TYPE) {
            return "570-720;780-970";
        } else if (type == US_TYPE) {
            return "570-960";
        }
        return "570-690;780-900";
    }

    public int getDecimalDigits() {
        // The result ignores the decimalDigits field. getStock never returns null, so only the
        // futures check decides the branch.
        if (getStock() != null && getStock().isFuExchange()) {
            if ("COMEX".equals(getStock().market)) {
                return (getStock().name != null && getStock().name.contains("黄金")) ? 1 : 3;
            } else {
                return 0;
            }
        } else {
            if (isHkUsHsgt()) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * 成交量单位
     */
    public String getVolumnUnit() {
        // Futures have no unit. US and HK count in "股", and everything else counts in "手".
        if (getStock().isFuExchange()) {
            return "";
        } else if (type == US_TYPE) {
            return "股";
        } else if (type == HK_TYPE) {
            return "股";
        } else {
            return "手";
        }
    }

    public QuotationType getQuotationType() {
        // Resolved lazily from id. A value restored from a parcel is kept and never resolved
        // again.
        if (quotationType == null) {
            quotationType = QuotationTypeResolver.resolve(id);
        }
        return quotationType;
    }

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getExchange() {
        return exchange;
    }

    public Stock getStock() {
        // A new Stock is built on each call. ei becomes a string, so the default -1 gives "-1".
        Stock stock = new Stock();
        stock.market = market.toUpperCase();
        stock.symbol = code;
        stock.exchange = exchange;
        stock.ei = ei + "";
        return stock;
    }

    public CategoryInfo copy() {
        // Only these fields are copied; market, code, exchange, duration and decimalDigits are
        // not. setMarketCode must be called on the copy before any method that uses getStock.
        CategoryInfo info = new CategoryInfo();
        info.id = id;
        info.lineType = lineType;
        info.name = name;
        info.nickname = nickname;
        info.preClose = preClose;
        info.type = type;
        info.ei = ei;
        info.isPlate = isPlate;
        info.showGkp = showGkp;
        return info;
    }


    protected CategoryInfo(Parcel in) {
        id = in.readString();
        exchange = in.readString();
        nickname = in.readString();
        name = in.readString();
        preClose = in.readFloat();
        int tmpLineType = in.readInt();
        // Enums travel as ordinals with -1 for null, so reordering the constants of LineType or
        // QuotationType changes what an older parcel restores to.
        lineType = tmpLineType == -1 ? null : LineType.values()[tmpLineType];
        type = in.readInt();
        ei = in.readInt();
        decimalDigits = in.readInt();
        shareOut = in.readDouble();
        isHkUsHsgt = in.readByte() != 0;
        int tmpQuotationType = in.readInt();
        quotationType = tmpQuotationType != -1 ? QuotationType.values()[tmpQuotationType] : null;
        market = in.readString();
        code = in.readString();
        isPlate = in.readByte() != 0;
        showGkp = in.readByte() != 0;
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // duration, high and low are not written, so they come back as null and 0 after
        // unparceling.
        dest.writeString(id);
        dest.writeString(exchange);
        dest.writeString(nickname);
        dest.writeString(name);
        dest.writeFloat(preClose);
        dest.writeInt(lineType == null ? -1 : lineType.ordinal());
        dest.writeInt(type);
        dest.writeInt(ei);
        dest.writeInt(decimalDigits);
        dest.writeDouble(shareOut);
        dest.writeByte((byte) (isHkUsHsgt ? 1 : 0));
        dest.writeInt(quotationType != null ? quotationType.ordinal() : -1);
        dest.writeString(market);
        dest.writeString(code);
        dest.writeByte((byte) (isPlate ? 1 : 0));
        dest.writeByte((byte) (showGkp ? 1 : 0));
    }
}
