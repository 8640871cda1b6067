/*
 * Holds one displayed trade row and turns raw protobuf ticks into such rows. Builder.build
 * converts the tick's seconds into a clock string and rounds the price to the contract's decimal
 * count. It copies the volume into both volume fields and maps the order property code to a text
 * label. withStaticData must be called before build. getUniqueId supplies the key the list uses to
 * drop repeats.
 */
package com.nortevio.tdapp.module.contract.detail.tickdetail.data;

import com.nortevio.support.core.utils.NumberUtils;
import com.quarinex.Contract.model.ContractStaticData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import quote.TickOuterClass;

public class TickDetailData {
    private String tickTime;
    /**
     * The trade price after rounding in Builder.build.
     */
    private double pricePosition;
    private long newHand; // 最新手数
    /**
     * Set to the same tick volume as newHand.
     */
    private long increase;
    private String state; // 开仓，平仓

    /**
     * Property codes carried by a tick; getState maps each of these seven to its label.
     */
    private static final int THOST_FTDC_OF_Open = 0;//开仓
    private static final int THOST_FTDC_OF_Close = 1;//平仓
    private static final int THOST_FTDC_OF_ForceClose = 2;//强平
    private static final int THOST_FTDC_OF_CloseToday = 3;//平今
    private static final int THOST_FTDC_OF_CloseYesterday = 4;//平昨
    private static final int THOST_FTDC_OF_ForceOff = 5;//强减
    private static final int THOST_FTDC_OF_LocalForceClose = 6;//本地强平


    public String getTickTime() {
        return tickTime;
    }

    public void setTickTime(String tickTime) {
        this.tickTime = tickTime;
    }

    public double getPricePosition() {
        return pricePosition;
    }

    public void setPricePosition(double pricePosition) {
        this.pricePosition = pricePosition;
    }

    public long getNewHand() {
        return newHand;
    }

    public void setNewHand(long newHand) {
        this.newHand = newHand;
    }

    public long getIncrease() {
        return increase;
    }

    public void setIncrease(long increase) {
        this.increase = increase;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The key used to drop duplicate rows. E.g. "10:15:03", 3512.5 and 4 give "10:15:03_3512.5_4".
     * Two trades with equal values in the same second collapse into one row.
     */
    public String getUniqueId() {
        return tickTime + "_" + pricePosition + "_" + newHand;
    }

    public static class Builder {
        private static final long THOUSAND = 1000L;
        public static final String TIME_PATTERN = "HH:mm:ss";

        private ContractStaticData staticData;
        /**
         * A SimpleDateFormat built from a pattern alone uses the default time zone and locale, so
         * the shown times depend on device settings.
         */
        private DateFormat formatter;

        public Builder() {
            formatter = new SimpleDateFormat(TIME_PATTERN);
        }

        public Builder withStaticData(ContractStaticData staticData) {
            this.staticData = staticData;
            return this;
        }

        public TickDetailData build(TickOuterClass.Tick aTick) {
            TickDetailData detail = new TickDetailData();
            // Tick time is in seconds, and multiplying by 1000 gives milliseconds. Example: 37800
            // becomes 37800000, shown as "10:30:00" in UTC.
            detail.setTickTime(formatter.format(aTick.getTime() * THOUSAND));
            // The price passes through a string with the contract's decimal count and back to a
            // double, so the stored value has no more places than that count.
            detail.setPricePosition(Double.valueOf(NumberUtils.formatScale(aTick.getPrice(), staticData.getPriceDecimalBitNum())));
            detail.setNewHand(aTick.getVolume());
            detail.setIncrease(aTick.getVolume());
            detail.setState(getState(aTick.getProperty()));
            return detail;
        }
    }

    private static String getState(int property) {
        // Any code outside the seven constants falls to the default and returns the empty string.
        String state = "";
        switch (property) {
            case TickDetailData.THOST_FTDC_OF_Open:
                state = "开仓";
                break;
            case TickDetailData.THOST_FTDC_OF_Close:
                state = "平仓";
                break;
            case TickDetailData.THOST_FTDC_OF_CloseToday:
                state = "平今";
                break;
            case TickDetailData.THOST_FTDC_OF_CloseYesterday:
                state = "平昨";
                break;
            case TickDetailData.THOST_FTDC_OF_ForceClose:
                state = "强平";
                break;
            case TickDetailData.THOST_FTDC_OF_ForceOff:
                state = "强减";
                break;
            case TickDetailData.THOST_FTDC_OF_LocalForceClose:
                state = "本地强平";
                break;
            default:
                break;
        }
        return state;
    }
}
