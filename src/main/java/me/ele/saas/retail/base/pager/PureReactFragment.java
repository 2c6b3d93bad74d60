package me.ele.saas.retail.base.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valravel.ebai.baselib.fragment.BaseFragment;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.ele.saas.retail.base.pager.page.PageInfo;
import me.ele.saas.retail.global.ReactHostApp;
import me.ele.saas.retail.rn.AppStateObservable;
import me.ele.saas.retail.utils.LogUtils;

@SuppressWarnings({"HardCodedStringLiteral", "deprecation"})
public class PureReactFragment extends BaseFragment implements IReactFragment, AppStateObservable {
  public static final String TAG = PureReactFragment.class.getSimpleName();
  public static final String ARG_COMPONENT_NAME = "appName";
  public static final String ARG_LAUNCH_OPTIONS = "initial";
  // Shared by every instance, giving each fragment a distinct id starting from 1.
  private static AtomicInteger fragmentCounter = new AtomicInteger(0);

  private ReactRootView rootView;
  private int fragmentId = 0;
  private ReactInstanceManager reactInstanceManager;


  public static PureReactFragment newFragment(String componentName) {
    PureReactFragment fragment = new PureReactFragment();
    Bundle args = new Bundle();
    args.putString(ARG_COMPONENT_NAME, componentName);
    // Stores an explicit null; loadApp replaces a missing bundle with an empty one.
    args.putBundle(ARG_LAUNCH_OPTIONS, null);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The id is assigned before any loadApp so it can be passed in launchOptions as "fragmentId".
    fragmentId = fragmentCounter.incrementAndGet();
    rootView = new ReactRootView(getActivity());
    // Tagging the root view with this fragment lets code that holds only the view reach its
    // fragment.
    rootView.setTag(this);
    rootView.setClipChildren(true);
    // Get the React instance manager from our application
    // since it handles RN lifecycle.
    reactInstanceManager = ((ReactHostApp) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();

  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // Non-lazy fragments start React at once; lazy ones wait for onSelect.
    if (!mLazy && !mAppLoaded) {
      mAppLoaded = true;
      loadApp();
    }
    return rootView;
  }

  /**
   * fragment lifecycle
   */

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.d(TAG, "[%s] onResume", this);
    for (AppStateObservable.Callback observer : mAppStateObservers) {
      observer.onAppear();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    for (AppStateObservable.Callback observer : mAppStateObservers) {
      observer.onDisappear();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unmounting in onDestroy rather than onDestroyView keeps the same root view across view
    // recreation.
    rootView.unmountReactApplication();
    mAppStateObservers.clear();
  }

  public int getFragmentId() {
    return fragmentId;
  }

  boolean mLazy = false;

  public void setLazy(boolean lazy) {
    mLazy = lazy;
  }

  boolean mAppLoaded = false;

  @Override
  public void onSelect() {
    super.onSelect();
    // mAppLoaded stops a second onSelect from starting the React application again.
    if (mLazy && !mAppLoaded) {
      // lazy load for viewpager
      mAppLoaded = true;
      loadApp();
    }
  }

  @Override
  public void setIsForeground(boolean isForeground) {
    super.setIsForeground(isForeground);
    if (isForeground) {
      for (AppStateObservable.Callback observer : mAppStateObservers) {
        observer.onAppear();
      }
    } else {
      for (AppStateObservable.Callback observer : mAppStateObservers) {
        observer.onDisappear();
      }
    }
  }

  void loadApp() {
    String component = null;
    Bundle launchOptions = null;
    if (getArguments() != null) {
      component = getArguments().getString(ARG_COMPONENT_NAME);
      launchOptions = getArguments().getBundle(ARG_LAUNCH_OPTIONS);
    }
    if (component == null) {
      // Both entry points need a component name in the arguments; without one this throws.
      throw new IllegalStateException("Cannot loadApp if component name is null");
    }

    if (launchOptions == null) {
      launchOptions = new Bundle();
    }
    // Writes into the argument bundle itself when one was given, so the id travels with the
    // fragment arguments.
    launchOptions.putInt("fragmentId", fragmentId);
    // The component name has to match
    // the name in AppRegistry.registerComponent() on the JS side
    rootView.startReactApplication(reactInstanceManager, component, launchOptions);
    if (mLazy) {
      // Forces a layout pass when React is started late on an already attached root view.
      rootView.requestLayout();
    }
  }

  // Synchronized because observers may be added from other threads while lifecycle callbacks run
  // on the UI thread.
  List<AppStateObservable.Callback> mAppStateObservers = Collections.synchronizedList(new ArrayList<AppStateObservable.Callback>());

  @Override
  public void addObserver(AppStateObservable.Callback observer) {
    mAppStateObservers.add(observer);
    // A late observer hears onAppear at once if the fragment is already in the foreground.
    if (getIsForeground()) {
      observer.onAppear();
    }
  }

  public void applyViewConfig(final ReadableMap config) {
    // Observers are always called on the UI thread, whichever thread sends the config.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (AppStateObservable.Callback observer : mAppStateObservers) {
          observer.onViewConfigChange(config);
        }
      }
    });
  }

  @Override
  public String toString() {
    String string = "PureReactFragment#" + fragmentId + "-" + Integer.toHexString(System.identityHashCode(this));
    if (getArguments() != null) {
      // Reads a "PAGE_INFO" argument; when it is absent, the id and hash alone identify the
      // fragment in logs.
      PageInfo pageInfo = getArguments().getParcelable("PAGE_INFO");
      if (pageInfo != null) {
        string += "-" + pageInfo.getPageTitle();
      }
    }
    return string;
  }


}
