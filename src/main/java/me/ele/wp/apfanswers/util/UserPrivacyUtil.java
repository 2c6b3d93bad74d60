/*
 * Detects location-like content with a lazily compiled regular expression and gzip-compresses such
 * content for storage under a "gzip_"-prefixed key. willBeEncrypt gates this: it needs non-null
 * content, a demote config that does not disable encryption, and a pattern match.
 */
package me.ele.wp.apfanswers.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import me.ele.wp.apfanswers.core.ApmLogger;
import me.ele.wp.apfanswers.core.Interceptor.demote.DemoteConfigManager;
import me.ele.wp.apfanswers.response.DemoteConfig;

/**
 * 用户隐私信息保护
 */

public class UserPrivacyUtil {

    private static final String GZIP_PREFIX = "gzip_";
    public static final String EMPTY_STR = "";
    private static final String LOCATION_PATTERN = "/^(180\\.0{5,20})|(0?\\d{1,2}\\.\\d{5,20})|(1[0-7]?\\d\\.\\d{5,20})$/";
    private static Pattern compiledPattern;

    /**
     * 判断是否为位置信息
     */
    public static boolean isSecretInfo(String content) {
        // Compiled on first use; if compilation fails the error is recorded, the call returns
        // false, and the next call tries again.
        if (compiledPattern == null) {
            try {
                // 正则表达式：验证经纬度
                compiledPattern = Pattern.compile(LOCATION_PATTERN);
            } catch (PatternSyntaxException e) {
                ApmLogger.getInstance().recordInternalError("ERROR_PATTERN_MATCHER",
                        "Longitude and latitude pattern create exception.");
            }
        }
        if (compiledPattern != null) {
            // find() succeeds on a match anywhere in content, not only on the whole string.
            return compiledPattern.matcher(content).find();
        }
        return false;
    }

    /**
     * 返回对外的经纬度卡片数据
     */
    public static String getPublicInfo(String content) {
        // Returns "" for null or empty content and when compression yields null.
        if (content != null && !content.isEmpty()) {
            String zipContent = GzipUtils.compress(content);
            return zipContent == null ? EMPTY_STR : zipContent;
        } else {
            return EMPTY_STR;
        }
    }

    /**
     * 返回经纬度内容的加密 key
     */
    public static String getPublicKey(String oldKey) {
        // A null oldKey gives "gzip_null" through string concatenation.
        return GZIP_PREFIX + oldKey;
    }

    /**
     * 判断数据是否需要加密
     *
     * @param content 用户的卡片自定义数据
     */
    public static boolean willBeEncrypt(String content) {
        // Null is rejected before the config and pattern checks run.
        return content != null && needEncryptSecretInfo() && isSecretInfo(content);
    }

    /**
     * 是否需要对经纬度数据进行加密，默认进行 gzip 加密
     * 0: 加密
     * 1: 不加密
     */
    public static boolean needEncryptSecretInfo() {
        DemoteConfig demoteConfig = DemoteConfigManager.getConfig();
        int notEncrypt = 0;
        if (demoteConfig != null && demoteConfig.getConfig() != null && demoteConfig.getConfig().getCommon() != null) {
            notEncrypt = demoteConfig.getConfig().getCommon().getSecretNotEncrypt();
        }
        // A missing config or common section leaves notEncrypt at 0, so encryption is on by
        // default.
        return notEncrypt == 0;
    }
}
