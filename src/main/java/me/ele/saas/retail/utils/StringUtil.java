package me.ele.saas.retail.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 展示用的字符串处理
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** 展示前的内容：null 变为空串 */
    public static String getSecurityContent(String content) {
        return content == null ? "" : content;
    }

    /**
     * 把时间（毫秒时间戳，或 "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-ddTHH:mm:ss"）按 pattern 格式化；
     * 认不出的原样返回
     */
    public static String formatLocalDataTime(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        Date date = null;
        if (time.matches("\\d+")) {
            date = new Date(Long.parseLong(time));
        } else {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.replace('T', ' '));
            } catch (ParseException e) {
                return time;
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
