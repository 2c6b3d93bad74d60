package com.valravel.ebai.galleryfinal;

import java.io.Serializable;

/**
 * Look of the gallery; the app's album pages have their own look, so it carries nothing yet.
 */
public class ThemeConfig implements Serializable {

    /**
     * Instances are made only through Builder.
     */
    private ThemeConfig(Builder builder) {
    }

    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
