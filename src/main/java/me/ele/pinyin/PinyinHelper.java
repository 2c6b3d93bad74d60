package me.ele.pinyin;

import android.content.Context;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Spells Chinese text in pinyin: each character's first reading, capitalised, other characters kept. */
public class PinyinHelper {

    private static volatile PinyinHelper instance;

    /**
     * Lowercase, no tone marks, ü written as v: 绿 gives "lv", then "Lv" after capitalising.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PinyinHelper.class) {
                if (instance == null) {
                    instance = new PinyinHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null text gives "". With separator " ", "中国" gives "Zhong Guo".
     */
    public String toPinyin(String text, String separator) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            // A failed lookup is treated as having no reading.
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            // Characters without a reading are copied unchanged, with no separator: "ab中" with "-"
            // gives "ab-Zhong".
            if (readings != null && readings.length > 0 && readings[0].length() > 0) {
                if (sb.length() > 0 && separator != null) {
                    sb.append(separator);
                }
                // Only the first reading of a character with several is used.
                sb.append(Character.toUpperCase(readings[0].charAt(0))).append(readings[0].substring(1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
