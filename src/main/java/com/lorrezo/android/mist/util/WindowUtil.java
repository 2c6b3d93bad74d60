/*
 * Computes screen, window and display sizes in pixels and the status bar and navigation bar
 * heights around them. getDisplayMetrics is the base: screen width and height come from it, window
 * height subtracts the navigation bar when hasNavigationBar reports one, and display height
 * further subtracts the status bar. Bar heights come first from the platform's dimension
 * resources, then from an Activity's visible window frame, then from a fixed fallback. Overloads
 * taking explicit heights redo the same arithmetic with numbers the caller supplies.
 */
package com.lorrezo.android.mist.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

/**
 * Android 常用Window尺寸工具
 * <br/>最主要用于区分两种尺寸概念：Screen与Display
 */
public final class WindowUtil {
    /**
     * 获取默认Display的度量信息
     * <pre>
     * -宽度: 取可用尺寸(getMetrics)
     * -其余: 取真实尺寸(getRealMetrics)
     * </pre>
     * 结果经过DisplayMetricsCompat校准
     *
     * @param context 调用环境
     * @return 度量信息
     */
    public static synchronized DisplayMetrics getDisplayMetrics(Context context) {
        // The trace section is closed on the same thread before returning, keeping beginSection
        // and endSection paired around the whole measurement.
        Trace.beginSection("WindowUtil#getDisplayMetrics");
        final Display display = getDisplay(context);
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // 宽度取可用尺寸, 其余取真实尺寸
        final int availableWidth = metrics.widthPixels;
        // The same metrics object is reused, so the usable width must be saved before
        // getRealMetrics overwrites it; e.g. a usable width of 2214 and a real size of 2340x1080
        // give 2214x1080.
        display.getRealMetrics(metrics);
        metrics.widthPixels = availableWidth;
        final DisplayMetrics calibrated = DisplayMetricsCompat.calibrateDisplayMetrics(context, metrics);
        Trace.endSection();
        return calibrated;
    }

    /**
     * 获取WindowManager中的Display
     *
     * @param context 调用环境
     * @return window的display
     */
    public static synchronized Display getDisplay(Context context) {
        // Both synchronized methods share the class lock; getDisplayMetrics calling getDisplay
        // re-enters it without blocking.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    // ---------->> 源自DisplayMetrics或Configuration中的常用值
    public static Configuration getConfiguration(Context context) {
        return context.getResources().getConfiguration();
    }

    /**
     * 获取手机屏幕宽度(像素值)
     *
     * @param context 调用环境
     * @return 手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        final DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.widthPixels;
    }

    /**
     * 获取手机屏幕高度(像素值)
     *
     * @param context 调用环境
     * @return 手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        final DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.heightPixels;
    }

    // ---------->> Window相关，额外尺寸计算
    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWindowHeight(Context context) {
        // The resource height is returned even when no bar is shown, so it is only subtracted
        // after hasNavigationBar agrees; e.g. 2340 minus 126 gives 2214.
        final int navigationBarHeight = hasNavigationBar(context) ? getNavigationBarHeight(context) : 0;
        return getScreenHeight(context) - navigationBarHeight;
    }


    // ---------->> Display相关，额外尺寸计算
    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        // For example, a window height of 2214 and a 63-pixel status bar give 2151.
        return getWindowHeight(context) - getStatusBarHeight(context);
    }

    /**
     * 获取手机StatusBar的高度值
     * <p/>
     * 方法1: 调用系统资源获取;
     * 方法2: 通过windowVisibleDisplayFrame的top获取;
     * 方法3: density * 25;
     *
     * @param context 调用环境
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result;
        // 1. 优先调用系统资源库来计算，不一定准确
        final String name = "status_bar_height";
        // getIdentifier returns 0 when the platform defines no such dimension, which sends control
        // to the next method.
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
            return result;
        }

        // 2. 资源中取不到,就通过窗口可见区域去拿
        if(context instanceof Activity){
            Rect frame = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame starts below the status bar, so its top offset is taken as the bar
            // height.
            return frame.top;
        }

        // 3. 线性计算(向上取整)
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Fallback of 25 dp rounded up, e.g. density 2.75 gives 68.75 and so 69 pixels.
        result = (int) (Math.ceil(metrics.density * 25.0f));
        return result;
    }

    /**
     * 获取手机NavigationBar的高度值
     * <p/>
     * 方法1: 调用系统资源获取
     * 方法2: 通过屏幕尺寸与windowVisibleDisplayFrame之差获取
     *
     * @param context 调用环境
     * @return 虚拟导航条的高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result;
        // 1. 优先调用系统资源库来计算，不一定准确
        final String name = "navigation_bar_height";
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        boolean isLandscape = false;
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
            return result;
        }

        // 2. 资源中取不到,就通过窗口可见区域去拿
        if(context instanceof Activity){
            isLandscape = isLandscape(context);
            // In landscape the bar is taken to sit at the right edge, so the screen width is
            // compared with the frame's right; in portrait the height is compared with its bottom,
            // e.g. 2340 minus 2214 gives 126.
            int fullHeight = isLandscape ? getScreenWidth(context) : getScreenHeight(context);
            Rect frame = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            return fullHeight - (isLandscape ? frame.right : frame.bottom);
        }

        // Without a resource and without an Activity there is no frame to measure, so 0 is
        // returned.
        return 0;
    }

    /**
     * 获取手机NavigationBar的高度值
     * <p/>
     * 方法1: 调用系统资源获取
     * 方法2: 通过给定尺寸与windowVisibleDisplayFrame之差获取
     *
     * @param context 调用环境
     * @param width   parent view width
     * @param height  parent view height
     * @return 虚拟导航条的高度
     */
    public static int getNavigationBarHeight(Context context, int width, int height) {
        int result;
        // 1. 优先调用系统资源库来计算，不一定准确
        final String name = "navigation_bar_height";
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        boolean isLandscape = false;
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
            return result;
        }

        // 2. 资源中取不到,就通过窗口可见区域去拿
        if(context instanceof Activity){
            isLandscape = isLandscape(context);
            // Same as the screen-based overload, but measured against the width and height the
            // caller passes, such as a parent view's size.
            int fullHeight = isLandscape ? width : height;
            Rect frame = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            return fullHeight - (isLandscape ? frame.right : frame.bottom);
        }

        return 0;
    }

