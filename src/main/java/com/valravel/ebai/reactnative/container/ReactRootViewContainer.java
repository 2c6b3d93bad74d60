/*
 * Hosts one React Native component inside a caller-supplied FrameLayout and passes host lifecycle
 * events to its ReactInstanceManager. startReact resolves a BundleManifestModel in one of two
 * ways. It is synchronous for an embedded bundle or a bundle DownloadBundleManager reports ready
 * at once, and asynchronous through a DownloadBundleCallback while a loading or error tips view is
 * shown. Once a model is known, attachReactView replaces the tips with the ReactRootView, gets a
 * host from ReactNativeHostManager, starts the component and replays any resume or pause that
 * arrived before the instance manager existed. Load outcomes are reported through ReportLogUtil,
 * and onDestroyView unmounts, unregisters the callback and may evict this bundle's host from the
 * shared host map.
 */
package com.valravel.ebai.reactnative.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravel.ebai.reactnative.R;
import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.debug.DebugWithMetro;
import com.valravel.ebai.reactnative.debug.DebugWithMetroParam;
import com.valravel.ebai.reactnative.manager.ActivityContext;
import com.valravel.ebai.reactnative.manager.CheckoutManifestModelManager;
import com.valravel.ebai.reactnative.manager.DownloadBundleCallback;
import com.valravel.ebai.reactnative.manager.DownloadBundleManager;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.utils.ReportLogUtil;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ReactRootViewContainer {
    private Activity activity;
    private DefaultHardwareBackBtnHandler hardwareBackBtnHandler;
    private FrameLayout parentView;
    private String componentName;
    private String manifestUrl;
    /**
     * Initial props passed to startReactApplication; stays null when the builder never set them.
     */
    private Bundle reactProps;
    /**
     * A non-empty value selects the synchronous embedded-bundle path in isAsyncInitReact; null or
     * empty means the bundle must come through DownloadBundleManager.
     */
    private String embeddedBundleName;

    private ReactRootView reactRootView;
    /**
     * Null until attachReactView runs; while it is null, onResume and onPause only record
     * pendingLifecycleState and the other lifecycle methods do nothing.
     */
    private ReactInstanceManager reactInstanceManager;
    private ReactNativeHost reactNativeHost;
    /**
     * Holds "resumed" or "paused" for the last lifecycle call received before reactInstanceManager
     * existed, or null; attachReactView reads it once the manager is created.
     */
    private String pendingLifecycleState;
    private String metroServerHost;

    /**
     * Created only on the download path; onDestroyView uses it to unregister from
     * DownloadBundleManager, and onRetryClicked reuses it for the next check.
     */
    private DownloadBundleCallback downloadBundleCallback;
    /**
     * Set by isAsyncInitReact or by a successful download; its bundleName is the key removed from
     * both host maps in onDestroyView.
     */
    private BundleManifestModel bundleManifestModel;

    //tips view
    private TipsViewProvider tipsViewProvider;
    /**
     * tipsView and tipsTextView are filled only when no TipsViewProvider is given and
     * showLoadingTips inflates the default layout; showTipsState uses them in that case.
     */
    private View tipsView;
    private TextView tipsTextView;

    /**
     * Set on the ReactRootView; SimpleRnFragment passes itself here.
     */
    private Object tag;

    /**
     * When true, the manifest lookup gets its last flag negated and onDestroyView never trims the
     * host map.
     */
    private boolean fromInternalPage;

    /**
     * The ReactRootView is created up front so onDestroyView always has one to unmount, but
     * nothing is mounted until attachReactView runs.
     */
    private ReactRootViewContainer(Builder builder) {
        initFromBuilder(builder);
        initReactRootView();
    }

    private void initFromBuilder(Builder builder) {
        this.activity = builder.activity;
        this.hardwareBackBtnHandler = builder.hardwareBackBtnHandler;
        this.parentView = builder.parentView;
        this.componentName = builder.componentName;
        this.manifestUrl = builder.manifestUrl;
        this.reactProps = builder.reactProps;
        this.embeddedBundleName = builder.embeddedBundleName;
        this.tipsViewProvider = builder.tipsViewProvider;
        this.tag = builder.tag;
        this.metroServerHost = builder.metroServerHost;
        this.fromInternalPage = builder.fromInternalPage;
    }

    private void initReactRootView() {
        reactRootView = new ReactRootView(activity);
        reactRootView.setTag(this.tag);
        reactRootView.setClipChildren(true);
        pendingLifecycleState = null;
    }

    //region Activity Or Fragment Lifecycle Methods

    public void onResume() {
        // On Android 10 (API 29) the resume is forwarded or deferred only when ActivityContext
        // reports this activity as current; on every other API level it always is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q || ActivityContext.get().getCurrentActivity() == activity) {
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostResume(activity, hardwareBackBtnHandler);
            } else {
                // The bundle is not attached yet, so the resume is remembered for attachReactView
                // to replay.
                pendingLifecycleState = "resumed";
            }
        }
    }

    public void onPause() {
        // Same Android 10 current-activity gate as onResume.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q || ActivityContext.get().getCurrentActivity() == activity) {
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostPause(activity);
            } else {
                pendingLifecycleState = "paused";
            }
        }
    }

    public void onDestroyView() {
        reactRootView.unmountReactApplication();
        // Unregistering stops a download that finishes after the view is gone from calling
        // attachReactView on it.
        if (downloadBundleCallback != null) {
            DownloadBundleManager.getInstance().removeReadyCallback(manifestUrl, downloadBundleCallback);
        }

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this.activity);
        }

        // 集合过大时，移除当前 bundle 对应的 host
        try {
            // Any exception while trimming the host maps is swallowed, so view teardown still
            // completes.
            LinkedHashMap<String, ReactNativeHost> linkHosts = ReactNativeHostManager.getInstance().getRNHostMap();
            // Example: with mMaxRnHostCount at 5 and six hosts cached, closing a page not opened
            // from an internal page clears this bundle's host and removes its key from both maps.
            if (!fromInternalPage && linkHosts.size() > RnConfigs.mMaxRnHostCount) {
                String key = bundleManifestModel.bundleName;
                ReactNativeHost host = linkHosts.get(key);
                if (host != null) {
                    host.clear();
                }
                linkHosts.remove(key);
                ReactNativeHostManager.getInstance().getRNHostBundleMap().remove(key);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Notifies the host only when a manager was attached; unlike onDestroyView it leaves the root
     * view, callback and host maps alone.
     */
    public void onDestroy() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this.activity);
        }
    }

    /**
     * Results that arrive before the bundle is attached are dropped, because there is no manager
     * to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reactInstanceManager != null) {
            reactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Null until attachReactView has run.
     */
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    //endregion

    public void startReact() {
        // isAsyncInitReact also assigns bundleManifestModel, so it must run before anything below
        // reads that field.
        if (isAsyncInitReact()) {
            // These tips are removed later by the removeAllViews call in attachReactView when the
            // download succeeds.
            showLoadingTips();
            // Loading state; this also reports a non-error load status with no error info.
            showTipsState(false, null);
        } else {
            DownloadBundleCallback.ErrorInfo errorInfo = null;
            // On the synchronous path a null model is reported as a BundleLoadError, and the view
            // is attached regardless.
            boolean isError = bundleManifestModel == null;
            if (isError) {
                errorInfo = new DownloadBundleCallback.ErrorInfo();
                errorInfo.errMessage = "bundle manifest model is null";
                errorInfo.errType = "BundleLoadError";
            }
            reportBundleLoadStatus(errorInfo, isError);
            attachReactView();

            // Metro is connected only when RnConfigs.DEBUG is set, and only after attach, so
            // reactNativeHost is already assigned.
            if (RnConfigs.DEBUG) {
                DebugWithMetro.getInstance().connectMetroServer(new DebugWithMetroParam(
                        reactNativeHost,
                        metroServerHost,
                        bundleManifestModel,
                        fromInternalPage));
            }
        }
    }

    private void attachReactView() {
        // Clears the tips view and any other children so the root view is the only child, filling
        // the parent.
        parentView.removeAllViews();
        parentView.addView(reactRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The host is looked up in the shared ReactNativeHostManager with the model and manifest
        // URL, and its instance manager is stored in the field so later lifecycle calls stop
        // deferring.
        reactNativeHost = ReactNativeHostManager.getInstance().getReactNativeHost(bundleManifestModel, manifestUrl);
        ReactInstanceManager reactInstanceManager = this.reactInstanceManager = reactNativeHost.getReactInstanceManager();
        reactRootView.startReactApplication(reactInstanceManager, componentName, reactProps);

        // Replays the deferred state under the same Android 10 gate; a null state means no
        // lifecycle call came early and nothing is replayed.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q || ActivityContext.get().getCurrentActivity() == activity) {
            if (TextUtils.equals(pendingLifecycleState, "resumed")) {
                reactInstanceManager.onHostResume(activity, hardwareBackBtnHandler);
            } else if (TextUtils.equals(pendingLifecycleState, "paused")) {
                // A deferred pause is replayed as resume followed by pause, so the manager goes
                // through the same order of calls a shown and then hidden host would.
                reactInstanceManager.onHostResume(activity, hardwareBackBtnHandler);
                reactInstanceManager.onHostPause(activity);
            }
        }
    }

    //region init view
    private boolean hasEmbeddedBundle() {
        return !TextUtils.isEmpty(embeddedBundleName);
    }

    /**
     * Returns true when the caller must wait for downloadBundleCallback. With an embedded bundle
     * the model is checked out synchronously and false is returned. Otherwise a callback is
     * created and passed to checkBundleReady: a non-null model means the bundle is usable now
     * (false), null means wait (true).
     */
    protected boolean isAsyncInitReact() {
        if (hasEmbeddedBundle()) {
            bundleManifestModel = CheckoutManifestModelManager.getInstance().getManifestModel(manifestUrl, embeddedBundleName, !fromInternalPage);
            return false;
        }

        // Reached only when no embedded bundle name was given; this is logged before falling back
        // to the download manager.
        ReportLogUtil.reportNoEmbeddedBundle(manifestUrl, embeddedBundleName);
        downloadBundleCallback = new DownloadBundleCallback() {
            @Override
            public void onDownloadSuccess(BundleManifestModel model) {
                // The model is stored before attaching because attachReactView and later status
                // reports read the field.
                bundleManifestModel = model;
                attachReactView();
                DebugWithMetro.getInstance().connectMetroServer(new DebugWithMetroParam(
                        reactNativeHost,
                        metroServerHost,
                        model,
                        fromInternalPage));
            }

            @Override
            public void onDownloadFailed(DownloadBundleCallback.ErrorInfo info, BundleManifestModel manifestModel) {
                // Error code 1001 shows a toast asking the user to upgrade the app instead of the
                // retry tips; any other code switches the tips to the error state.
                if (info.errCode == 1001) {
                    if (activity != null) {
                        Toast.makeText(activity, "请升级APP版本", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showTipsState(true, info);
                }
            }
        };
        bundleManifestModel = DownloadBundleManager.getInstance().checkBundleReady(manifestUrl, this.downloadBundleCallback);
        return bundleManifestModel == null;
    }

    /**
     * With a provider, its view is added to fill parentView. Otherwise the default loading layout
     * is inflated into parentView and its tips view and text view are looked up. Nothing is added
     * when parentView is null.
     */
    private void showLoadingTips() {
        if (parentView != null) {
            if (tipsViewProvider != null) {
                parentView.addView(tipsViewProvider.getTipsView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            } else {
                LayoutInflater.from(activity).inflate(R.layout.rn_container_loading_layout, parentView, true);
                tipsView = parentView.findViewById(R.id.rn_container_tips_view);
                tipsTextView = parentView.findViewById(R.id.rn_container_tips_tv);
            }
        }
    }

    /**
     * Updates the tips to loading or error and then reports the status. The default branch needs
     * showLoadingTips to have run first, since it writes to tipsView and tipsTextView.
     */
    private void showTipsState(boolean error, DownloadBundleCallback.ErrorInfo info) {
        if (tipsViewProvider != null) {
            // 1: error, 2: loading
            int tipsState = error ? 1 : 2;
            tipsViewProvider.updateView(tipsState);
        } else {
            if (error) {
                tipsTextView.setText("网络错误，请点击重试");
                // In the error state a tap retries through onRetryClicked and keeps the failure
                // info for that path's report.
                tipsView.setOnClickListener(view -> onRetryClicked(info, view));
            } else {
                tipsTextView.setText("加载中...");
                // While loading, the listener is cleared so taps do not start more retries.
                tipsView.setOnClickListener(null);
            }
        }

        reportBundleLoadStatus(info, error);
    }

    /**
     * Asks DownloadBundleManager again with the same callback. A ready model goes straight to
     * onDownloadSuccess and attaches the view; otherwise the tips go back to loading and wait for
     * the callback. Example: the first download fails, the user taps, the bundle is now ready and
     * is attached at once.
     */
    private void onRetryClicked(DownloadBundleCallback.ErrorInfo info, View view) {
        BundleManifestModel model = DownloadBundleManager.getInstance().checkBundleReady(manifestUrl, downloadBundleCallback);
        if (model != null) {
            downloadBundleCallback.onDownloadSuccess(model);
            return;
        }
        showTipsState(false, info);
    }

    /**
     * Builds one flat map: container fields first, then manifest content, then error content, so a
     * later key replaces an earlier one with the same name. errMsg falls back to the network-error
     * text when the message is empty. Reporting exceptions are printed and never reach the caller.
     */
    private void reportBundleLoadStatus(DownloadBundleCallback.ErrorInfo info, boolean isError) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("isEmbeddedBundle", hasEmbeddedBundle());
            map.put("manifest", manifestUrl);
            map.put("component", componentName);
            if (bundleManifestModel != null) {
                map.putAll(bundleManifestModel.getContent());
            }
            if (info != null) {
                map.putAll(info.getContent());
                String psMsg = info.errMessage;
                if (TextUtils.isEmpty(psMsg)) {
                    psMsg = "网络错误，请点击重试";
                }
                map.put("errMsg", psMsg);
            }
            ReportLogUtil.reportBundleLoadingStatus(isError, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region builder
    public static class Builder {
        private Activity activity;
        private DefaultHardwareBackBtnHandler hardwareBackBtnHandler;
        private FrameLayout parentView;
        private String componentName;
        private String manifestUrl;
        private Bundle reactProps;
        private String embeddedBundleName;
        private TipsViewProvider tipsViewProvider;
        private Object tag;
        private String metroServerHost;
        private boolean fromInternalPage;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultHardwareBackBtnHandler(DefaultHardwareBackBtnHandler hardwareBackBtnHandler) {
            this.hardwareBackBtnHandler = hardwareBackBtnHandler;
            return this;
        }

        public Builder setParentView(FrameLayout parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setReactComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setBundleManifestUrl(String manifestUrl) {
            this.manifestUrl = manifestUrl;
            return this;
        }

        public Builder setReactProps(Bundle reactProps) {
            this.reactProps = reactProps;
            return this;
        }

        public Builder setEmbeddedBundleName(String embeddedBundleName) {
            this.embeddedBundleName = embeddedBundleName;
            return this;
        }

        public Builder setTipsViewProvider(TipsViewProvider tipsViewProvider) {
            this.tipsViewProvider = tipsViewProvider;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMetroServerHost(String metroServerHost) {
            this.metroServerHost = metroServerHost;
            return this;
        }

        public Builder setFromInternalPage(boolean fromInternalPage) {
            this.fromInternalPage = fromInternalPage;
            return this;
        }

        /**
         * Activity, back handler and parent view must be non-null, and component name and manifest
         * URL non-empty, or build fails. Embedded bundle name, props, tips provider, tag, Metro
         * host and the internal-page flag are optional.
         */
        public ReactRootViewContainer build() {
            Assertions.assertNotNull(activity, "mActivity property has not been set with this ReactRootViewContainer.Builder");
            Assertions.assertNotNull(hardwareBackBtnHandler, "mHardwareBackBtnHandler property has not been set with this ReactRootViewContainer.Builder");
            Assertions.assertNotNull(parentView, "mParentView property has not been set with this ReactRootViewContainer.Builder");
            if (TextUtils.isEmpty(componentName)) {
                throw new AssertionError("mComponentName property has not been set with this ReactRootViewContainer.Builder");
            }

            if (TextUtils.isEmpty(manifestUrl)) {
                throw new AssertionError("mManifestUrl property has not been set with this ReactRootViewContainer.Builder");
            }

            return new ReactRootViewContainer(this);
        }
    }
    //endregion

    //region tips view provider

    public interface TipsViewProvider {
        /**
         * 提供loading或者错误提示界面
         */
        View getTipsView();

        /**
         * 更新tips界面展示类型 loading(2) or error(1)
         */
        void updateView(int state);
    }
    //endregion
}
