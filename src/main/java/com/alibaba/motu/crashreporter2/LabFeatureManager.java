/*
 * Applies optional runtime tweaks read from Configuration, each on unless its key is set false.
 * The constructor registers an uncaught-exception ignore, and disable restarts the JIT compilation
 * that enable stops.
 */
package com.alibaba.motu.crashreporter2;

import android.content.Context;
import android.os.Build;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.ignores.FakeFinallzeExceptionIgnore;

class LabFeatureManager {

    Configuration mConfiguration;
    Context mContext;
    CatcherManager mCatcherManager;

    LabFeatureManager(Context context, Configuration configuration, CatcherManager catcherManager) {
        this.mContext = context;
        this.mConfiguration = configuration;
        this.mCatcherManager = catcherManager;
        // The key defaults to true, so one ignore is added for each manager built, unless the
        // configuration turns it off.
        if (configuration.getBoolean("Configuration.enableFinalizeFake", true)) {
            this.mCatcherManager.addUncaughtExceptionIgnore(new FakeFinallzeExceptionIgnore());
        }
    }

    void enable() {
        // JIT is only toggled below API 21
        if (mConfiguration.getBoolean("Configuration.disableJitCompilation", true) && Build.VERSION.SDK_INT < 21) {
            Utils.VMRuntimeUtils.disableJitCompilation();
        }
    }

    void disable() {
        // This uses the same condition as enable, so JIT is restarted only where enable could have
        // stopped it.
        if (mConfiguration.getBoolean("Configuration.disableJitCompilation", true) && Build.VERSION.SDK_INT < 21) {
            Utils.VMRuntimeUtils.startJitCompilation();
        }
    }
}
