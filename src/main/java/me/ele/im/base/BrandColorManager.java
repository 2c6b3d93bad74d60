/*
 * Holds one process-wide brand color: a caller-set color string plus its parsed int, with a
 * per-app default chosen from the current AppNameType as fallback. setBrandColor stores the string
 * and parses it once. getBrandColor and getParsedBrandColor read those stored values and fall back
 * to getDefaultBrandColor when nothing usable was set. All three share the one instance returned
 * by getInstance.
 */
package me.ele.im.base;

import android.graphics.Color;
import android.text.TextUtils;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.log.EIMLogUtil;

/**
 * 品牌色管理
 */
public class BrandColorManager {

    private static final String TAG = "BrandColorManager";

    private static final String DEFAULT_BRAND_COLOR_KNIGHT = "#004DB3";
    private static final String DEFAULT_BRAND_COLOR_LORREZO = "#FF4C19";
    private static final String DEFAULT_BRAND_COLOR_ELEME = "#02B6FD";
    private static final String DEFAULT_BRAND_COLOR_NAPOS = "#1989FA";
    private static final String DEFAULT_BRAND_COLOR_XY = "#FA6323";

    private String brandColor;
    /**
     * -1 marks "no parsed color". setBrandColor writes it back when parsing fails, so
     * getParsedBrandColor then parses the default instead.
     */
    private int parsedBrandColor = -1;
    private String defaultBrandColor;

    /**
     * Resolved once and cached in defaultBrandColor, so the app type read on the first call fixes
     * the result for later calls. For example, NAPOS or EB yields DEFAULT_BRAND_COLOR_NAPOS, and
     * any type not listed falls to the ELEME value.
     */
    private String getDefaultBrandColor() {
        if (!TextUtils.isEmpty(defaultBrandColor)) {
            return defaultBrandColor;
        }
        AppNameType type = AppNameTypeManager.getInstance().getCurrentType();
        switch (type) {
            case ELEME:
                defaultBrandColor = DEFAULT_BRAND_COLOR_ELEME;
                break;
            case LORREZO:
                defaultBrandColor = DEFAULT_BRAND_COLOR_LORREZO;
                break;
            case CROWD:
            case TEAM:
                defaultBrandColor = DEFAULT_BRAND_COLOR_KNIGHT;
                break;
            case NAPOS:
            case EB:
                defaultBrandColor = DEFAULT_BRAND_COLOR_NAPOS;
                break;
            case XY_BD:
                defaultBrandColor = DEFAULT_BRAND_COLOR_XY;
                break;
            default:
                defaultBrandColor = DEFAULT_BRAND_COLOR_ELEME;
                break;
        }
        return defaultBrandColor;
    }

    private static class Holder {
        /**
         * Built when Holder is first initialized, which happens on the first getInstance call.
         */
        private static final BrandColorManager INSTANCE = new BrandColorManager();
    }

    public static BrandColorManager getInstance() {
        return Holder.INSTANCE;
    }

    private BrandColorManager() {
    }

    public int getParsedBrandColor() {
        return parsedBrandColor == -1 ? Color.parseColor(getDefaultBrandColor()) : parsedBrandColor;
    }

    public String getBrandColor() {
        return TextUtils.isEmpty(brandColor) ? getDefaultBrandColor() : brandColor;
    }

    /**
     * The string is stored even when parsing fails. An input like "abc" is still returned by
     * getBrandColor, while getParsedBrandColor returns the parsed default. A null or empty input
     * also fails parsing, so both getters then fall back to the default.
     */
    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
        int color = -1;
        try {
            color = Color.parseColor(brandColor);
        } catch (Exception e) {
            EIMLogUtil.e(TAG, "解析品牌色，error: " + e.getMessage());
        }
        parsedBrandColor = color;
    }
}
