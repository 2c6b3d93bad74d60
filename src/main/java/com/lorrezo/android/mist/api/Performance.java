/*
 * Accumulates template and rendering timing metrics in public fields that callers add to directly,
 * measuring spans with the static currentTime and timeCost helpers. init zeroes every counter and
 * duration so the object can be reused, keeping the token. collectAsMap condenses selected fields
 * into three integer summaries, and toString dumps the individual values with three decimals. The
 * object has no synchronization, so concurrent writers to the same fields can interleave.
 */
package com.lorrezo.android.mist.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Template Performance
 *
 */
public class Performance {

    /**
     * The double fields are filled by callers; timeCost yields milliseconds, so values summed from
     * it are milliseconds, while the int fields count occurrences.
     */
    public double templateTotal = 0;
    public int templateCount = 0;
    public double templateGetLocal = 0;
    public double templateGetRemote = 0;
    public double templateGetRemoteDownload = 0;
    public double templateLoad = 0;
    public double templateLoadParse = 0;
    public double templateLoadParseJson = 0;
    public double templateLoadParseCrossPlatform = 0;
    public double templateLoadParseXml = 0;

    public int mistItemCount = 0;
    public double totalDisplayNode = 0;
    public double buildDisplayNode = 0;
    public double calculateLayout = 0;

    public int renderCount = 0;
    public double renderDisplayNode = 0;
    public double inflateLayout = 0;
    public double bindLayout = 0;
    public double processResolver = 0;
    public double blockSystem = 0;

    private Map<String, String> summaryMap;

    /**
     * Identifies the measured run; it is set once in the constructor and init leaves it unchanged.
     */
    final public long token;

    public Performance(long token) {
        this.token = token;
    }


    /**
     * Resets all twenty metric fields for a new run; summaryMap keeps its old contents until
     * collectAsMap next overwrites them.
     */
    public void init() {
        templateTotal = 0;
        templateCount = 0;

        templateGetLocal = 0;
        templateGetRemote = 0;
        templateGetRemoteDownload = 0;

        templateLoad = 0;
        templateLoadParse = 0;
        templateLoadParseJson = 0;
        templateLoadParseCrossPlatform = 0;
        templateLoadParseXml = 0;

        mistItemCount = 0;
        totalDisplayNode = 0;
        buildDisplayNode = 0;
        calculateLayout = 0;

        renderCount = 0;
        renderDisplayNode = 0;
        inflateLayout = 0;
        bindLayout = 0;
        processResolver = 0;
        blockSystem = 0;
    }

    /**
     * Converts the monotonic nanosecond clock to fractional milliseconds, e.g. 1,500,000 ns
     * becomes 1.5; only differences between readings are meaningful, not wall-clock time.
     */
    public static double currentTime() {
        return System.nanoTime() / 1000000d;
    }

    /**
     * Elapsed milliseconds since a currentTime reading: with from 100.0 and a current 112.5 this
     * returns 12.5.
     */
    public static double timeCost(double from) {
        return currentTime() - from;
    }

    /**
     * One map is reused across calls and its three keys are overwritten each time, so earlier
     * returned references see the new values. Sums are truncated toward zero by the int cast, e.g.
     * templateLoad 3.8 plus blockSystem 1.5 gives parse "5".
     */
    public Map<String, String> collectAsMap() {
        if (null == summaryMap) {
            summaryMap = new HashMap<String, String>();
        }
        summaryMap.put("load", String.valueOf((int) templateGetRemote));
        summaryMap.put("parse", String.valueOf((int) (templateLoad + blockSystem)));
        summaryMap.put("render", String.valueOf((int) (renderDisplayNode + inflateLayout + bindLayout + processResolver)));
        return summaryMap;
    }

    /**
     * Locale.US forces a dot decimal separator whatever the device locale; 2.0 becomes "2.000".
     */
    public static String formatCost(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "MIST-Performance >> " +
                        "templateCount=%d, " +
                        "templateTotal=%.3f, " +
                        "templateGetLocal=%.3f, " +
                        "templateGetRemote=%.3f, " +
                        "templateGetRemoteDownload=%.3f, " +
                        "templateLoad=%.3f, " +
                        "templateLoadParse=%.3f, " +
                        "templateLoadParseJson=%.3f, " +
                        "templateLoadParseCrossPlatform=%.3f, " +
                        "templateLoadParseXml=%.3f, " +
                        "mistItemCount=%d, " +
                        "totalDisplayNode=%.3f, " +
                        "buildDisplayNode=%.3f, " +
                        "calculateLayout=%.3f, " +
                        "renderCount=%d, " +
                        "renderDisplayNode=%.3f, " +
                        "inflateLayout=%.3f, " +
                        "bindLayout=%.3f, " +
                        "processResolver=%.3f",
                templateCount,
                templateTotal,
                templateGetLocal,
                templateGetRemote,
                templateGetRemoteDownload,
                templateLoad,
                templateLoadParse,
                templateLoadParseJson,
                templateLoadParseCrossPlatform,
                templateLoadParseXml,
                mistItemCount,
                totalDisplayNode,
                buildDisplayNode,
                calculateLayout,
                renderCount,
                renderDisplayNode,
                inflateLayout,
                bindLayout,
                processResolver);
    }

}
