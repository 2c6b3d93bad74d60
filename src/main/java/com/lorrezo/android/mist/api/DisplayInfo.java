/*
 * Takes a snapshot of screen geometry for a Context. fillContext reads the display metrics and bar
 * heights through WindowUtil, derives the display size, then marks the object ready. Env accepts
 * and returns only ready instances. The setters can override each value afterwards but never
 * change readiness.
 */
package com.lorrezo.android.mist.api;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorrezo.android.mist.util.WindowUtil;

public class DisplayInfo {

    private float density;
    private int displayWidth;
    private int displayHeight;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int navigationBarHeight;
    private boolean hasNavigationBar;
    private int actionBarHeight;
    private DisplayMetrics displayMetrics;
    /**
     * Set only by fillContext. Setters never touch it, so an object filled purely through setters
     * stays not ready.
     */
    private boolean ready = false;

    public void fillContext(Context context) {
        DisplayMetrics displayMetrics = WindowUtil.getDisplayMetrics(context);

        this.displayMetrics = displayMetrics;
        this.density = displayMetrics.density;
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.statusBarHeight = WindowUtil.getStatusBarHeight(context);
        this.actionBarHeight = WindowUtil.getActionBarHeight(context);
        // Must come after the screen size and status bar lines: the navigation bar height takes
        // screenWidth and screenHeight, and hasNavigationBar then reads screenHeight,
        // statusBarHeight and navigationBarHeight from the fields just set.
        this.navigationBarHeight = WindowUtil.getNavigationBarHeight(context, screenWidth, screenHeight);
        this.hasNavigationBar = WindowUtil.hasNavigationBar(context, this.screenHeight, this.statusBarHeight, this.navigationBarHeight);
        // Display width is taken straight from the screen width; only display height is adjusted,
        // from screen height and status bar height through WindowUtil.
        this.displayWidth = displayMetrics.widthPixels;
        this.displayHeight = WindowUtil.getDisplayHeight(screenHeight, statusBarHeight);
        // Set last, so if any WindowUtil call above throws, the object stays not ready.
        ready = true;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    public boolean isHasNavigationBar() {
        return hasNavigationBar;
    }

    public void setHasNavigationBar(boolean hasNavigationBar) {
        this.hasNavigationBar = hasNavigationBar;
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }


    /**
     * True only once fillContext has completed; Env.setDisplayInfo rejects instances for which
     * this is false, and getDisplayInfo hides them.
     */
    public boolean isReady() {
        return ready;
    }

}
