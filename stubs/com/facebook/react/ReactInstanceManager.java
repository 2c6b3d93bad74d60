// Stand-in for React Native's com.facebook.react.ReactInstanceManager (react-android is not
// served). The JS engine (hermes) does not run on the JVM: this stand-in builds the React context
// from the packages (native modules and view managers registered under their names, initialized,
// with the start-up markers), loads the bundle's script (a file, or an asset for "assets://"; a
// missing script fails as in React Native), "runs" it by starting each attached root view's
// application (AppRegistry.runApplication reaches the JS call log), and carries the host
// lifecycle to the modules.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.devsupport.BridgeDevSupportManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    /** JavaScript's AppRegistry, which starts and stops the pages' components. */
    public interface AppRegistry extends JavaScriptModule {
        void runApplication(String appKey, WritableMap appParameters);

        void unmountApplicationComponentAtRootTag(int rootTag);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final String mJSMainModuleName;
    private final boolean mUseDeveloperSupport;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final DevSupportManager mDevSupportManager =
            new BridgeDevSupportManager(this::recreateReactContextInBackground);

    private ReactApplicationContext mCurrentReactContext;
    private String mScript;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
                                String bundleAssetName, String jsMainModuleName, boolean useDeveloperSupport) {
        mApplication = application;
        mPackages = packages == null ? new ArrayList<>() : new ArrayList<>(packages);
        mJSBundleFile = jsBundleFile;
        mBundleAssetName = bundleAssetName;
        mJSMainModuleName = jsMainModuleName;
        mUseDeveloperSupport = useDeveloperSupport;
    }

    public String getJSBundleFile() {
        return mJSBundleFile != null ? mJSBundleFile : "assets://" + mBundleAssetName;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /**
     * The context is built at once on the calling thread, unlike React Native, which builds it on
     * a background thread.
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext == null) {
            createReactContext();
        }
    }

    public void recreateReactContextInBackground() {
        destroyContext();
        createReactContext();
    }

    private void createReactContext() {
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_START);
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        ReactMarker.logMarker(ReactMarkerConstants.PROCESS_PACKAGES_START);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        modules.add(new DeviceEventManagerModule(context, this::invokeDefaultOnBackPressed));
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        modules.add(new UIManagerModule(context, viewManagers));
        ReactMarker.logMarker(ReactMarkerConstants.PROCESS_PACKAGES_END);

        ReactMarker.logMarker(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_START);
        context.registerNativeModules(modules);
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_END);

        ReactMarker.logMarker(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_START);
        for (NativeModule module : modules) {
            ReactMarker.logMarker(ReactMarkerConstants.INITIALIZE_MODULE_START, module.getName());
            module.initialize();
            ReactMarker.logMarker(ReactMarkerConstants.INITIALIZE_MODULE_END, module.getName());
        }
        ReactMarker.logMarker(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_END);

        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_START, getJSBundleFile());
        if (!mUseDeveloperSupport) {
            mScript = loadScript(getJSBundleFile());
        }
        mCurrentReactContext = context;
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END, getJSBundleFile());
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) {
            startRootView(rootView);
        }
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_END);
    }

    private String loadScript(String source) {
        final String assetPrefix = "assets://";
        try (InputStream in = source.startsWith(assetPrefix)
                ? mApplication.getAssets().open(source.substring(assetPrefix.length()))
                : new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script. Make sure the bundle is packaged correctly: " + source, e);
        }
    }

    /** The bundle script this instance loaded, or null before it has (or with developer support). */
    public String getLoadedScript() {
        return mScript;
    }

    void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        if (mCurrentReactContext == null) {
            createReactContextInBackground();
        } else {
            startRootView(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null && rootView.getRootViewTag() != 0) {
            mCurrentReactContext.getJSModule(AppRegistry.class)
                    .unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
            mCurrentReactContext.getNativeModule(UIManagerModule.class).removeRootView(rootView.getRootViewTag());
        }
    }

    private void startRootView(ReactRootView rootView) {
        int rootTag = mCurrentReactContext.getNativeModule(UIManagerModule.class).addRootView(rootView);
        rootView.setRootViewTag(rootTag);
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootTag);
        Bundle props = rootView.getAppProperties();
        if (props != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(props));
        }
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostResume(Activity activity) {
        onHostResume(activity, mDefaultBackButtonImpl);
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity && mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostPause() {
        onHostPause(mCurrentActivity);
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
            mCurrentActivity = null;
            mDefaultBackButtonImpl = null;
        }
    }

    public void onHostDestroy() {
        onHostDestroy(mCurrentActivity);
    }

    public void onBackPressed() {
        if (mCurrentReactContext == null) {
            invokeDefaultOnBackPressed();
        } else {
            DeviceEventManagerModule module = mCurrentReactContext.getNativeModule(DeviceEventManagerModule.class);
            module.emitHardwareBackPressed();
            // No script listens for the back press here, so it falls back to the default.
            module.invokeDefaultBackPressHandler();
        }
    }

    private void invokeDefaultOnBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(intent);
        }
    }

    /**
     * This does nothing here, unlike React Native, which passes the focus change on to the
     * context's listeners.
     */
    public void onWindowFocusChange(boolean hasFocus) {
    }

    /**
     * This does nothing here, unlike React Native, which updates its display metrics and the
     * appearance module.
     */
    public void onConfigurationChanged(android.content.Context updatedContext, Configuration newConfig) {
    }

    public void showDevOptionsDialog() {
        if (mUseDeveloperSupport) {
            mDevSupportManager.showDevOptionsDialog();
        }
    }

    public void destroy() {
        destroyContext();
        mAttachedRootViews.clear();
    }

    private void destroyContext() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
    }
}
