package com.calriria.debugger.util;

import jp.wasabeef.takt.Takt;

/**
 * Switches the FPS meter that the debugger's floating label shows.
 */
public class FpsHelper {
    /**
     * One shared instance with no state. start and stop only forward to Takt, so calls are not
     * counted or paired.
     */
    private static final FpsHelper INSTANCE = new FpsHelper();

    public static FpsHelper getInstance() {
        return INSTANCE;
    }

    public void start() {
        Takt.play();
    }

    public void stop() {
        Takt.finish();
    }
}
