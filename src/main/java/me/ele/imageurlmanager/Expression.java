/*
 * Parses the text inside one pair of template braces and evaluates it against a parameter map. The
 * constructor sorts the text into one of three forms. The first is an optional group, whose body
 * is parsed again by ImageUrlManager.parseUrlFormat. The second is a substring range such as
 * hash[1:3]. The third is a plain key with an optional default such as quality=100. evaluate then
 * copies, slices or defaults the value, or builds the group, and one empty required part or one
 * ignore flag blanks the whole group.
 */
package me.ele.imageurlmanager;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Expression {
    /**
     * With matches(), the lazy groups still span the whole text, so the key stops at the first '='
     * and the default is the rest: quality=100 gives key quality and default 100.
     */
    private static final Pattern keyValuePattern = Pattern.compile("(.+?)=(.+?)");
    /**
     * Either bound may be blank, as in hash[3:], which gives key hash, start 3 and a blank end.
     */
    private static final Pattern rangePattern = Pattern.compile("(.+?)\\[(\\d*?):(\\d*?)\\]");
    private String key = "";
    private String defaultValue = "";
    private List<Object> optionalParts = new ArrayList<>();
    /**
     * Integer.MIN_VALUE marks an expression with no range, which evaluateSimple and toString test
     * for.
     */
    private int startIndex = Integer.MIN_VALUE;
    private int endIndex = Integer.MIN_VALUE;


    Expression(String s) {
        // key holds the raw text first because parseRange and parseKeyValue read it before
        // replacing it with the parsed key.
        this.key = s;
        if (s.startsWith("optional:")) {
            // 处理可选参数
            this.optionalParts = ImageUrlManager.parseUrlFormat(s.substring("optional:".length()));
        } else if (!parseRange()) {
            // 如果不是可选参数、也不是范围参数、解析 key-value 形式的参数信息
            parseKeyValue();
        }
    }

    private void parseKeyValue() {
        Matcher m = keyValuePattern.matcher(key);
        if (m.matches()) {
            this.key = m.group(1);
            this.defaultValue = m.group(2);
        }
    }

    private boolean parseRange() {
        Matcher m = rangePattern.matcher(key);
        if (m.matches()) {
            this.key = m.group(1);
            // A blank start becomes 0 and a blank end becomes -1, which evaluateSimple reads as
            // the end of the value.
            this.startIndex = parseIntOrDefault(m.group(2), 0);
            this.endIndex = parseIntOrDefault(m.group(3), -1);
            return true;
        }
        return false;
    }

    boolean isOptional() {
        return optionalParts != null && !optionalParts.isEmpty();
    }

    String evaluate(Map<String, String> params) {
        if (isOptional()) {
            return evaluateOptional(params);
        } else {
            return evaluateSimple(params);
        }
    }

    private String evaluateSimple(Map<String, String> params) {
        String param = params.get(key);
        // Only a missing key uses the default; a key mapped to an empty string returns that empty
        // string.
        if (param == null) {
            // 如果传入参数是 null 并且定义过默认值则使用默认值，否则返回空字符串
            return TextUtils.isEmpty(defaultValue) ? "" : defaultValue;
        } else {
            if (startIndex == Integer.MIN_VALUE) {
                // 正常取值
                return param;
            } else {
                if (param.isEmpty()) {
                    // 传入值是空字符串，不需要截取，直接返回
                    return param;
                }

                // An end of -1 or past the value's length becomes the length: for a 35-character
                // value, hash[32:] yields the last three characters, and for a 32-character value
                // it yields an empty string.
                int actualEndIndex = (endIndex != -1 && endIndex <= param.length())
                        ? endIndex : param.length();
                int len = param.length();
                // A start past the length, as with hash[32:] on a shorter value, reaches the else
                // branch and yields an empty string.
                if (startIndex >= 0 && startIndex <= len &&
                        actualEndIndex >= 0 && actualEndIndex <= len) {
                    return param.substring(startIndex, actualEndIndex);
                } else {
                    if (ImageUrlManager.debug) {
                        Log.w("image_url_manager", "Expression#evaluate, invalid index [" +
                                startIndex + ":" + actualEndIndex + "] for param=" + param);
                    }
                    return "";
                }
            }
        }
    }

    private String evaluateOptional(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();

        // 可选表达式允许通过 ignore-{key} 的 param 全部忽略匹配到设定的 {key} 的所有表达式
        for (Object part : optionalParts) {
            if (part instanceof String) {
                sb.append((String) part);
                continue;
            }
            Expression endpoint = (Expression) part;
            // The flag is looked up by each nested expression's key, so ignore-format=true drops
            // the whole /format/{format=webp} group.
            if ("true".equals(params.get(ImageUrlManager.IGNORE_PRE_FIX + endpoint.key))) {
                return ""; // 被标记忽略时整个可选表达式返回空
            }
            String parsed = endpoint.evaluate(params);
            if (TextUtils.isEmpty(parsed) && !endpoint.isOptional()) {
                // 含有非可选参数的表达式返回为空，
                // 这个可选表达式直接返回 ""
                if (ImageUrlManager.debug) {
                    Log.w("image_url_manager", "Expression#evaluateOptionalExpRecursively: " +
                            "failed to evaluate optional expression[" + endpoint + "]" +
                            ", params=" + params);
                }
                return "";
            }
            sb.append(parsed);
        }
        return sb.toString();
    }

    private static int parseIntOrDefault(String s, int defaultValue) {
        // The regex allows only digits, so the catch is reached only when the digits overflow an
        // int.
        if (s.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        if (startIndex == Integer.MIN_VALUE) {
            return key;
        } else {
            return key + "[" + startIndex + ":" + endIndex + "]";
        }
    }
}
