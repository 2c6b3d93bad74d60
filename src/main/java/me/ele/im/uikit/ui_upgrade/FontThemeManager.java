/*
 * Holds, for the whole process, the style resource ids of the normal and translucent font themes,
 * starting from the library defaults until a caller replaces them.
 */
package me.ele.im.uikit.ui_upgrade;

import me.ele.im.uikit.R;

public class FontThemeManager {

    public static FontThemeManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, which builds the single
     * instance lazily without locking.
     */
    private static class Holder {
        private static final FontThemeManager INSTANCE = new FontThemeManager();
    }

    private int fontTheme = R.style.IM_FontTheme_Default;

    private int fontThemeTranslucent = R.style.IM_FontTheme_Translucent;

    private FontThemeManager() {
    }

    public int getFontTheme() {
        return fontTheme;
    }

    public int getFontThemeTranslucent() {
        return fontThemeTranslucent;
    }

    /**
     * Changes only the normal theme and leaves the translucent one as it was.
     */
    @Deprecated
    public void setFontTheme(int newFontTheme) {
        fontTheme = newFontTheme;
    }

    public void setFontTheme(int newFontTheme, int newFontThemTranslucent) {
        fontTheme = newFontTheme;
        fontThemeTranslucent = newFontThemTranslucent;
    }
}
