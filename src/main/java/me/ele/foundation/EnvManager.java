/*
 * Holds the current environment as static state, starting at PRODUCTION, and tells registered
 * listeners when it changes. setEnv ignores a call with the current value. Otherwise it updates
 * the field at once and posts one callback per listener to the main looper. Listeners therefore
 * run later, and getEnv already returns the new value before any callback fires.
 */
package me.ele.foundation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EnvManager {
    private static Env env = Env.PRODUCTION;
    private static List<EnvChangeListener> envChangeListeners = new ArrayList<>();

    public static void setEnv(final Env env) {
        if (env == EnvManager.env) {
            return;
        }

        EnvManager.env = env;

        Handler handler = new Handler(Looper.getMainLooper());
        // Each listener gets its own posted Runnable that captures the new env. A listener added
        // after this loop is not told about this change.
        for (final EnvChangeListener listener : envChangeListeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEnvChanged(env);
                }
            });
        }
    }

    public static Env getEnv() {
        return env;
    }

    public static void addEnvChangeListener(EnvChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        // Duplicates are allowed: a listener added twice is called twice per change.
        envChangeListeners.add(listener);
    }

    public static void removeEnvChangeListener(EnvChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        // Removing a listener that is not registered throws IllegalArgumentException, so each add
        // should be matched by exactly one remove.
        if (!envChangeListeners.remove(listener)) {
            throw new IllegalArgumentException("listener " + listener + "does not exist");
        }
    }

    public static boolean isProduction() {
        return getEnv() == Env.PRODUCTION;
    }

    public static boolean isNotProduction() {
        return getEnv() != Env.PRODUCTION;
    }

    public static boolean isTesting() {
        return getEnv() == Env.TESTING;
    }

    public static boolean isDaily() {
        return getEnv() == Env.DAILY;
    }

    public interface EnvChangeListener {
        void onEnvChanged(Env env);
    }

    public enum Env {
        TESTING,PRODUCTION,DAILY
    }
}
