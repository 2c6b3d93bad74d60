package com.valravel.ebai.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.valravel.ebai.look.enums.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import me.ele.saas.retail.AppSession;

/** After the start EBLook records crashes and log lines in the remote log, where they read back. */
@RunWith(RobolectricTestRunner.class)
public class EBLookTest {

    @Test
    public void crashAndLogLinesAreRecorded() throws Exception {
        // Started first so EBLook is set up. The log is cleared after the start so only this
        // test's lines are counted.
        AppSession.start();
        ShadowLog.clear();

        // Calls the crash handler directly instead of throwing, so the test thread survives.
        EBLook.logCrash(Thread.currentThread(), new IllegalStateException("stock below zero"));
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("UncaughtException");
        assertEquals(1, crashes.size());
        assertEquals(Log.ERROR, crashes.get(0).type);
        assertTrue(crashes.get(0).msg, crashes.get(0).msg.contains("IllegalStateException")
                && crashes.get(0).msg.contains("crash_thread"));

        // The third argument is the log tag the line is recorded under.
        EBLookSt.logClick("print_button", LogLevel.Debug, "print", null);
        List<ShadowLog.LogItem> clicks = ShadowLog.getLogsForTag("print");
        assertEquals(Log.DEBUG, clicks.get(0).type);
        assertTrue(clicks.get(0).msg.contains("print_button"));
    }
}
