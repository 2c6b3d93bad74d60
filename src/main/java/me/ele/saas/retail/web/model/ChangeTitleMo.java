package me.ele.saas.retail.web.model;

import java.io.Serializable;

/**
 * Parameters of the page's title bar colour change: a colour, or reset to the default.
 */
public class ChangeTitleMo implements Serializable {
    private boolean reset;
    private String color;

    public boolean isReset() {
        return reset;
    }

    public String getColor() {
        return color;
    }
}
