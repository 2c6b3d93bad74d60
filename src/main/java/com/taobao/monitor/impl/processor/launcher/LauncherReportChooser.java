/*
 * Holds process-wide launcher reporting switches in static volatile fields, so a value set on one
 * thread is seen by later reads on another; reporting starts enabled and strict trigger mode
 * starts off.
 */
package com.taobao.monitor.impl.processor.launcher;

public class LauncherReportChooser {

    private static volatile ReportStrategy reportStrategy = ReportStrategy.ENABLE_REPORT_ALL;

    private static volatile boolean strictTriggerMode = false;

    public enum ReportStrategy{
        DISABLE_REPORT,
        ENABLE_REPORT_ALL,
    }

    private LauncherReportChooser() {
        /* cannot be instantiated */
    }

    public static boolean isStrictTriggerMode() {
        return strictTriggerMode;
    }

    public static void setStrictTriggerMode(boolean strictTriggerMode) {
        LauncherReportChooser.strictTriggerMode = strictTriggerMode;
    }

    public static void setReportStrategy(ReportStrategy reportStrategy){
        LauncherReportChooser.reportStrategy = reportStrategy;
    }

    /**
     * True only for DISABLE_REPORT; any other strategy, including ENABLE_REPORT_ALL, counts as
     * reporting enabled.
     */
    public static boolean disableReport(){
        return reportStrategy == ReportStrategy.DISABLE_REPORT;
    }
}
