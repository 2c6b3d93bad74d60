/*
 * Turns style strings and compiled lengths into layout values: plain numbers, FlexDimension sizes
 * in many CSS-like units, flex direction and alignment codes, colors, and four-sided shorthand
 * lists. Unit conversion reads screen metrics from the MistCore config and caches the density and
 * the rpx factor in static volatile fields, where -1 means not yet computed. setExtraScreenSize
 * supplies an override width and height for calls made with useExtraSize, and it clears the cached
 * rpx factor so the next rpx conversion uses the new width. Keyword lookups go through static maps
 * that are built once when the class loads.
 */
package com.lorrezo.android.mist.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.flex.bytecode.Length;
import com.lorrezo.android.mist.flex.node.FlexDimension;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串解析成各种值
 */
public final class FlexParseUtil {
    /**
     * density用于将dp值转换像素值
     */
    static volatile float sDensity = -1.0f;
    /**
     * 额外的屏幕宽高
     */
    static volatile float sExtraWidth = -1.0f;
    /**
     * Like sExtraWidth, a value above zero replaces the measured height only for calls that pass
     * useExtraSize. The initial -1, or any value of zero or below, falls back to the window
     * height.
     */
    static volatile float sExtraHeight = -1.0f;

    /**
     * rpx换算系数，屏幕宽度对应750rpx
     */
    static volatile float sRpxDensity = -1.0f;

    /**
     * 获取屏幕像素密度
     *
     * @return 密度
     */
    public static float getDensity() {
        // Fills the cache on the first call. A density of 0 from the metrics is stored, so the
        // lookup is not repeated and the 2.0 fallback below is returned from then on.
        if (sDensity < 0) {
            DisplayMetrics metrics = MistCore.getInstance().getConfig().getDisplayMetrics();
            sDensity = metrics.density;
        }
        return sDensity > 0 ? sDensity : 2.0f;
    }

    public static boolean parseBoolean(String str, boolean defaultV) {
        return ValueUtils.parseBoolean(str, defaultV);
    }

    /**
     * Clears the rpx cache because getRpxDensity derives it from getScreenWidth(true), which now
     * reads the new extra width. Density is left alone because it does not depend on these sizes.
     */
    public static void setExtraScreenSize(float extraWidth, float extraHeight) {
        sExtraWidth = extraWidth;
        sExtraHeight = extraHeight;
        sRpxDensity = -1;
    }

    /**
     * Width in density-independent units: for example, 1080 pixels at density 3.0 gives 360.
     */
    static float getScreenWidth() {
        DisplayMetrics metrics = MistCore.getInstance().getConfig().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    static float getScreenHeight() {
        Config.ClientInfoProvider provider = MistCore.getInstance().getConfig().getClientInfoProvider();
        Context activity = provider.getCurrentActivity();
        // Measures the current activity's window, or the application context's when no activity is
        // available.
        return WindowUtil.getWindowHeight(activity == null ? provider.getApplicationContext() : activity);
    }

    /**
     * With useExtraSize, an extra width above zero wins; otherwise the measured width is used. An
     * unset override (-1) therefore never changes the result.
     */
    static float getScreenWidth(boolean useExtraSize) {
        if (useExtraSize) {
            return sExtraWidth > 0 ? sExtraWidth : getScreenWidth();
        }
        return getScreenWidth();
    }

    static float getScreenHeight(boolean useExtraSize) {
        if (useExtraSize) {
            return sExtraHeight > 0 ? sExtraHeight : getScreenHeight();
        }
        return getScreenHeight();
    }

    /**
     * Recomputes the factor so that 750 rpx spans the given context's screen width. For example,
     * 1080 px at density 3.0 gives 360 / 750 = 0.48 per rpx. It overwrites any cached value,
     * including one derived from an extra width.
     */
    public static void resetRpxDensity(Context context) {
        DisplayMetrics metrics = WindowUtil.getDisplayMetrics(context);
        sRpxDensity = (metrics.widthPixels / metrics.density) / 750f;
        KbdLog.d("reset rpx density=" + sRpxDensity + " for screen width=" + metrics.widthPixels + " density=" + metrics.density);
    }

    static float getRpxDensity() {
        // Computed lazily from getScreenWidth(true), so an extra width takes priority over the
        // real width. The value stays cached until setExtraScreenSize or resetRpxDensity replaces
        // it.
        if (sRpxDensity < 0) {
            MistCore.getInstance().getConfig().getDisplayMetrics();
            sRpxDensity = getScreenWidth(true) / 750;
        }
        return sRpxDensity;
    }

    /**
     * Tries a strict parse first. If that fails, a leading signed decimal is extracted instead, so
     * "12.5dp" gives 12.5 and "-3px" gives -3. Text without a leading number, and null or empty
     * input, return defaultValue.
     */
    public static float parseNumber(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            //使用正则提取数字
            Pattern pattern = Pattern.compile("^(\\-|\\+)?\\d+(\\.\\d+)?");
            Matcher matcher = pattern.matcher(value);
            if (matcher.find()) {
                try {
                    return Float.parseFloat(matcher.group());
                } catch (Exception e1) {

                }

            }
        }

        return defaultValue;
    }

