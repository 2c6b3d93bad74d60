/*
 * Turns image hashes into full image URLs, with optional resize, format and quality processing
 * appended as an x-oss-process query. A static environment, swapped through setEnv, supplies the
 * host. buildUrlFromHash splits the hash into a directory path under that host, and
 * AliOSSUrlBuilder.build joins that URL with the size, format and quality segments made by the
 * private helpers. The getUrl overloads are shortcuts that fill a fresh builder with quality 0 and
 * no format.
 */
package me.ele.im.base.image;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EIMImageUrlManager {

    private static final String MIST_NULL = "null";
    //当前cube环境
    private static volatile EIMImageEnv env = EIMImageEnv.PRODUCTION;


    public static void setEnv(EIMImageEnv environment) {
        env = environment;
    }

    public static String getUrl(String url) {
        return getUrl(url, 0, 0);
    }

    public static String getUrl(String url, int size) {
        return getUrl(url, size, size);
    }

    /**
     * Width and height are clamped later by checkImageSize, and quality 0 makes buildQuality add
     * nothing. Example: getUrl(hash, 200) gives the hash URL plus
     * ?x-oss-process=image/resize,m_fill,w_200,h_200, and getUrl(hash) gives the URL followed by a
     * bare ?x-oss-process=image.
     */
    public static String getUrl(String url, int width, int height) {
        AliOSSUrlBuilder builder = new AliOSSUrlBuilder();
        builder.setHash(url);
        builder.setWidth(width);
        builder.setHeight(height);
        builder.setQuality(0);
        return builder.build();
    }

    private static boolean isHttpUrl(String string) {
        return string.startsWith("http://") || string.startsWith("https://");
    }

    /**
     * 把图片hash转换成不带host的路径
     */
    public static String hashDecodeWithoutHost(String hash) {
        // Empty input and full http or https URLs have no hash path, so both yield an empty
        // string.
        if (TextUtils.isEmpty(hash) || isHttpUrl(hash)) {
            return "";
        }

        if (hash.charAt(0) == '/') {
            hash = hash.substring(1);
        }
        // Builds the first character, a slash, the next two, a slash and the rest, then a dot and
        // everything from index 32 on as the extension, so the hash needs at least 32 characters
        // or substring throws. Example: a 35-character hash ending in png becomes its first
        // character, slash, next two, slash, the remaining 32 characters (still ending in png),
        // then .png.
        return hash.substring(0, 1) + '/' + hash.substring(1, 3) + '/' + hash.substring(3) + '.' + hash.substring(32);
    }

    private static String buildOSSProcess(List<String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        // Its only caller passes three entries, some possibly empty, so the list is never empty
        // here and the prefix is always returned; each non-empty entry starts with a slash that
        // separates operations.
        StringBuilder builder = new StringBuilder("x-oss-process=image");
        for (String param : params) {
            builder.append(param);
        }
        return builder.toString();
    }

    private static String buildSize(int width, int height) {
        width = checkImageSize(width);
        height = checkImageSize(height);
        // After clamping, 0 in both dimensions means no resize segment, while a single positive
        // side still resizes with m_fill. Example: width 5000 and height -1 clamp to 4096 and 0,
        // giving /resize,m_fill,w_4096.
        if (width == 0 && height == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder("/resize,m_fill");
        if (width > 0) {
            builder.append(",w_").append(width);
        }
        if (height > 0) {
            builder.append(",h_").append(height);
        }
        return builder.toString();
    }

    private static String buildQuality(int quality) {
        // Only 1 to 100 produce a segment; 0, negatives and values over 100 are dropped.
        if (quality > 0 && quality <= 100) {
            return "/quality,q_" + quality;
        }
        return "";
    }

    private static String buildFormat(String format) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        return "/format," + format;
    }

    public static String buildUrlFromHash(String hashUrl) {
        if (TextUtils.isEmpty(hashUrl)) {
            return "";
        } else if (isHttpUrl(hashUrl)) {
            return hashUrl;
        } else if (hashUrl.charAt(0) == '/') {
            hashUrl = hashUrl.substring(1);
        }

        // Same split as hashDecodeWithoutHost, so the same 32-character minimum applies, prefixed
        // by the current host and a slash; env is read once per call, so a concurrent setEnv
        // affects only later builds.
        return new StringBuilder(env.getHost()).append('/').append(hashUrl.subSequence(0, 1))
                .append('/').append(hashUrl.subSequence(1, 3))
                .append('/').append(hashUrl.subSequence(3, hashUrl.length()))
                .append('.').append(hashUrl.subSequence(32, hashUrl.length())).toString();
    }

    private static int checkImageSize(int size) {
        // 自适应，将长宽设置为0
        if (size < 0) {
            return 0;
        }
        // Negative sizes mean adaptive and become 0 so the side is omitted; anything above 4096 is
        // capped at 4096.
        return size > 4096 ? 4096 : size;
    }

    /**
     * Mutable and unsynchronized; each getUrl call creates its own builder.
     */
    public static class AliOSSUrlBuilder {

        private int width;
        private int height;
        private int quality;
        private String format;
        private String hashUrl;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setHash(String hash) {
            this.hashUrl = hash;
        }

        public String build() {
            String realUrl = buildUrlFromHash(hashUrl);

            // The order of the entries sets the order in the query: resize, then format, then
            // quality.
            List<String> params = new ArrayList<>();
            params.add(buildSize(width, height));
            params.add(buildFormat(format));
            params.add(buildQuality(quality));

            String process = buildOSSProcess(params);
            if (!TextUtils.isEmpty(process)) {
                return realUrl + '?' + process;
            }
            return realUrl;
        }

    }
}
