package me.ele.naivetoast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Toasts while the app may not post notifications: they queue in the app's own window, one after another. */
@RunWith(RobolectricTestRunner.class)
public class NaiveToastTest {

    /** The timed removals the toasts' queue has waiting. */
    private static int removalsWaiting() {
        Handler handler = ReflectionHelpers.getStaticField(NaiveToast.class, "handler");
        int count = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            if (m.getTarget() == handler && m.what == 1) count++;
        }
        return count;
    }

    /** The queue is static: each test starts with an empty one. */
    @After
    public void dropTheQueue() {
        ReflectionHelpers.setStaticField(NaiveToast.class, "handler", null);
    }

    @Test
    public void theNextToastGetsOneTimerWhenTheFirstEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // OP_POST_NOTIFICATION: the user turned the app's notifications off
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        NaiveToast.makeText(app, "已保存", NaiveToast.LENGTH_SHORT).show();
        ShadowLooper.idleMainLooper();
        NaiveToast.makeText(app, "已打印", NaiveToast.LENGTH_SHORT).show();
        NaiveToast.makeText(app, "已接单", NaiveToast.LENGTH_SHORT).show();
        ShadowLooper.idleMainLooper();
        assertEquals(1, removalsWaiting());

        ShadowLooper.idleMainLooper(NaiveToast.LENGTH_SHORT, TimeUnit.MILLISECONDS);
        assertEquals(1, removalsWaiting());
    }

    @Test
    public void cancellingAWaitingToastLeavesTheShownOneItsOneTimer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(11, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        NaiveToast.makeText(app, "已保存", NaiveToast.LENGTH_SHORT).show();
        ShadowLooper.idleMainLooper();
        NaiveToast waiting = NaiveToast.makeText(app, "已打印", NaiveToast.LENGTH_SHORT);
        waiting.show();
        waiting.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, removalsWaiting());
    }
}
