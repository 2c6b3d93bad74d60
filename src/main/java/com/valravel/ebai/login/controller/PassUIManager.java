/*
 * Keeps one PassUIConfiguration for the whole process, reached through a lazily created singleton
 * and filled by init(). Each getter forwards to the stored configuration, and until init() has run
 * it returns a fixed fallback instead: null for drawables and color lists, 0xFF0000 for the app
 * color and -1 for the logo. Because of these fallbacks the getters can be called before init()
 * without throwing. A later init() replaces the stored configuration.
 */
package com.valravel.ebai.login.controller;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class PassUIManager {

    /**
     * 配置信息集合
     */
    private PassUIConfiguration mPassUIConfiguration;

    /**
     * 私有化构造方法
     */
    private PassUIManager() {
    }

    /**
     * The nested class, and with it the instance, is initialized only on the first getInstance()
     * call, and JVM class initialization makes that creation happen exactly once even across
     * threads.
     */
    private static class SingletonHolder {
        private static final PassUIManager INSTANCE = new PassUIManager();
    }

    public static PassUIManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化PassConfiguration
     */
    public synchronized void init(PassUIConfiguration passUIConfiguration) {
        // A null argument is rejected and leaves any earlier configuration in place; a non-null
        // one replaces it.
        if (passUIConfiguration != null) {
            this.mPassUIConfiguration = passUIConfiguration;
        } else {
            throw new IllegalArgumentException(getClass().getSimpleName() + " initialized failed: "
                    + "PassConfiguration can't be null");
        }
    }

    /**
     * 获取按钮背景
     */
    public Drawable getButtonBackground() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getButtonBackground();
        }
        return null;
    }

    public Drawable getEditTextBackground() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getEditTextBackground();
        }
        return null;
    }

    public Drawable getSmsButtonBackground() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getSmsButtonBackground();
        }
        return null;
    }

    public Drawable getProtocolDrawable() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getProtocolDrawable();
        }
        return null;
    }

    public ColorStateList getButtonTextColor() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getButtonTextColor();
        }
        return null;
    }

    public int getAppColor() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getAppColor();
        }
        // This fallback applies only before init(), and it differs from the configuration's own -1
        // result for an unset color.
        return 0xFF0000;
    }

    public int getAppLogo() {
        if (mPassUIConfiguration != null) {
            return mPassUIConfiguration.getAppLogo();
        }
        // Matches the Builder's unset default, so callers can test for -1 whether or not init()
        // has run.
        return -1;
    }

}
