/*
 * React Native fragment that forwards its lifecycle to AppStateObservable callbacks. onResume
 * sends onAppear, onPause sends onDisappear, and applyViewConfig posts onViewConfigChange to the
 * UI thread. Callbacks are added through addObserver and all are dropped in onDestroy.
 */
package com.valravel.ebai.baselib.fragment;

import android.os.Bundle;

import com.valravel.ebai.reactnative.container.SimpleRnFragment;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.rn.AppStateObservable;

public class MultiBundleFragment extends SimpleRnFragment implements AppStateObservable {
    /**
     * Synchronized because addObserver may be called off the UI thread. The for-each loops below
     * iterate over a copy taken under the list lock.
     */
    List<Callback> mAppStateObservers = Collections.synchronizedList(new ArrayList<Callback>());

    /**
     * Returns a MultiBundleFragment typed as SimpleRnFragment, with the router stored in its
     * arguments under "router".
     */
    public static SimpleRnFragment newInstance(String router) {
        SimpleRnFragment fragment = new MultiBundleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("router", router);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void addObserver(Callback callback) {
        mAppStateObservers.add(callback);
    }

    public void applyViewConfig(final ReadableMap config) {
        // getActivity() is null when the fragment is not attached, so this must be called while
        // attached or it throws NullPointerException.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<Callback>(mAppStateObservers)) {
                    callback.onViewConfigChange(config);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle callback runs first, then observers are notified in the order they were
        // added.
        for (Callback callback : new ArrayList<Callback>(mAppStateObservers)) {
            callback.onAppear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Callback callback : new ArrayList<Callback>(mAppStateObservers)) {
            callback.onDisappear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing happens after super.onDestroy, so this instance sends observers no further
        // callbacks.
        mAppStateObservers.clear();

    }
}
