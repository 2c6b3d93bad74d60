package com.alibaba.aes.autolog.fragment;

import com.alibaba.aes.autolog.AESFragmentLifecycleCallbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the fragment lifecycle of each watched activity to the registered callbacks.
 */
public class FragmentTrackHelper {
    /**
     * Copy-on-write, so callbacks can be added while an event is delivered. Each loop sees the
     * list as it was when the loop began.
     */
    private static final List<AESFragmentLifecycleCallbacks> CALLBACKS = new CopyOnWriteArrayList<>();

    public static void addFragmentCallbacks(AESFragmentLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            // No duplicate check: adding the same callbacks twice delivers every event twice.
            CALLBACKS.add(callbacks);
        }
    }

    public static void watch(FragmentActivity activity) {
        // Each call registers a new listener, so watching one activity twice doubles its events.
        // true also covers fragments nested at any depth. Only attach, view created, start,
        // resume, pause and stop are forwarded.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                for (AESFragmentLifecycleCallbacks c : CALLBACKS) {
                    // Attach is reported as onCreate.
                    c.onCreate(f);
                }
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                for (AESFragmentLifecycleCallbacks c : CALLBACKS) {
                    c.onViewCreated(f, v, savedInstanceState);
                }
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                for (AESFragmentLifecycleCallbacks c : CALLBACKS) {
                    c.onStart(f);
                }
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                for (AESFragmentLifecycleCallbacks c : CALLBACKS) {
                    c.onResume(f);
                }
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                for (AESFragmentLifecycleCallbacks c : CALLBACKS) {
                    c.onPause(f);
                }
            }

            @Override
            public void onFragmentStopped(FragmentManager fm, Fragment f) {
                for (AESFragmentLifecycleCallbacks c : CALLBACKS) {
                    c.onStop(f);
                }
            }
        }, true);
    }
}
