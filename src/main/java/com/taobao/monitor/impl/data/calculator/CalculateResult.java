/*
 * Mutable holder for one calculator's output: the class that produced it, the page load percent,
 * whether an edit field had focus, and two views. Every field is set by the constructor and has a
 * plain getter and setter with no validation.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

public class CalculateResult {
    /**
     * 实现类的class,方便看log
     */
    private Class calculator;
    /**
     * 当前计算出来的结果
     */
    private float pageLoadPercent = 0;
    /**
     * The only constructor overwrites these defaults, so they never show through.
     */
    private boolean editFocus = false;
    private View masterView;
    private View changedPageRootView;

    /**
     * Arguments are stored as given. Null views and any float value are accepted.
     */
    public CalculateResult(Class calcuclatorClass, float pageLoadPercent, boolean editFocus, View masterView, View changedPageRootView) {
        calculator = calcuclatorClass;
        this.pageLoadPercent = pageLoadPercent;
        this.editFocus = editFocus;
        this.masterView = masterView;
        this.changedPageRootView = changedPageRootView;
    }

    public Class getCalculator() {
        return calculator;
    }

    public void setCalculator(Class calculator) {
        this.calculator = calculator;
    }

    public float getPageLoadPercent() {
        return pageLoadPercent;
    }

    public void setPageLoadPercent(float pageLoadPercent) {
        this.pageLoadPercent = pageLoadPercent;
    }

    public boolean isEditFocus() {
        return editFocus;
    }

    public void setEditFocus(boolean editFocus) {
        this.editFocus = editFocus;
    }

    public View getMasterView() {
        return masterView;
    }

    public void setMasterView(View masterView) {
        this.masterView = masterView;
    }

    public View getChangedPageRootView() {
        return changedPageRootView;
    }

    public void setChangedPageRootView(View changedPageRootView) {
        this.changedPageRootView = changedPageRootView;
    }
}