    public static boolean hasNavigationBar(Context context, int screenHeight, int statusBarHeight, int navigationBarHeight) {
        Point displaySize = new Point();
        getDisplay(context).getSize(displaySize);

        // (0,displayHeight) = screenHeight
        final int displayHeight = displaySize.y;
        // Cases are tried in order, so if the status and navigation bars had equal heights the
        // status-bar case would match first and return false. Example: display 2214, screen 2340,
        // status 63 and navigation 126 give 2214 + 126 = 2340, so true.
        if (displayHeight == screenHeight) {
            return false;
        }

        // (0,displayHeight) = screenHeight - statusbar
        final int statusbar = statusBarHeight;
        if (displayHeight + statusbar == screenHeight) {
            return false;
        }

        // (0,displayHeight) = screenHeight - navigationbar
        final int navigationbar = navigationBarHeight;
        if (displayHeight + navigationbar == screenHeight) {
            return true;
        }

        // (0,displayHeight) = screenHeight - statusbar - navigationbar
        return displayHeight + statusbar + navigationbar == screenHeight;
    }

    /**
     * 是否显示了虚拟导航条
     *
     * @param context 调用环境
     * @return true: 显示虚拟导航条
     * false: 未显示虚拟导航条
     */
    public static boolean hasNavigationBar(Context context) {
        Point displaySize = new Point();
        getDisplay(context).getSize(displaySize);

        // The real screen height from getDisplayMetrics is compared with the usable
        // Display.getSize height; a difference matching none of the bar combinations returns
        // false.
        final int windowHeight = getScreenHeight(context);
        final int displayHeight = displaySize.y;
        final int statusbar = getStatusBarHeight(context);
        final int navigationbar = getNavigationBarHeight(context);

        // (0,displayHeight) = windowHeight
        if (displayHeight == windowHeight) {
            return false;
        }

        // (0,displayHeight) = windowHeight - statusbar
        if (displayHeight + statusbar == windowHeight) {
            return false;
        }

        // (0,displayHeight) = windowHeight - navigationbar
        if (displayHeight + navigationbar == windowHeight) {
            return true;
        }

        // (0,displayHeight) = windowHeight - statusbar - navigationbar
        return displayHeight + statusbar + navigationbar == windowHeight;
    }

    /**
     * 是否为横向
     *
     * @param context
     */
    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait or undefined orientations return false.
        return getConfiguration(context).orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取ActionBar的高度(取不到时默认48dp)
     *
     * @param context 调用环境
     * @return actionbar高度(像素值)
     */
    public static int getActionBarHeight(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final TypedValue tv = new TypedValue();
        // The theme's actionBarSize is converted to pixels; without it the 48 dp fallback applies,
        // e.g. 144 pixels at density 3.0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, metrics);
        }

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, metrics);
    }

    /**
     * 递归获取Widget中指定类型的祖先ViewGroup
     *
     * @param widget         需要操作事件的Widget
     * @param viewgroupClass 拦截事件的父控件类型列表
     * @return 找到则返回，找不到则返回null
     */
    public static ViewGroup findInterceptRecursive(View widget, Class<? extends ViewGroup>... viewgroupClass) {
        final ViewParent parent = widget.getParent();
        if (parent == null) {
            return null;
        }

        // Classes are tested in argument order at each level, so the nearest matching ancestor
        // wins and, within one level, the first listed class; the widget itself is never tested.
        for (Class<? extends ViewGroup> clazz : viewgroupClass) {
            if (clazz.isInstance(parent)) {
                return clazz.cast(parent);
            }
        }
        // The walk ends with null at a parent that is not a View, such as the hierarchy root, or
        // when no parent remains.
        return parent instanceof View ? findInterceptRecursive((View) parent, viewgroupClass) : null;
    }


    /**
     * 获取内容高度
     *
     * @param windowHeight 不包括 statusbar
     * @param statusBarHeight
     * @return
     */
    public static int getDisplayHeight(int windowHeight, int statusBarHeight) {
        // Pure arithmetic counterpart of getDisplayHeight(Context), taking heights the caller has
        // already measured.
        return windowHeight - statusBarHeight;
    }

    /**
     * 获取windowheight, windowheight是不包含 navigationBar 的高度
     *
     * @param screenHeight 包含全部的高度
     * @param hasNavigationBar 是否包含navigationBar的高度
     * @param navigationBarHeight 是navigationBar的高度
     * @return
     */
    public static int getWindowHeight(int screenHeight, boolean hasNavigationBar, int navigationBarHeight){
        // For example, screen 2340 with a 126-pixel bar shown gives 2214, and stays 2340 when
        // hasNavigationBar is false.
        return screenHeight - (hasNavigationBar? navigationBarHeight:0);
    }

}
