/*
 * Keeps the process-wide current app type in a singleton that the nested Holder class creates
 * lazily. getCurrentType returns ELEME until setType stores a non-null value.
 */
package me.ele.im.base.AppName;

public class AppNameTypeManager{
    private AppNameType appType;

    public static class Holder {
        private static final AppNameTypeManager INSTANCE = new AppNameTypeManager();
    }

    public static AppNameTypeManager getInstance() {
        return Holder.INSTANCE;
    }

    public AppNameType getCurrentType() {
        if(appType == null) {
            return AppNameType.ELEME;
        }
        return appType;
    }

    public void setType(AppNameType type) {
        this.appType = type;
    }
}
