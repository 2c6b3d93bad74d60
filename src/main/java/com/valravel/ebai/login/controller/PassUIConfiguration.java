/*
 * Stores resource ids for the login screen's look, set through the nested Builder and turned into
 * drawables, color lists or colors only when a getter is called. The Builder starts every id at
 * -1, and build() rejects a null context, so a configuration made through build() always has a
 * context to resolve ids with. Each drawable or color-list getter looks up its id through that
 * context only when the id is positive, and otherwise returns null. getAppColor returns the stored
 * int unchanged in that case, and the logo id is always handed back without any lookup.
 */
package com.valravel.ebai.login.controller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class PassUIConfiguration {

    /**
     * Context whose resources resolve every id at getter time; it is held for as long as the
     * configuration lives.
     */
    private Context mContext;
    //按钮背景
    private int mButtonBackground;
    //输入框背景
    private int mEditTextBackground;
    //emgb验证码按钮背景
    private int mSmsButtonBackground;

    //emgb按钮文字颜色,颜色选择器
    private int mButtonTextColor;
    //emgb协议文字覆盖组件
    private int mProtocolDrawable;

    //emgb顶部Logo
    private int mAppLogo;

    /**
     * getAppColor treats a positive value as a color resource id and otherwise returns it
     * unchanged, so the Builder's -1 default comes back as -1.
     */
    private int mAppColor;

    /**
     * Copies each builder field as it is, so any setter never called leaves its field at -1 here.
     */
    public PassUIConfiguration(Builder builder) {
        mContext = builder.mContext;
        mButtonBackground = builder.mButtonBackground;
        mEditTextBackground = builder.mEditTextBackground;
        mSmsButtonBackground = builder.mSmsButtonBackground;
        mButtonTextColor = builder.mButtonTextColor;
        mProtocolDrawable = builder.mProtocolDrawable;
        mAppLogo = builder.mAppLogo;
        mAppColor = builder.mAppColor;
    }

    /**
     * The lookup runs again on every call and is not cached; an unset id (-1) or 0 gives null, as
     * when buttonBackground() was never called on the Builder.
     */
    public Drawable getButtonBackground() {
        if (mContext != null && mContext.getResources() != null && mButtonBackground > 0) {
            return mContext.getResources().getDrawable(mButtonBackground);
        } else {
            return null;
        }
    }

    public Drawable getEditTextBackground() {
        if (mContext != null && mContext.getResources() != null && mEditTextBackground > 0) {
            return mContext.getResources().getDrawable(mEditTextBackground);
        } else {
            return null;
        }
    }

    public Drawable getSmsButtonBackground() {
        if (mContext != null && mContext.getResources() != null && mSmsButtonBackground > 0) {
            return mContext.getResources().getDrawable(mSmsButtonBackground);
        } else {
            return null;
        }
    }

    public Drawable getProtocolDrawable() {
        if (mContext != null && mContext.getResources() != null && mProtocolDrawable > 0) {
            return mContext.getResources().getDrawable(mProtocolDrawable);
        } else {
            return null;
        }
    }

    /**
     * Resolved with getColorStateList, so the id must name a color or color selector resource; it
     * falls back to null under the same conditions as the drawable getters.
     */
    public ColorStateList getButtonTextColor() {
        if (mContext != null && mContext.getResources() != null && mButtonTextColor > 0) {
            return mContext.getResources().getColorStateList(mButtonTextColor);
        } else {
            return null;
        }
    }

    /**
     * Unlike the other resolving getters this one never returns null: with id -1 it returns -1,
     * and with a positive id it returns the resolved color int.
     */
    public int getAppColor() {
        if (mContext != null && mContext.getResources() != null && mAppColor > 0) {
            return mContext.getResources().getColor(mAppColor);
        }
        return mAppColor;
    }

    /**
     * The raw id is returned without a lookup, so callers get -1 when appLogo() was never called.
     */
    public int getAppLogo() {
        return mAppLogo;
    }

    /**
     * Each setter overwrites its field and returns the same builder for chaining, so calling a
     * setter twice keeps the last value.
     */
    public static class Builder {
        private Context mContext;
        //按钮背景
        private int mButtonBackground = -1;
        //输入框背景
        private int mEditTextBackground = -1;
        //emgb验证码按钮背景
        private int mSmsButtonBackground = -1;

        //emgb按钮文字颜色,颜色选择器
        private int mButtonTextColor = -1;

        //emgb协议文字覆盖组件
        private int mProtocolDrawable = -1;

        //emgb顶部Logo
        private int mAppLogo = -1;

        private int mAppColor = -1;

        /**
         * The context is not checked here; a null context only fails later, in build().
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder buttonBackground(int background) {
            mButtonBackground = background;
            return this;
        }

        public Builder smsButtonBackground(int background) {
            mSmsButtonBackground = background;
            return this;
        }

        public Builder editTextBackground(int background) {
            mEditTextBackground = background;
            return this;
        }

        public Builder buttonTextColor(int color) {
            mButtonTextColor = color;
            return this;
        }

        /**
         * The stored value is later resolved with getDrawable, so it must be a drawable resource
         * id.
         */
        public Builder protocolDrawable(int color) {
            mProtocolDrawable = color;
            return this;
        }

        public Builder appLogo(int logo) {
            mAppLogo = logo;
            return this;
        }

        public Builder appColor(int color) {
            this.mAppColor = color;
            return this;
        }



        /**
         * Only the context is validated; resource ids are accepted as given, including negative or
         * zero values that the getters then treat as unset.
         */
        public PassUIConfiguration build() {
            if (mContext == null) {
                throw new IllegalArgumentException("context can not be null.");
            }
            return new PassUIConfiguration(this);
        }
    }
}
