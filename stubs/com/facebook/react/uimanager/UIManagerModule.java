// Stand-in for React Native's com.facebook.react.uimanager.UIManagerModule (react-android is not
// served): keeps the native views by tag, makes them through the registered view managers when
// JavaScript asks (createView, setChildren) and runs UI blocks on the main thread.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {

    private static int sNextRootViewTag = 1;

    private final NativeViewHierarchyManager mNativeViewHierarchyManager = new NativeViewHierarchyManager();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private final Map<Integer, View> mRootViews = new HashMap<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager manager : viewManagers) {
            mViewManagers.put(manager.getName(), manager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public synchronized int addRootView(View rootView) {
        int tag = sNextRootViewTag;
        sNextRootViewTag += 10;
        mRootViews.put(tag, rootView);
        mNativeViewHierarchyManager.addView(tag, rootView);
        return tag;
    }

    public synchronized void removeRootView(int rootViewTag) {
        mRootViews.remove(rootViewTag);
        mNativeViewHierarchyManager.dropView(rootViewTag);
    }

    public void addUIBlock(final UIBlock block) {
        // Posted at once, not after pending view updates as in React Native.
        mUiHandler.post(() -> block.execute(mNativeViewHierarchyManager));
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager manager = mViewManagers.get(className);
        if (manager == null) {
            throw new IllegalArgumentException("No ViewManager defined for class " + className);
        }
        View root = mRootViews.get(rootViewTag);
        ThemedReactContext themedContext = new ThemedReactContext(getReactApplicationContext(),
                root != null ? root.getContext() : getReactApplicationContext());
        // Made at once on the calling thread; React Native queues view creation for the UI thread.
        View view = manager.createView(themedContext, props);
        view.setId(tag);
        mNativeViewHierarchyManager.addView(tag, view);
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        mViewManagers.get(className).updateProperties(mNativeViewHierarchyManager.resolveView(tag), props);
    }

    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        ViewGroup parent = (ViewGroup) mNativeViewHierarchyManager.resolveView(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            parent.addView(mNativeViewHierarchyManager.resolveView(childrenTags.getInt(i)));
        }
    }
}