    public static int parseIntValue(String value, int defaultV) {
        return ValueUtils.parseIntValue(value, defaultV);
    }

    public static long parseLongValue(String value, long defaultV) {
        return ValueUtils.parseLongValue(value, defaultV);
    }

    public static FlexDimension parseDimension(String value, FlexDimension fn) {
        return parseDimension(value, fn, false);
    }

    /**
     * Builds a FlexDimension with type 1 for absolute values and 2 for percent. When fn is given,
     * it is updated in place and returned, and its current value is the fallback passed to
     * ValueUtils.parseFloat. When fn is null, a new object is created and 0 is the fallback.
     */
    public static FlexDimension parseDimension(String value, FlexDimension fn, boolean useExtraSize) {
        if (TextUtils.isEmpty(value)) {
            // Empty input keeps the caller's dimension unchanged rather than resetting it.
            return fn == null ? FlexDimension.UNDEFINED() : fn;
        }
        if (value.equals("auto")) {
            // Returns a fresh AUTO object and leaves fn untouched.
            return FlexDimension.AUTO();
        }
        float v = fn != null ? fn.value : 0;
        // 1为数值类型，2为百分比类型
        int type = 1;
        // Suffix order matters: "rpx" is tested before "px", and "vmin" before "in", because each
        // longer suffix ends with the shorter one. Only rpx and px are also matched in upper case,
        // so "10VW" falls through to the plain-number branch.
        if (value.endsWith("rpx") || value.endsWith("RPX")) {
            // Example: "375rpx" with a factor of 0.48 gives 180.
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 3), v) * getRpxDensity();

        } else if (value.endsWith("px") || value.endsWith("PX")) {
            // With useExtraSize the number is kept as it is. Otherwise it is rounded and divided
            // by density, so "21px" at density 2.0 becomes 21 / 2 = 10.5.
            if (useExtraSize) {
                v = ValueUtils.parseFloat(
                        value.substring(0, value.length() - 2), v);
            } else {
                v = Math.round(ValueUtils.parseFloat(
                        value.substring(0, value.length() - 2), v)) / getDensity();
            }

        } else if (value.endsWith("vw")) {
            // A percentage of the screen width: "50vw" on a 360-wide screen gives 50 × 3.6 = 180.
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * (getScreenWidth(useExtraSize) / 100f);
        } else if (value.endsWith("vh")) {
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * (getScreenHeight(useExtraSize) / 100f);
        } else if (value.endsWith("vmin")) {
            // vmin and vmax take the smaller or larger of width and height, then scale it by value
            // / 100.
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 4), v) * (Math.min(getScreenWidth(useExtraSize), getScreenHeight(useExtraSize)) / 100f);
        } else if (value.endsWith("vmax")) {
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 4), v) * (Math.max(getScreenWidth(useExtraSize), getScreenHeight(useExtraSize)) / 100f);
        } else if (value.endsWith("cm")) {
            //96/2.54 = 1cm
            v = (float) (ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * 37.79527559055118);
        } else if (value.endsWith("mm")) {
            //96/2.54 = 1cm
            v = (float) (ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * 3.7795275590551176);
        } else if (value.endsWith("q")) {
            //96/2.54 = 1cm 1q=0.25mm
            v = (float) (ValueUtils.parseFloat(value.substring(0, value.length() - 1), v) * 0.9448818897637794);
        } else if (value.endsWith("in")) {
            //1in=96px
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * 96f;
        } else if (value.endsWith("pc")) {
            //1pc=12pt 1pt=1/72inch 1pt=96/72px
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * 16f;
        } else if (value.endsWith("pt")) {
            // The fixed-factor branches above use 96 per inch, so "2in" gives 192, "1pc" gives 16
            // and "1cm" gives about 37.8. "pt" keeps its number as it is.
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 2), v) * 1f;
        } else if (value.endsWith("%")) {
            // Percent keeps the raw number, so "50%" gives 50; only the type marks it as relative.
            v = ValueUtils.parseFloat(value.substring(0, value.length() - 1), v);
            type = 2;
        } else {
            // With no recognised suffix the whole string is parsed, so "12" stays 12 with type 1.
            v = ValueUtils.parseFloat(value, v);
        }
        if (fn == null) {
            return new FlexDimension(v, type);
        } else {
            // Overwrites the caller's object, so any other holder of the same FlexDimension sees
            // the new value.
            fn.type = type;
            fn.value = v;
        }
        return fn;
    }

    /**
     * Converts a compiled Length into a new FlexDimension, applying the same per-unit conversions
     * as parseDimension to its numeric unit code. Codes 100 and 101 only set types 3 and 4 and
     * leave the value NaN. Unknown codes pass the size through with type 1, and a null length
     * yields UNDEFINED.
     */
    public static FlexDimension fromLength(Length length, boolean useExtraSize) {
        if (length == null) {
            return FlexDimension.UNDEFINED();
        }
        // NaN survives only for the two type-only codes, since every other case assigns v.
        float v = Float.NaN;
        int type = 1;
        switch (length.unit) {
            case 100:
                type = 3;
                break;
            case 101:
                type = 4;
                break;

            case 1:
                // %
                type = 2;
                v = (float) length.size;
                break;

            // Unlike parseDimension, px is always rounded and divided by density here, whatever
            // useExtraSize says. For example, size 30 at density 3.0 gives 10.
            case 2:
                // px
                v = Math.round(length.size) / getDensity();
                break;

            case 3:
                // rpx
                v = (float) (length.size * getRpxDensity());
                break;

            case 4:
                // vw
                v = (float) (length.size * getScreenWidth(useExtraSize) / 100.0);
                break;
            case 5:
                // vh
                v = (float) (length.size * getScreenHeight(useExtraSize) / 100.0);
                break;
            case 6:
                // vmin
                v = (float) (length.size * (Math.min(getScreenWidth(useExtraSize), getScreenHeight(useExtraSize)) / 100f));
                break;
            case 7:
                // vmax
                v = (float) (length.size * (Math.max(getScreenWidth(useExtraSize), getScreenHeight(useExtraSize)) / 100f));
                break;
            // Centimetres use 96 / 2.54 per unit, so size 2.54 gives 96. Codes 9 and 10 divide
            // that by 10 and 40 for millimetres and quarter-millimetres.
            case 8:
                //96/2.54 = 1cm
                v = (float) (length.size * 96.0 / 2.54);
                break;
            case 9:
                //96/2.54 = 1cm
                v = (float) ((length.size * 96.0 / 2.54) / 10.0);
                break;
            case 10:
                //96/2.54 = 1cm 1q=0.25mm
                v = (float) ((length.size * 96.0 / 2.54) / 40.0);
                break;
            case 11:
                //1in=96px
                v = (float) (length.size * 96.0);
                break;
            // 96 / 6 = 16 per pica, the same factor parseDimension uses for "pc".
            case 12:
                //1pc=12pt 1pt=1/72inch 1pt=96/72px
                v = (float) ((length.size * 96.0) / 6.0);
                break;
            default:
                v = (float) length.size;
                break;
        }
        return new FlexDimension(v, type);
    }

    /**
     * A key's position in this array is the code that parseFlexDirection returns: horizontal 0,
     * vertical 1, horizontal-reverse 2, vertical-reverse 3. Reordering the array changes every
     * code.
     */
    static final String[] KEYS_FLEX_DIRECTION = new String[]{
            "horizontal", "vertical", "horizontal-reverse", "vertical-reverse"
    };

    /**
     * Filled at class load from KEYS_FLEX_DIRECTION. Static initialisers run in textual order, so
     * the array must stay declared above this map.
     */
    final static HashMap<String, Integer> sFlexDirectionMap = new HashMap<String, Integer>() {
        {
            int index = 0;
            for (String key :
                    KEYS_FLEX_DIRECTION) {
                put(key, index++);
            }
        }
    };


    /**
     * Positions give the codes, from inherit 0, stretch 1 and start 2 through baseline 7. The map
     * below must stay declared after this array.
     */
    static final String[] KEYS_FLEX_ALIGN = new String[]{
            "inherit", "stretch", "start", "center", "end", "space-between", "space-around", "baseline"
    };


    final static HashMap<String, Integer> sFlexAlignMap = new HashMap<String, Integer>() {
        {
            int index = 0;
            for (String key :
                    KEYS_FLEX_ALIGN) {
                put(key, index++);
            }
        }
    };

    /**
     * The lookup is exact and case-sensitive. Unknown text and null both return defaultV, because
     * the map has no null key.
     */
    public static int parseFlexDirection(String direction, int defaultV) {
        Integer dir = sFlexDirectionMap.get(direction);
        return dir != null ? dir : defaultV;
    }


    public static int parseFlexAlign(String align, int defaultV) {
        Integer alignV = sFlexAlignMap.get(align);
        return alignV != null ? alignV : defaultV;
    }

    /**
     * Uses a default of 0 and the basic keyword table.
     */
    public static int getHtmlColor(String str) {
        return getHtmlColor(str, false);
    }


    public static int getHtmlColor(String str, boolean keywordsOnly) {
        return getHtmlColor(str, 0, keywordsOnly);
    }

    /**
     * Recognises three forms: rgb()/rgba() text, a keyword, and '#' hex. Unmatched input, null and
     * empty strings return defaultColor. The exception is a '#' string of seven or more characters
     * that Color.parseColor rejects: it returns 0 outside debug mode and rethrows in debug mode.
     */
    public static int getHtmlColor(String str, int defaultColor, boolean keywordsOnly) {
        int color = defaultColor;
        //以'#'开头的按数值颜色解析，否则按rgb()/rgba()或颜色关键词解析
        boolean noNumberColor = TextUtils.isEmpty(str) || str.charAt(0) != '#';
        if (noNumberColor && !TextUtils.isEmpty(str) && str.startsWith("rgb")) {
            // Skips "rgb(" or "rgba(" and drops the last character, which is the closing
            // parenthesis in well-formed input. For example, "rgba(255, 0, 0, 0.5)" splits into
            // four pieces and alpha becomes (int)(0.5 × 255) = 127. Any piece count other than 3
            // or 4 keeps defaultColor.
            String rgb = str.substring(str.startsWith("rgba") ? 5 : 4, str.length() - 1);
            String[] pieces = rgb.split(",\\s*");
            if (pieces.length == 4) {
                color = Color.argb((int) (Float.parseFloat(pieces[3]) * 255), ValueUtils.parseIntValue(pieces[0], 0x00), ValueUtils.parseIntValue(pieces[1], 0x00), ValueUtils.parseIntValue(pieces[2], 0x00));
            } else if (pieces.length == 3) {
                color = Color.rgb(ValueUtils.parseIntValue(pieces[0], 0x00),
                        ValueUtils.parseIntValue(pieces[1], 0x00),
                        ValueUtils.parseIntValue(pieces[2], 0x00));
            }
        } else if (noNumberColor && !TextUtils.isEmpty(str)) {
            // Keywords are lower-cased first. keywordsOnly selects the larger table; otherwise the
            // basic table is used, where some names map to different values. For example, gray is
            // 0xff888888 in the basic table but 0xff808080 in the larger one.
            Integer v = keywordsOnly ? sHtmlColorMap.get(str.toLowerCase()) :
                    sBasicColorMap.get(str.toLowerCase());
            if (v != null) {
                color = v;
            }
        } else if (str != null) {
            // The 5-character #ARGB and 9-character #AARRGGBB forms return defaultColor in this
            // mode. '#' strings of any other length not handled below, such as six characters,
            // return defaultColor in both modes.
            if (keywordsOnly && (str.length() > 7 || str.length() == 5)) {
                //此模式下不支持带透明度的#ARGB和#AARRGGBB写法
            } else if (str.length() > 6) {
                try {
                    color = Color.parseColor(str);
                } catch (Throwable tr) {
                    KbdLog.e("error occur while parse color:" + str, tr);
                    if (MistCore.getInstance().isDebug()) {
                        throw tr;
                    }
                    color = 0;
                }
            } else if (str.length() == 5) {
                str = str.substring(1);
                // Each hex digit d expands to a byte as d + (d << 4) = 17 × d, and the first digit
                // is alpha. For example, "#f80c" gives alpha 255, red 136, green 0, blue 204.
                int[] rgba = new int[4];
                for (int i = 0; i < 4; i++) {
                    rgba[i] = Character.digit(str.charAt(i), 16);
                    rgba[i] += rgba[i] << 4;
                }
                color = Color.argb(rgba[0], rgba[1], rgba[2], rgba[3]);
            } else if (str.length() == 4) {
                // The same expansion without alpha: "#f80" gives rgb(255, 136, 0), fully opaque.
                str = str.substring(1);
                int[] rgb = new int[3];
                for (int i = 0; i < 3; i++) {
                    rgb[i] = Character.digit(str.charAt(i), 16);
                    rgb[i] += rgb[i] << 4;
                }
                color = Color.rgb(rgb[0], rgb[1], rgb[2]);
            }
        }

        return color;
    }

    // 完整的CSS颜色关键词
    private static final HashMap<String, Integer> sHtmlColorMap = new HashMap<String, Integer>() {
        {
            // This table is read only when keywordsOnly is true. Keys must stay lower case because
            // lookups lower-case the input.
            put("transparent", 0x0000);
            put("aliceblue", 0xfff0f8ff);
            put("antiquewhite", 0xfffaebd7);
            put("aqua", 0xff00ffff);
            put("aquamarine", 0xff7fffd4);
            put("azure", 0xfff0ffff);
            put("beige", 0xfff5f5dc);
            put("bisque", 0xffffe4c4);
            put("black", 0xff000000);
            put("blanchedalmond", 0xffffebcd);
            put("blue", 0xff0000ff);
            put("blueviolet", 0xff8a2be2);
            put("brown", 0xffa52a2a);
            put("burlywood", 0xffdeb887);
            put("cadetblue", 0xff5f9ea0);
            put("chartreuse", 0xff7fff00);
            put("chocolate", 0xffd2691e);
            put("coral", 0xffff7f50);
            put("cornflowerblue", 0xff6495ed);
            put("cornsilk", 0xfffff8dc);
            put("crimson", 0xffdc143c);
            put("cyan", 0xff00ffff);
            put("darkblue", 0xff00008b);
            put("darkcyan", 0xff008b8b);
            put("darkgoldenrod", 0xffb8860b);
            put("darkgray", 0xffa9a9a9);
            put("darkgrey", 0xffa9a9a9);
            put("darkgreen", 0xff006400);
            put("darkkhaki", 0xffbdb76b);
            put("darkmagenta", 0xff8b008b);
            put("darkolivegreen", 0xff556b2f);
            put("darkorange", 0xffff8c00);
            put("darkorchid", 0xff9932cc);
            put("darkred", 0xff8b0000);
            put("darksalmon", 0xffe9967a);
            put("darkseagreen", 0xff8fbc8f);
            put("darkslateblue", 0xff483d8b);
            put("darkslategray", 0xff2f4f4f);
            put("darkslategrey", 0xff2f4f4f);
            put("darkturquoise", 0xff00ced1);
            put("darkviolet", 0xff9400d3);
            put("deeppink", 0xffff1493);
            put("deepskyblue", 0xff00bfff);
            put("dimgray", 0xff696969);
            put("dimgrey", 0xff696969);
            put("dodgerblue", 0xff1e90ff);
            put("firebrick", 0xffb22222);
            put("floralwhite", 0xfffffaf0);
            put("forestgreen", 0xff228b22);
            put("fuchsia", 0xffff00ff);
            put("gainsboro", 0xffdcdcdc);
            put("ghostwhite", 0xfff8f8ff);
            put("gold", 0xffffd700);
            put("goldenrod", 0xffdaa520);
            put("gray", 0xff808080);
            put("grey", 0xff808080);
            put("green", 0xff008000);
            put("greenyellow", 0xffadff2f);
            put("honeydew", 0xfff0fff0);
            put("hotpink", 0xffff69b4);
            put("indianred", 0xffcd5c5c);
            put("indigo", 0xff4b0082);
            put("ivory", 0xfffffff0);
            put("khaki", 0xfff0e68c);
            put("lavender", 0xffe6e6fa);
            put("lavenderblush", 0xfffff0f5);
            put("lawngreen", 0xff7cfc00);
            put("lemonchiffon", 0xFFFFFACD);
            put("lightblue", 0xffadd8e6);
            put("lightcoral", 0xfff08080);
            put("lightcyan", 0xffe0ffff);
            put("lightgoldenrodyellow", 0xfffafad2);
            put("lightgray", 0xffd3d3d3);
            put("lightgrey", 0xffd3d3d3);
            put("lightgreen", 0xff90ee90);
            put("lightpink", 0xffffb6c1);
            put("lightsalmon", 0xffffa07a);
            put("lightseagreen", 0xff20b2aa);
            put("lightskyblue", 0xff87cefa);
            put("lightslategray", 0xff778899);
            put("lightslategrey", 0xff778899);
            put("lightsteelblue", 0xffb0c4de);
            put("lightyellow", 0xffffffe0);
            put("lime", 0xff00ff00);
            put("limegreen", 0xff32cd32);
            put("linen", 0xfffaf0e6);
            put("magenta", 0xffff00ff);
            put("maroon", 0xff800000);
            put("mediumaquamarine", 0xff66cdaa);
            put("mediumblue", 0xff0000cd);
            put("mediumorchid", 0xffba55d3);
            put("mediumpurple", 0xff9370db);
            put("mediumseagreen", 0xff3cb371);
            put("mediumslateblue", 0xff7b68ee);
            put("mediumspringgreen", 0xff00fa9a);
            put("mediumturquoise", 0xff48d1cc);
            put("mediumvioletred", 0xffc71585);
            put("midnightblue", 0xff191970);
            put("mintcream", 0xfff5fffa);
            put("mistyrose", 0xffffe4e1);
            put("moccasin", 0xffffe4b5);
            put("navajowhite", 0xffffdead);
            put("navy", 0xff000080);
            put("oldlace", 0xfffdf5e6);
            put("olive", 0xff808000);
            put("olivedrab", 0xff6b8e23);
            put("orange", 0xffffa500);
            put("orangered", 0xffff4500);
            put("orchid", 0xffda70d6);
            put("palegoldenrod", 0xffeee8aa);
            put("palegreen", 0xff98fb98);
            put("paleturquoise", 0xffafeeee);
            put("palevioletred", 0xffdb7093);
            put("papayawhip", 0xffffefd5);
            put("peachpuff", 0xffffdab9);
            put("peru", 0xffcd853f);
            put("pink", 0xffffc0cb);
            put("plum", 0xffdda0dd);
            put("powderblue", 0xffb0e0e6);
            put("purple", 0xff800080);
            put("rebeccapurple", 0xff663399);
            put("red", 0xffff0000);
            put("rosybrown", 0xffbc8f8f);
            put("royalblue", 0xff4169e1);
            put("saddlebrown", 0xff8b4513);
            put("salmon", 0xfffa8072);
            put("sandybrown", 0xfff4a460);
            put("seagreen", 0xff2e8b57);
            put("seashell", 0xfffff5ee);
            put("sienna", 0xffa0522d);
            put("silver", 0xffc0c0c0);
            put("skyblue", 0xff87ceeb);
            put("slateblue", 0xff6a5acd);
            put("slategray", 0xff708090);
            put("slategrey", 0xff708090);
            put("snow", 0xfffffafa);
            put("springgreen", 0xff00ff7f);
            put("steelblue", 0xff4682b4);
            put("tan", 0xffd2b48c);
            put("teal", 0xff008080);
            put("thistle", 0xffd8bfd8);
            put("tomato", 0xffff6347);
            put("turquoise", 0xff40e0d0);
            put("violet", 0xffee82ee);
            put("wheat", 0xfff5deb3);
            put("white", 0xffffffff);
            put("whitesmoke", 0xfff5f5f5);
            put("yellow", 0xffffff00);
            put("yellowgreen", 0xff9acd32);
        }
    };

    // 基础颜色关键词
    private static final HashMap<String, Integer> sBasicColorMap = new HashMap<String, Integer>() {
        {
            // Read when keywordsOnly is false. Besides colour names, it maps "nil" and "null" to
            // the same value as "transparent".
            put("black", 0xff000000);
            put("darkgray", 0xff444444);
            put("gray", 0xff888888);
            put("lightgray", 0xffcccccc);
            put("white", 0xffffffff);
            put("red", 0xffff0000);
            put("green", 0xff00ff00);
            put("blue", 0xff0000ff);
            put("yellow", 0xffffff00);
            put("cyan", 0xff00ffff);
            put("magenta", 0xffff00ff);
            put("orange", 0xffff8000);
            put("brown", 0xff996633);
            put("aqua", 0xff00ffff);
            put("fuchsia", 0xffff00ff);
            put("darkgrey", 0xff555555);
            put("grey", 0xff888888);
            put("lightgrey", 0xffaaaaaa);
            put("lime", 0xff00ff00);
            put("maroon", 0xff800000);
            put("navy", 0xff000080);
            put("olive", 0xff808000);
            put("purple", 0xff800080);
            put("silver", 0xffc0c0c0);
            put("teal", 0xff008080);

            put("transparent", 0x0000);
            put("nil", 0x0000);
            put("null", 0x0000);
        }
    };


    /**
     * Keeps fillMultiValue independent of the value type. parse turns one token, or the whole
     * string when there is only one value, into a T. setAttrToIndex stores that T in slot i of the
     * target array.
     */
    public interface AttrAdapter<T> {
        T parse(Object obj, boolean isVertical);

        void setAttrToIndex(T v, T[] tArr, int i);
    }

    /**
     * Expands a whitespace-separated shorthand of one to four values into slots 0 to 3. Non-string
     * input, and strings with more than four pieces, leave valArr untouched.
     */
    public static <T> void fillMultiValue(Object val, T[] valArr, boolean isVertical, AttrAdapter<T> adapter) {
        if (val instanceof String) {
            String ss = (String) val;
            String[] pieces = ss.split("\\s+");
            if (pieces.length == 1) {
                // A single value is parsed once from the whole string, and the same instance goes
                // into all four slots.
                T v = adapter.parse(val, isVertical);
                for (int i = 0; i < 4; i++) {
                    adapter.setAttrToIndex(v, valArr, i);

                }
            } else if (pieces.length == 2) {
                // With two values, the second fills slots 0 and 2 and the first fills slots 1 and
                // 3, so "4 8" gives [8, 4, 8, 4].
                List<T> realValue = Arrays.asList(
                        adapter.parse(pieces[1], isVertical),
                        adapter.parse(pieces[0], isVertical));

                for (int i = 0; i < 2; i++) {
                    adapter.setAttrToIndex(realValue.get(i), valArr, i);
                    adapter.setAttrToIndex(realValue.get(i), valArr, i + 2);
                }
            } else if (pieces.length == 3) {
                //up,left&right,down
                adapter.setAttrToIndex(adapter.parse(pieces[1], isVertical), valArr, 0);
                // With three values the middle one is used twice: "1 2 3" gives [2, 1, 2, 3].
                adapter.setAttrToIndex(adapter.parse(pieces[0], isVertical), valArr, 1);
                adapter.setAttrToIndex(adapter.parse(pieces[1], isVertical), valArr, 2);
                adapter.setAttrToIndex(adapter.parse(pieces[2], isVertical), valArr, 3);
            } else if (pieces.length == 4) {
                // Four values rotate right by one: "1 2 3 4" gives [4, 1, 2, 3].
                adapter.setAttrToIndex(adapter.parse(pieces[3], isVertical), valArr, 0);
                adapter.setAttrToIndex(adapter.parse(pieces[0], isVertical), valArr, 1);
                adapter.setAttrToIndex(adapter.parse(pieces[1], isVertical), valArr, 2);
                adapter.setAttrToIndex(adapter.parse(pieces[2], isVertical), valArr, 3);
            }
        }
    }

}
