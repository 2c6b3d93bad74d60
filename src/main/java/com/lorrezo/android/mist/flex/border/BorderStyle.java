/*
 * Maps each border style name to the dash effect used when stroking a uniform-width border.
 */
package com.lorrezo.android.mist.flex.border;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

public enum BorderStyle {
    SOLID("solid"),
    DASHED("dashed"),
    DOTTED("dotted");

    public final String nativeString;

    BorderStyle(String desc) {
        this.nativeString = desc;
    }

    /**
     * Dashed gives dashes and gaps three widths long, e.g. width 2 gives 6 on and 6 off. Dotted
     * gives dashes and gaps one width long. Solid returns null, which means a plain stroke.
     */
    public PathEffect getPathEffect(float width) {
        switch (this) {
            case SOLID: {
                return null;
            }
            case DASHED: {
                float dash = 3 * width;
                return new DashPathEffect(new float[] { dash, dash, dash, dash }, 0);
            }

            case DOTTED: {
                return new DashPathEffect(new float[] { width, width, width, width }, 0);
            }

            default: {
                return null;
            }
        }
    }
}
