/*
 * React Native container activity that hosts a MultiBundleFragment for its router URL. It shows
 * and hides a lazily created loading popup, as BaseActivity does. It keeps permission callbacks
 * keyed by request code and answers them when the result arrives. It also forwards appear,
 * disappear and view-config events to registered observers.
 */
package com.valravel.ebai.baselib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.valravel.ebai.baselib.fragment.MultiBundleFragment;
import com.valravel.ebai.baselib.interfaces.ILoading;
import com.valravel.ebai.reactnative.container.SimpleRnActivity;
import com.valravel.ebai.reactnative.container.SimpleRnFragment;
import com.valravel.ebai.widget.commonui.dialog.LoadingPopWindow;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.rn.AppStateObservable;
import me.ele.saas.retail.rn.PermissionRequestHandler;

import org.greenrobot.eventbus.Subscribe;

public class MultiBundleActivity extends SimpleRnActivity implements ILoading, AppStateObservable, PermissionRequestHandler {
  protected LoadingPopWindow mLoadingWindow;

  /**
   * Callbacks are keyed by request code. Entries are never removed, and a later request with the
   * same code replaces the earlier callback.
   */
  SparseArray<PermissionCallback> mPermissionCallbacks = new SparseArray<>();
  /**
   * Synchronized because observers can be added off the UI thread while the lifecycle methods
   * iterate.
   */
  List<Callback> mAppStateObservers = Collections.synchronizedList(new ArrayList<>());

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The parent receives null, so any saved instance state is not passed to its setup.
    super.onCreate(null);
  }

  /**
   * The "router" extra carries the URL. The top activity is preferred so that it receives the
   * result. A non-activity context can only start the screen in a new task, and no result is
   * returned to it.
   */
  public static void start(Context context, String url, int requestCode) {
    Intent intent = new Intent(context, MultiBundleActivity.class);
    intent.putExtra("router", url);
    Activity topActivity = AppLifecycleCallback.get().topActivity();
    if (topActivity != null) {
      topActivity.startActivityForResult(intent, requestCode);
    } else {
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode);
      } else {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
  }

  public void showLoading() {
    showLoading(getWindow().getDecorView(), true);
  }

  @Override
  public void showLoading(boolean isOutsideTouchable) {
    showLoading(getWindow().getDecorView(), isOutsideTouchable);
  }

  /**
   * The popup anchors to the root view of whichever view first created it. Outside-touch is reset
   * on each call.
   */
  protected void showLoading(final View positionView, boolean isOutsideTouchable) {
    if (mLoadingWindow == null) {
      mLoadingWindow = new LoadingPopWindow(this, positionView.getRootView());
    }

    mLoadingWindow.getmPopupWindow().setOutsideTouchable(isOutsideTouchable);
    try {
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          mLoadingWindow.show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void showLoading(final View positionView) {
    if (mLoadingWindow == null) {
      mLoadingWindow = new LoadingPopWindow(this, positionView.getRootView());
    }
    try {
      getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          mLoadingWindow.show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void hideLoading() {
    // Does nothing if the popup was never created.
    if (mLoadingWindow != null) {
      try {
        getWindow().getDecorView().post(new Runnable() {
          @Override
          public void run() {
            mLoadingWindow.dismiss();
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void requestPermissionIfNotGranted(int requestCode, PermissionCallback callback, String... permissions) {
    // When every permission is already granted, the callback answers at once and nothing is
    // stored.
    if (isGranted(permissions)) {
      callback.onResponse(requestCode, true);
      return;
    }
    // The callback is stored before the request so that the grant or reject handler can find it by
    // code.
    mPermissionCallbacks.put(requestCode, callback);
    requestPermissions(requestCode, permissions);
  }

  @Override
  public void onPermissionGranted(int requestCode) {
    super.onPermissionGranted(requestCode);
    PermissionCallback callback = mPermissionCallbacks.get(requestCode);
    if (callback != null) {
      callback.onResponse(requestCode, true);
    }
  }

  @Override
  public void onPermissionReject(int requestCode) {
    super.onPermissionReject(requestCode);
    PermissionCallback callback = mPermissionCallbacks.get(requestCode);
    if (callback != null) {
      callback.onResponse(requestCode, false);
    }
  }

  @Override
  public void addObserver(Callback callback) {
    mAppStateObservers.add(callback);
    // An observer added while the activity is already resumed gets onAppear immediately. Otherwise
    // it would wait until the next onResume.
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
      callback.onAppear();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Iterates a copy, since the for-each iterator on a synchronized list is not locked and
    // observers may be added from another thread.
    for (Callback callback : new ArrayList<>(mAppStateObservers)) {
      callback.onDisappear();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Iterates a copy for the same reason as onPause.
    for (Callback callback : new ArrayList<>(mAppStateObservers)) {
      callback.onAppear();
    }
  }

  @Subscribe
  public void applyViewConfig(final ReadableMap config) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (Callback callback : new ArrayList<>(mAppStateObservers)) {
          callback.onViewConfigChange(config);
        }
      }
    });
  }

  @Override
  protected SimpleRnFragment getBundleContainerFragment() {
    // The container fragment is built from the router URL given at start.
    return MultiBundleFragment.newInstance(getRouterUrl());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}
