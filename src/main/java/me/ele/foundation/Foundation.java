/*
 * Stores the given Application as the process-wide Context on the first init call only; a null
 * argument throws and later calls change nothing.
 */
package me.ele.foundation;

import java.util.concurrent.atomic.AtomicBoolean;

public class Foundation {
    private static AtomicBoolean initLock = new AtomicBoolean(false);

    public static void init(final android.app.Application application) {
        if (application == null) {
            throw new NullPointerException();
        }

        boolean needInit = initLock.compareAndSet(false, true);

        if (needInit) {
            Application.setApplicationContext(application);
        }
    }
}
