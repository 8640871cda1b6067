/*
 * Stateless static helpers for the headline screens. They format counts, durations and price
 * changes as display strings and convert quote records into the chart library's QuoteData and
 * FiveOrder types. They also find a device IP address, either by walking network interfaces or
 * from Wi-Fi connection info, and check 11-digit mobile numbers with a regex. No call order is
 * needed between them. Only getOrCreateUuid keeps state, in shared preferences, and only
 * getWifiIpAddress uses the private intToIp helper.
 */
package com.soltetec.newstar.module.headline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.ngt.quotation.data.LongQuotation;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationInfo;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.ngt.quotation.data.RankResult;
import com.nortevio.ngt.quotation.utils.QuotationFormatter;
import com.nortevio.stock.chart.model.FiveOrder;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.util.DecimalUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeadlineUtils {

    private static final String MARKET_ID_KEY = "app_market_id";

    /**
     * Counts up to 9999 print as a whole number followed by 人. Larger counts are divided by 10000
     * and formatted by DecimalUtils to one decimal with 万人: for example, 12345 becomes 1.2345
     * before formatting. Zero and negative counts also take the first branch.
     */
    public static String formatViewerCount(Context context, int count) {
        String viewerCount;
        if (count <= 9999) {
            viewerCount = String.format("%d人", count);
        } else {
            viewerCount = String.format("%s万人", DecimalUtils.formatDouble(count / 10000d, 1));
        }
        return viewerCount;
    }

    /**
     * Uses the same scale as formatViewerCount, but zero and negative counts show the placeholder
     * --人 instead of a number.
     */
    public static String formatPeopleCount(int count) {
        String viewerCount;
        if (count <= 0) {
            viewerCount = String.valueOf("--人");
        } else if (count <= 9999) {
            viewerCount = String.format("%d人", count);
        } else {
            viewerCount = String.format("%s万人", DecimalUtils.formatDouble(count / 10000d, 1));
        }
        return viewerCount;
    }


    /**
     * 伪造手机号
     */
    public static String randomMaskedPhone() {
        // Math.random() is below 1, so 9.9 times it truncates to a digit from 0 to 9, giving a
        // prefix from 130 to 139.
        int second = (int) (Math.random() * 9.9);
        // This gives 0 to 9998, which the "0000" pattern zero-pads, so 42 becomes 0042 and the
        // result is always 11 characters, like 137****0042.
        int third = (int) (Math.random() * 9999);
        String secondStr = "13" + second;
        return secondStr + "****" + new DecimalFormat("0000").format(third);
    }

    /**
     * Copies only name, price, code and market, casting the price to float. Every other Quotation
     * field keeps its default.
     */
    public static Quotation toQuotation(RankResult result) {
        Quotation quotation = new Quotation();
        quotation.name = result.name;
        quotation.now = (float) result.price;
        quotation.code = result.code;
        quotation.market = result.market;
        return quotation;
    }

    /**
     * Matches on getMarketCode() equality rather than identity, so the first entry with the same
     * market code wins. A result of -1 covers no match, a null or empty list, and a null
     * quotation.
     */
    public static int indexOfQuotation(List<Quotation> list, Quotation quotation) {
        if (list == null || list.isEmpty()) return -1;
        if (quotation == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            Quotation target = list.get(i);
            if (target.getMarketCode().equals(quotation.getMarketCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Percentage change from oldPrice to newPrice, rounded to two decimals by DecimalUtils: for
     * example, 10 to 11 gives (11 - 10) / 10 * 100 = 10.0. A zero on either side returns 0, so
     * nothing divides by zero and a zero new price is not reported as -100.
     */
    public static float changePercent(float oldPrice, float newPrice) {
        if (oldPrice == 0 || newPrice == 0) {
            return 0f;
        }
        float ratio = (newPrice - oldPrice) / oldPrice * 100f;
        return (float) DecimalUtils.roundDouble(ratio, 2);
    }

    /**
     * Builds one chart point where zero means no value: now, low, high and open each fall back to
     * the previous close, so a zero is never plotted. status is only written when the state is not
     * NORMAL; otherwise it keeps QuoteData's default.
     */
    public static QuoteData toQuoteData(Quotation quotation) {
        QuoteData item = new QuoteData();
        if (quotation.state != Quotation.STATE.NORMAL) {
            item.status = false;
        }
        item.quotePrice = true;
        item.avg = quotation.now != 0 ? quotation.now : quotation.close;
        item.close = quotation.now != 0 ? quotation.now : quotation.close;
        item.low = quotation.low != 0 ? quotation.low : quotation.close;
        item.high = quotation.high != 0 ? quotation.high : quotation.close;
        item.open = quotation.open != 0 ? quotation.open : quotation.close;
        item.preClose = quotation.close;
        item.tradeDate = quotation.getDateTime();
        // Only indexes in market "sh" keep their raw volume. Everything else is divided by 100, so
        // 250000 becomes 2500.
        if ("sh".equals(quotation.market) && QuotationFormatter.getQuotationType(quotation.getMarketCode()) == QuotationType.INDEX) {
            item.volume = quotation.volumn;
        } else {
            item.volume = quotation.volumn / 100f;
        }
        return item;
    }

    /**
     * Only preClose is filled when quotationInfo is null or its status is STATUS_SUSPENDED.
     * Otherwise the five bid and five ask levels are copied one to one, and the unfilled fields
     * keep FiveOrder's defaults.
     */
    public static FiveOrder toFiveOrder(LongQuotation q, QuotationInfo quotationInfo) {
        FiveOrder fiveOrder = new FiveOrder();
        fiveOrder.preClose = q.close;
        if (quotationInfo == null || quotationInfo.status == QuotationInfo.STATUS_SUSPENDED) {
            return fiveOrder;
        }
        fiveOrder.buyPrice01 = q.buyPrice1;
        fiveOrder.buyPrice02 = q.buyPrice2;
        fiveOrder.buyPrice03 = q.buyPrice3;
        fiveOrder.buyPrice04 = q.buyPrice4;
        fiveOrder.buyPrice05 = q.buyPrice5;

        fiveOrder.buyVolume01 = q.buyVolumn1;
        fiveOrder.buyVolume02 = q.buyVolumn2;
        fiveOrder.buyVolume03 = q.buyVolumn3;
        fiveOrder.buyVolume04 = q.buyVolumn4;
        fiveOrder.buyVolume05 = q.buyVolumn5;


        fiveOrder.sellPrice01 = q.sellPrice1;
        fiveOrder.sellPrice02 = q.sellPrice2;
        fiveOrder.sellPrice03 = q.sellPrice3;
        fiveOrder.sellPrice04 = q.sellPrice4;
        fiveOrder.sellPrice05 = q.sellPrice5;

        fiveOrder.sellVolume01 = q.sellVolumn1;
        fiveOrder.sellVolume02 = q.sellVolumn2;
        fiveOrder.sellVolume03 = q.sellVolumn3;
        fiveOrder.sellVolume04 = q.sellVolumn4;
        fiveOrder.sellVolume05 = q.sellVolumn5;

        return fiveOrder;
    }


    /**
     * 获取本机ip地址，并且排除127.0.0.1
     *
     * @return ip address or null
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback address in interface enumeration order, which may be
        // IPv6. Any exception is printed and the method falls through to null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * With Wi-Fi disabled, this scans interfaces the same way as getLocalIpAddress, catching only
     * SocketException. With Wi-Fi enabled, it formats the integer address from the current
     * connection info.
     */
    public static String getWifiIpAddress(Context mContext) {
        WifiManager wifiService = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiService.isWifiEnabled()) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        } else {
            WifiInfo wifiinfo = wifiService.getConnectionInfo();
            if (null != wifiinfo) {
                return intToIp(wifiinfo.getIpAddress());
            }
        }
        return null;
    }

    /**
     * WifiInfo gives the IPv4 address with the first octet in the lowest byte, so the bytes are
     * read from low to high: 0x0100A8C0 becomes 192.168.0.1. The 0xFF mask after each shift
     * removes the sign extension that >> would carry into the top byte.
     */
    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * The same string names both the preferences file and the key. On the first call, the id is a
     * random UUID with its dashes removed plus the System.nanoTime() digits. commit() writes it
     * synchronously, so later calls, including after a restart, read the same value.
     */
    public static String getOrCreateUuid(Context context) {
        final String performanceDeviceKey = "UUID";

        SharedPreferences preferences = context.getSharedPreferences(
                performanceDeviceKey, Context.MODE_PRIVATE);
        String id = preferences.getString(performanceDeviceKey, null);
        if (id == null) {
            SharedPreferences.Editor editor = preferences.edit();
            id = UUID.randomUUID().toString().replace("-", "") + System.nanoTime();
            editor.putString(performanceDeviceKey, id);
            editor.commit();
        }
        return id;
    }

    /**
     * Unlike getLocalIpAddress, this skips IPv6 addresses and filters loopback by comparing
     * against the literal string. The inner break only leaves the current interface; the outer
     * loop then stops because hostIP is set.
     */
    public static String getHostIpAddress() {
        String hostIP = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (hostIP == null && nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIP = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            YtxLog.debugWithTag("yao", "SocketException");
            e.printStackTrace();
        }
        return hostIP;
    }


    /**
     * Null or empty input gives false. Otherwise the whole string must be 11 digits, starting with
     * 1 and then a digit from 3 to 9: 13812345678 passes, 12812345678 fails. The pattern is
     * compiled on every call.
     */
    public static boolean isValidPhoneNumber(String mobiles) {
        boolean ret = false;
        if (mobiles != null && !TextUtils.isEmpty(mobiles)) {
            String telRegex = "^[1][3-9][0-9]{9}$";
            Pattern p = Pattern.compile(telRegex);
            Matcher m = p.matcher(mobiles);
            ret = m.matches();
        }
        return ret;
    }

    public static String formatDuration(float duration) {
        int seconds = (int) duration;
        // Seconds truncate toward zero. Under a minute prints 00:ss, under an hour mm:ss, and from
        // an hour up hh:mm:ss: 59.7 gives 00:59, and 3725.9 gives 3725 seconds, or 01:02:05. Zero
        // and negative durations give 00:00.
        return duration <= 0 ? "00:00" :
                duration < 60 ? String.format(Locale.getDefault(), "00:%02d", seconds % 60) :
                        duration < 3600 ? String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60) :
                                String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                        seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

}
