/*
 * Logs elapsed milliseconds through the logger in MistCore's config, and does nothing unless it
 * was constructed with enabled set to true. It keeps two independent clocks: startPeriod and
 * endPeriod time a period, while startTracker and endTracker time named steps. Each end call
 * resets its start time to the end time, so repeated end calls measure consecutive intervals.
 */
package com.lorrezo.android.block.util;

import android.util.Log;

import com.lorrezo.android.mist.api.MistCore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugTracker {
    private long trackerStartTime;
    private long periodStartTime;
    private int trackerCount = 0;
    private String tag;
    private boolean enabled = false;

    public DebugTracker(String tag) {
        this.tag = "DebugTracker" + tag;
    }

    public DebugTracker(String tag, boolean enabled) {
        this(tag);
        this.enabled = enabled;
    }

    /**
     * 起始计算某一个时间段的变化
     */
    public void startPeriod() {
        if (enabled) {
            periodStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 结束计时某一个场景的变化
     */
    public void endPeriod() {
        if (enabled) {
            long endTime = System.currentTimeMillis();
            long totalCost = endTime - periodStartTime;
            // Resetting here lets the next endPeriod measure from this point without another
            // startPeriod call.
            periodStartTime = endTime;
            String text = String.format("%s:total cost %s", tag, totalCost);
            MistCore.getInstance().getConfig().getLogger().log(Log.DEBUG, text, null);
        }
    }

    /**
     * 开始计时一个block初始化
     */
    public void startTracker() {
        if (enabled) {
            trackerStartTime = System.currentTimeMillis();
        }
    }

    public void endTracker(String tag) {
        if (enabled) {
            Date endDate = new Date();
            long endTime = System.currentTimeMillis();
            long totalCost = endTime - trackerStartTime;

            // As with periods, consecutive endTracker calls each log the time since the previous
            // one.
            trackerStartTime = endTime;

            SimpleDateFormat startSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // trackerCount is incremented before formatting, so the first logged step is numbered
            // #1.
            String text = String.format("%s[#%s].%s:cost %s AT %s", this.tag, ++trackerCount, tag, totalCost, startSimpleDateFormat.format(endDate));
            MistCore.getInstance().getConfig().getLogger().log(Log.DEBUG, text, null);
        }

    }

}
