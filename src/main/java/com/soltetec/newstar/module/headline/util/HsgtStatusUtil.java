/*
 * Classifies market codes against two in-memory sets filled by markHsgt and markNotHsgt, returning
 * one of four status strings. Codes are lowercased on every insert and lookup, so case never
 * matters. The mark methods move a code from one set to the other and keep the sets disjoint, so
 * QUERY_ERROR appears only if the public sets are changed directly. Index quotations skip the sets
 * and are reported as IS_A_NOT_HSGT, and two helpers match fixed US and HK index codes.
 */
package com.soltetec.newstar.module.headline.util;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.ngt.quotation.utils.QuotationFormatter;

import java.util.HashSet;

/**
 *  根据缓存判断是否是港股通
 */

public class HsgtStatusUtil {

    public static final String QUERY_ERROR = "query_error";

    public static final String NOT_IN_CACHE = "not_in_cache";

    public static final String IS_A_NOT_HSGT = "is_a_not_hsgt";

    public static final String IS_HSGT = "is_hsgt";

    public static HashSet<String> notHsgtCodes = new HashSet<>();

    public static HashSet<String> hsgtCodes = new HashSet<>();

    public static String getHsgtStatus(String marketCode) {

        String lowerCode = marketCode.toLowerCase();
        QuotationType quotationType = QuotationFormatter.getQuotationType(lowerCode);
        // The type lookup uses the lowercased code, while resolveHsgtStatus lowercases the
        // original again on its own.
        if (quotationType == QuotationType.INDEX) {
            return IS_A_NOT_HSGT;
        }
        return resolveHsgtStatus(marketCode);
    }

    public static String resolveHsgtStatus(String marketCode) {
        boolean notHsgtCode = isNotHsgtCode(marketCode);
        boolean hsgtCode = isHsgtCode(marketCode);
        String status;
        if (notHsgtCode && hsgtCode) {
            status = QUERY_ERROR;
        } else if (!notHsgtCode && !hsgtCode) {
            // Neither set has the code, which stays true until a mark method records it.
            status = NOT_IN_CACHE;
        } else {
            if (notHsgtCode) {
                status = IS_A_NOT_HSGT;
            } else {
                status = IS_HSGT;
            }
        }
        return status;
    }

    private static boolean isHsgtCode(String marketCode) {
        return hsgtCodes.contains(marketCode.toLowerCase());
    }

    private static boolean isNotHsgtCode(String marketCode) {
        return notHsgtCodes.contains(marketCode.toLowerCase());
    }

    /**
     * 将行情标记为非港股通
     */
    public static void markNotHsgt(Quotation quotation) {
        // Adds before removing; with the same lowercased key the net effect is a move between the
        // two sets.
        notHsgtCodes.add(quotation.getMarketCode().toLowerCase());
        hsgtCodes.remove(quotation.getMarketCode().toLowerCase());
    }

    public static void markHsgt(Quotation quotation) {
        hsgtCodes.add(quotation.getMarketCode().toLowerCase());
        notHsgtCodes.remove(quotation.getMarketCode().toLowerCase());
    }

    /**
     * 美股三大指数
     */
    public static boolean isUsIndex(String code) {
        // Each index is accepted in two spellings, compared case-insensitively; a null code throws
        // NullPointerException.
        return code.equalsIgnoreCase("usDJI")
                || code.equalsIgnoreCase("USINDEXDJI")
                || code.equalsIgnoreCase("usIXIC")
                || code.equalsIgnoreCase("USINDEXIXIC")
                || code.equalsIgnoreCase("usINX")
                || code.equalsIgnoreCase("USINDEXINX");
    }
    /**
     * 港股三大指数
     */
    public static boolean isHkIndex(String code) {
        return code.equalsIgnoreCase("hkHSI")
                ||  code.equalsIgnoreCase("HKINDEXHSI")
                ||  code.equalsIgnoreCase("hkHSCEI")
                ||  code.equalsIgnoreCase("HKINDEXHSCEI")
                ||  code.equalsIgnoreCase("hkHSCCI")
                ||  code.equalsIgnoreCase("HKINDEXHSCCI")
                ||  code.equalsIgnoreCase("HKINDEXHSCE")
                ||  code.equalsIgnoreCase("HKINDEXHSCC")
                ||  code.equalsIgnoreCase("HKIDX.HSI")
                ||  code.equalsIgnoreCase("HKIDX.HSCC")
                ||  code.equalsIgnoreCase("HKIDX.HSCE");
    }
}
