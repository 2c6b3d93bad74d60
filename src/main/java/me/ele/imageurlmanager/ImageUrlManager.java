/*
 * Turns an image reference plus size, quality and format options into an image URL. Full http(s)
 * links pass through unchanged. Other references become the hash parameter and are rendered
 * through one of two templates, chosen by whether they contain a '/'. Each template is prefixed
 * with the current host, parsed once into literal strings and Expressions, and cached under its
 * own lock; setEnv empties both caches so the next call reparses. The int-based getUrl overloads
 * and UrlBuilder only fill the parameter map that buildUrl evaluates.
 */
package me.ele.imageurlmanager;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlManager {

    private static final String queryTemplate =
            "?{optional:imageMogr2/thumbnail/!{width}x{height}r%7C}imageView2/0" +
                    "{optional:/w/{width}/h/{height}}" +
                    "{optional:/q/{quality=100}}" +
                    "{optional:/format/{format=webp}}";
    /**
     * For a hash longer than 32 characters this gives /first char/next two chars/rest, then a dot
     * and the characters from index 32 on; a hash of 32 characters or fewer leaves that last
     * required part empty, so buildUrl returns an empty string.
     */
    private static final String nestedPathTemplate =
            "/{hash[:1]}/{hash[1:3]}/{hash[3:]}.{hash[32:]}" +
                    "?{optional:imageMogr2/thumbnail/!{width}x{height}r%7C}imageView2/0" +
                    "{optional:/w/{width}/h/{height}}" +
                    "{optional:/q/{quality=100}}" +
                    "{optional:/format/{format=webp}}";
    private static final String simplePathTemplate =
            "/{hash}?{optional:imageMogr2/thumbnail/!{width}x{height}r%7C}imageView2/0" +
                    "{optional:/w/{width}/h/{height}}" +
                    "{optional:/q/{quality=100}}" +
                    "{optional:/format/{format=webp}}";

    /**
     * Read only when a cache is rebuilt, so a new env takes effect through the cache reset in
     * setEnv.
     */
    private volatile static ImageEnv currentEnv = ImageEnv.PRODUCTION;
    // 切换环境时需要清空下面两个缓存
    private volatile static List<Object> nestedUrlFormat = new ArrayList<>();
    private volatile static List<Object> simpleUrlFormat = new ArrayList<>();
    /**
     * Each cache has its own lock, so building one format does not block the other.
     */
    private static final Object nestedFormatLock = new Object();
    private static final Object simpleFormatLock = new Object();

    /**
     * Prefix of the params that make Expression drop an optional group, as in ignore-format.
     */
    static final String IGNORE_PRE_FIX = "ignore-";
    protected static boolean debug = false;

    public static void setDebug(boolean debug) {
        ImageUrlManager.debug = debug;
    }

    public static void setEnv(ImageEnv env) {
        // The env is set before the caches are emptied, so a rebuild started afterwards uses the
        // new host.
        currentEnv = env;
        // 如果自定了 env，需要清空 format，让其重新计算
        synchronized (nestedFormatLock) {
            nestedUrlFormat = new ArrayList<>();
        }
        synchronized (simpleFormatLock) {
            simpleUrlFormat = new ArrayList<>();
        }
    }

    public static String getUrl(String image) {
        return getUrl(image, 0, 0);
    }

    public static String getUrl(String image, int size) {
        return getUrl(image, size, size);
    }

    public static String getUrl(String image, int width, int height) {
        return getUrl(image, width, height, "webp");
    }


    private static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * hash 和 params 合并参数解析
     * 完整的 http(s) 链接直接返回原值
     *
     * @param image  image
     * @param params 参数
     * @return url
     */
    public static String getUrl(String image, Map<String, String> params) {
        if (TextUtils.isEmpty(image)) {
            return "";
        } else if (isHttpUrl(image)) {
            return image;//整链接，直接返回
        } else if (image.contains("/")) { //含有‘/’要使用简单的hash算法
            // params is changed in place; a leading '/' is dropped, so /a/b.jpg and a/b.jpg give
            // the same hash.
            params.put("hash", image.charAt(0) == '/' ? image.substring(1) : image);
            List<Object> format = null;
            synchronized (simpleFormatLock) {
                // An empty list also results from a failed parse, so a template with unmatched
                // braces is parsed again on every call.
                if (simpleUrlFormat == null || simpleUrlFormat.isEmpty()) {
                    simpleUrlFormat = parseUrlFormat(ImageUrlManager.simpleHashUrlTemplate());
                }
                format = simpleUrlFormat;
            }
            return buildUrl(params, format);
        } else {
            params.put("hash", image);

            List<Object> format = null;
            synchronized (nestedFormatLock) {
                if (nestedUrlFormat == null || nestedUrlFormat.isEmpty()) {
                    nestedUrlFormat = parseUrlFormat(ImageUrlManager.nestedHashUrlTemplate());
                }
                format = nestedUrlFormat;
            }
            //复杂的hash算法
            return buildUrl(params, format);
        }
    }

    @SuppressWarnings("PMD.AvoidStringBufferField")
    private static String buildUrl(Map<String, String> params, List<Object> format) {
        StringBuilder url;
        // With the key absent the suffix is added; any value other than true, ignoring case, turns
        // it off.
        String ignoreError = params.get("ignore-error");
        boolean _ignoreError = true;
        if (ignoreError != null) {
            _ignoreError = Boolean.valueOf(ignoreError);
        }
        url = new StringBuilder();
        for (Object part : format) {
            if (part instanceof String) {
                url.append((String) part);
                continue;
            }
            Expression exp = (Expression) part;
            String parsed = exp.evaluate(params);
            // An empty optional part is skipped, while an empty required part, such as a range
            // past the end of the hash, makes the whole URL empty.
            if (!TextUtils.isEmpty(parsed)) {
                url.append(parsed);
            } else if (!exp.isOptional()) {
                // 非可选表达式取值为空时整个 url 无效
                return "";
            }
        }
        //需要时在末尾追加 ignore-error/1
        if (_ignoreError && url.length() > 0) {
            // A URL ending in /format/webp becomes /format/webp/ignore-error/1.
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            url.append("ignore-error/1");
        }
        return url.toString();
    }

    /**
     * @param image   image
     * @param width   宽和高都大于 0 时生效
     * @param height  宽和高都大于 0 时生效
     * @param quality 0代表忽略本参数
     * @param format  若format为""空字符串, 则ignore-format 为true
     * @return url
     */
    public static String getUrl(String image, int width, int height, int quality, String format) {
        ArrayMap<String, String> params = new ArrayMap<>();
        //defaultValue兼容 format为空的情况
        boolean ignoreFormat = "".equals(format);
        // An empty format sets ignore-format, so the format group is dropped; a null format is
        // stored as a null value, which Expression treats as missing, so the default webp applies.
        params.put(ignoreFormat ? "ignore-format" : "format", ignoreFormat ? "true" : format);
        params.put("ignore-error", String.valueOf(true));

        // Width and height are set only as a pair; without them the thumbnail and size groups
        // evaluate empty and are left out.
        if (width > 0 && height > 0) {
            params.put("width", String.valueOf(width));
            params.put("height", String.valueOf(height));
        }
        // A quality outside 1..100 is not stored, so the template default of 100 is used.
        if (quality > 0 && quality <= 100) {
            params.put("quality", String.valueOf(quality));
        }

        return getUrl(image, params);
    }

    public static String getUrl(String image, int width, int height, String format) {
        return getUrl(image, width, height, 0, format);
    }

    public static String getOriginUrl(String image, int width, int height) {
        String url = getUrl(image, width, height);
        if (!TextUtils.isEmpty(url)) {
            // Removes only the first /format/ segment, stopping at the next '/':
            // q/100/format/webp/ignore-error/1 becomes q/100/ignore-error/1.
            Matcher m = Pattern.compile("/format/[^/]+").matcher(url);
            if (m.find()) {
                url = url.substring(0, m.start()) + url.substring(m.end());
            }
        }
        return url;
    }

    private static String nestedHashUrlTemplate() {
        return currentEnv.getHost() + nestedPathTemplate;
    }

    private static String simpleHashUrlTemplate() {
        return currentEnv.getHost() + simplePathTemplate;
    }

    /**
     * Splits a template into literal strings and Expressions in order, matching nested braces by
     * depth so an optional group keeps its inner placeholders. For example, /{hash}?x gives "/",
     * Expression(hash) and "?x". An unclosed '{' yields an empty list.
     */
    static List<Object> parseUrlFormat(String urlTemplate) {
        List<Object> result = new ArrayList<>();
        Log.d("image_url_manager", "parseUrlFormat: " + urlTemplate);
        int len = urlTemplate.length();
        int index = 0;
        while (true) {
            int indexOfBracketLeft = urlTemplate.indexOf('{', index);
            if (indexOfBracketLeft == -1) {
                break;
            }
            int indexOfBracketRight = indexOfBracketLeft + 1;
            int needRight = 1; // 计数未闭合的 '{'，支持嵌套
            while (indexOfBracketRight < len) {
                if (urlTemplate.charAt(indexOfBracketRight) == '{') {
                    needRight++;
                } else if (urlTemplate.charAt(indexOfBracketRight) == '}') {
                    if (--needRight == 0) {
                        break;
                    }
                }
                indexOfBracketRight++;
            }
            if (needRight != 0) {
                // { 和 } 数量不匹配会进到这里，直接返回空数据结构
                Log.w("image_url_manager", "parseUrlFormat: brackets not match: " + urlTemplate);
                return new ArrayList<>();
            }

            // Literal text since the previous expression; a stray '}' outside any braces stays in
            // it as plain text.
            String sample = urlTemplate.substring(index, indexOfBracketLeft);
            String expression = urlTemplate.substring(indexOfBracketLeft + 1, indexOfBracketRight);

            if (!sample.isEmpty()) {
                result.add(sample);
            }
            result.add(new Expression(expression));
            index = indexOfBracketRight + 1;
        }
        String lastSample = urlTemplate.substring(index);
        if (!lastSample.isEmpty()) {
            result.add(lastSample);
        }
        return result;
    }

    /**
     * Collects the same parameters as the int-based getUrl overloads; each setter overwrites its
     * keys and returns this for chaining.
     */
    public static class UrlBuilder {
        private final String baseUrl;
        private final ArrayMap<String, String> params;

        public UrlBuilder(String baseUrl) {
            params = new ArrayMap<>();
            this.baseUrl = baseUrl;
        }


        public UrlBuilder width(int width) {
            // Setting only one of width and height leaves the other placeholder empty, which
            // blanks the optional size groups.
            if (width > 0) {
                params.put("width", String.valueOf(width));
            }
            return this;
        }

        public UrlBuilder height(int height) {
            if (height > 0) {
                params.put("height", String.valueOf(height));
            }
            return this;
        }

        public UrlBuilder size(int size) {
            if (size > 0) {
                params.put("width", String.valueOf(size));
                params.put("height", String.valueOf(size));
            }
            return this;
        }

        public UrlBuilder quality(int quality) {
            if (quality > 0 && quality <= 100) {
                params.put("quality", String.valueOf(quality));
            }
            return this;
        }

        /**
         * @param format pass empty to remove format in url
         */
        public UrlBuilder format(String format) {
            if (TextUtils.isEmpty(format)) {
                params.put(ImageUrlManager.IGNORE_PRE_FIX + "format", "true");
            } else {
                params.put("format", format);
            }
            return this;
        }

        public UrlBuilder ignoreFormat(boolean ignore) {
            // Expression checks only for the exact string true, so false keeps the format group.
            params.put(ImageUrlManager.IGNORE_PRE_FIX + "format", Boolean.toString(ignore));
            return this;
        }

        public UrlBuilder extra(String key, String value) {
            // Any key can be set, including ignore- flags; a hash entry is replaced whenever a
            // template is used.
            this.params.put(key, value);
            return this;
        }

        public UrlBuilder ignoreError(boolean ignore) {
            this.params.put("ignore-error", String.valueOf(ignore));
            return this;
        }

        public String build() {
            // The builder's own map receives the hash, so a second build reuses the map and
            // overwrites that entry.
            return ImageUrlManager.getUrl(baseUrl, params);
        }
    }
}
