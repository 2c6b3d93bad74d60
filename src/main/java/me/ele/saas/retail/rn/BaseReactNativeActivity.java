/*
 * Hosts a React Native application in an activity: onCreate takes the application's
 * ReactInstanceManager, starts the component named by getAppName with the intent's "initial"
 * bundle as props, and shows the root view. Lifecycle steps are forwarded to the instance manager.
 * Registered AppStateObservable callbacks are told on resume, on pause, and whenever a ReadableMap
 * is posted on the default EventBus. Back presses go through React Native unless the initial props
 * disable them, and fall back to the activity through invokeDefaultOnBackPressed. Permission
 * requests are keyed by request code so the base activity's grant and reject hooks can answer the
 * matching PermissionCallback.
 */
package me.ele.saas.retail.rn;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;

import com.alibaba.aes.AES;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.base.BaseEBaiActivity;
import me.ele.saas.retail.base.pager.IReactFragmentContainer;
import me.ele.saas.retail.base.tracker.Trackers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 此为RN页面的基类，如有需要，可以调用此类来吧RN集成到工程中。
 */
public abstract class BaseReactNativeActivity extends BaseEBaiActivity
    implements DefaultHardwareBackBtnHandler, IReactFragmentContainer, AppStateObservable, PermissionRequestHandler {

    /**
     * Boolean key in the "initial" intent bundle; when true, onBackPressed ignores the back key
     * entirely.
     */
    public static final String SETTING_DISABLE_SIDESLIP = "disableSideslip";
    private final int mode = 1;
    /**
     * Taken from the application's ReactNativeHost in onCreate; lifecycle methods null-check it
     * before forwarding.
     */
    protected ReactInstanceManager mReactInstanceManager;
    /**
     * Created in onCreate and set to null in onDestroy after its React application is unmounted.
     */
    protected ReactRootView mReactRootView;
    /**
     * A synchronized list, but iterating it is not itself locked, so every notification loop walks
     * a copy; a callback that adds an observer mid-loop does not disturb the iteration.
     */
    List<Callback> mAppStateObservers = Collections.synchronizedList(new ArrayList<Callback>());
    /**
     * Maps request code to the callback waiting on it; a second request with the same code
     * replaces the earlier callback.
     */
    SparseArray<PermissionCallback> mPermissionCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers applyViewConfig with the default bus; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mReactRootView = new ReactRootView(this);
        mReactRootView.setTag(this);
        mReactRootView.setClipChildren(true);
        // The two RNPerf logs give the milliseconds spent getting the instance manager and then
        // starting the React application.
        long s = System.currentTimeMillis();
        mReactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        long e = System.currentTimeMillis();
        Log.e("RNPerf", (e - s) + "");
        s = System.currentTimeMillis();
        Bundle initialProperties = getIntent().getBundleExtra("initial");
        if (initialProperties != null) {
            // Stamps the launch time into the props handed to the component; with no "initial"
            // bundle the props are null and no stamp is added.
            initialProperties.putLong("initStamp", System.currentTimeMillis());
        }
        mReactRootView.startReactApplication(mReactInstanceManager, getAppName(), initialProperties);
        e = System.currentTimeMillis();
        Log.e("RNPerf", (e - s) + "");

        setContentView(mReactRootView);
    }

    /**
     * React Native calls this when JS does not consume a back press; calling super skips this
     * class's onBackPressed, so the press does not loop back into React.
     */
    @Override public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override protected void onPause() {
        super.onPause();
        // Any exception from the instance manager or an observer is swallowed, so the pause still
        // completes.
        try {
            if (mReactInstanceManager != null) {
                mReactInstanceManager.onHostPause(this);
            }
            for (Callback callback : new ArrayList<>(mAppStateObservers)) {
                callback.onDisappear();
            }
        } catch (Throwable t) {
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        for (Callback callback : new ArrayList<>(mAppStateObservers)) {
            callback.onAppear();
        }
        // Both trackers record the page as "ReactNative_" plus the app name, for example
        // "ReactNative_Home" when getAppName returns "Home".
        AES.switchPage("ReactNative_" + this.getAppName());
        Trackers.countBuilder("ReactNative_" + this.getAppName()).log();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }

        if (mReactRootView != null) {
            // Detaches the component before the field is cleared; later null checks then skip it.
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is read from the launch props on every press; if it is set, the press is
        // dropped and neither React nor the activity sees it.
        if (getIntent() != null) {
            Bundle initialProperties = getIntent().getBundleExtra("initial");
            if (initialProperties != null && initialProperties.getBoolean(SETTING_DISABLE_SIDESLIP, false)) {
                return;
            }
        }
        if (mReactInstanceManager != null) {
            // React Native handles the press first and calls invokeDefaultOnBackPressed if JS does
            // not take it.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the React Native developer menu and consumes the event;
        // other keys pass on.
        if (mReactInstanceManager != null && (keyCode == KeyEvent.KEYCODE_MENU)) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (Build.VERSION.SDK_INT >= 23) {
                    Settings.canDrawOverlays(this);
                }
        }
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * An observer added while the activity is already resumed gets onAppear at once, so it does
     * not have to wait for the next resume to learn the page is visible.
     */
    @Override public void addObserver(Callback l) {
        mAppStateObservers.add(l);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            l.onAppear();
        }
    }

    /**
     * The component name passed to startReactApplication; it is also used to build the tracking
     * page names.
     */
    public abstract String getAppName();

    @Override
    public void requestPermissionIfNotGranted(int req, PermissionCallback callback, String... permissions) {
        // If the permissions are already granted, this answers true at once with the same request
        // code and stores no callback.
        if (isGranted(permissions)) {
            callback.onResponse(req, true);
            return;
        }
        try {
            if (permissions != null) {
                for (String p : permissions) {
                    disableRejectDialog = Manifest.permission.ACCESS_COARSE_LOCATION.equals(p)
                            || Manifest.permission.ACCESS_FINE_LOCATION.equals(p)
                            || Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(p);
                }
            }
        } catch (Exception e) {
            disableRejectDialog = false;
        }

        // The callback is stored before the request so the grant or reject hook can find it by
        // code.
        mPermissionCallbacks.put(req, callback);
        requestPermissions(req, permissions);
    }

    @Override public void onPermissionGranted(int req) {
        super.onPermissionGranted(req);
        // Codes with no stored callback are ignored.
        PermissionCallback callback = mPermissionCallbacks.get(req);
        if (callback != null) {
            callback.onResponse(req, true);
        }
    }

    @Override public void onPermissionReject(int req) {
        super.onPermissionReject(req);
        PermissionCallback callback = mPermissionCallbacks.get(req);
        if (callback != null) {
            callback.onResponse(req, false);
        }
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    /**
     * EventBus delivers every ReadableMap posted to the default bus on the thread that posted it;
     * the loop is moved to the UI thread before observers get onViewConfigChange.
     */
    @Subscribe
    public void applyViewConfig(final ReadableMap config) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                for (Callback callback : new ArrayList<>(mAppStateObservers)) {
                    callback.onViewConfigChange(config);
                }
            }
        });
    }

}
