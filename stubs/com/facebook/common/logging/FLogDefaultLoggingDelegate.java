// Stand-in for com.facebook.common.logging.FLogDefaultLoggingDelegate (fbcore, a dependency of
// react-android, which is not served).
package com.facebook.common.logging;

public class FLogDefaultLoggingDelegate {
    private static final FLogDefaultLoggingDelegate sInstance = new FLogDefaultLoggingDelegate();

    private String mApplicationTag = "unknown";
    private int mMinimumLoggingLevel = android.util.Log.WARN;

    public static FLogDefaultLoggingDelegate getInstance() {
        return sInstance;
    }

    public void setApplicationTag(String tag) {
        mApplicationTag = tag;
    }

    public void setMinimumLoggingLevel(int level) {
        mMinimumLoggingLevel = level;
    }

    public int getMinimumLoggingLevel() {
        return mMinimumLoggingLevel;
    }
}
