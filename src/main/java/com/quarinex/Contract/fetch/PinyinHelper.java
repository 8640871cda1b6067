/*
 * One shared converter whose pinyin4j output format is fixed once in the constructor: lowercase,
 * no tone marks, ü written as v. getPinyinEntries walks the text one char at a time and pairs each
 * char with its first reading, or with itself when there is none.
 */
package com.quarinex.Contract.fetch;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a contract name into pinyin entries, one per character: a Chinese character gives its
 * pinyin without tone (the first reading, from pinyin4j), any other character stands as itself;
 * blanks are dropped. "黄金9999" gives huang, jin, 9, 9, 9, 9.
 */
public class PinyinHelper {
    /**
     * Created eagerly; every caller shares this instance, and its format is not changed after
     * construction.
     */
    private static final PinyinHelper INSTANCE = new PinyinHelper();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class PinyinEntry {
        public final String source;
        public final String pinyin;

        PinyinEntry(String source, String pinyin) {
            this.source = source;
            this.pinyin = pinyin;
        }
    }

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 gives lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    public List<PinyinEntry> getPinyinEntries(String text) {
        List<PinyinEntry> entries = new ArrayList<>();
        // Null text gives an empty list instead of failing.
        if (text == null) {
            return entries;
        }
        // Iterates UTF-16 chars, so a character outside the Basic Multilingual Plane yields two
        // entries, one per surrogate half.
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                continue;
            }
            String[] readings = null;
            try {
                // If pinyin4j rejects the format combination, readings stays null and the char
                // stands as itself.
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            String source = String.valueOf(c);
            // A character with several readings keeps only the first; an empty array is handled
            // like null.
            entries.add(new PinyinEntry(source, readings != null && readings.length > 0 ? readings[0] : source));
        }
        return entries;
    }
}
