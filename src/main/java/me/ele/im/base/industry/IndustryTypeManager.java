/*
 * Process-wide holder of the current business line, created lazily through the holder-class idiom.
 */
package me.ele.im.base.industry;

public class IndustryTypeManager {

    public static class Holder {
        private static final IndustryTypeManager INSTANCE = new IndustryTypeManager();
    }

    public static IndustryTypeManager getInstance() {
        return Holder.INSTANCE;
    }

    private IndustryType appType;

    /**
     * Falls back to TAKEOUT until setType gets a non-null value, and again after setType(null).
     */
    public IndustryType getCurrentType() {
        if (appType == null) {
            return IndustryType.TAKEOUT;
        } else {
            return appType;
        }
    }

    public void setType(IndustryType appType) {
        this.appType = appType;
    }

}
