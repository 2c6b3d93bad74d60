/*
 * Lets React Native screens control the native page that hosts them: closing it with a result, and
 * showing or hiding a loading indicator. Each method takes the tag of a React root view and queues
 * a UIBlock on the UIManagerModule. The lookup therefore runs on the UI thread after the pending
 * view operations. The host object is found through the root view's own tag. Exceptions inside a
 * block are printed and swallowed, so a tag that does not resolve has no visible effect.
 */
package me.ele.saas.retail.rn.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.valravel.ebai.baselib.interfaces.ILoading;
import com.valravel.ebai.reactnative.container.SimpleRnFragment;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import me.ele.saas.retail.base.pager.IReactFragment;
import me.ele.saas.retail.base.pager.IReactFragmentContainer;

public class Navigator extends ReactContextBaseJavaModule {

    /**
     * An action run against the Activity found for a root view; lookupRootView supplies the
     * activity.
     */
    private interface Block {
        void execute(Activity activity);
    }

    public Navigator(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Chooses how to close the page by the root view's tag, and the first matching branch wins. A
     * container dismisses itself with the result as a Bundle. A fragment hands the result to its
     * activity when that activity is a container, otherwise the fragment back stack is popped. A
     * SimpleRnFragment finishes its activity with RESULT_OK.
     */
    @ReactMethod
    public void dismiss(final int viewTag, final ReadableMap result) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class)
                .addUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                        try {
                            View rootView = nativeViewHierarchyManager.resolveView(viewTag);
                            // Views that are not React root views resolve but are ignored, so
                            // viewTag must be the tag of the root view itself.
                            if (rootView instanceof ReactRootView) {
                                Object tag = rootView.getTag();
                                if (tag instanceof IReactFragmentContainer) {
                                    ((IReactFragmentContainer) tag).dismiss(Arguments.toBundle(result));
                                } else if (tag instanceof IReactFragment) {
                                    FragmentActivity activity = ((IReactFragment) tag).getActivity();
                                    if (activity instanceof IReactFragmentContainer) {
                                        ((IReactFragmentContainer) activity).dismiss(Arguments.toBundle(result));
                                    } else if (activity != null) {
                                        // In this branch only the fragment back stack is popped,
                                        // and result is not delivered to anyone.
                                        activity.getSupportFragmentManager().popBackStack();
                                    }
                                } else  if (tag instanceof SimpleRnFragment) {
                                    // 回传结果并直接 finish 调用页
                                    Activity activity = ((SimpleRnFragment) tag).getActivity();
                                    if (activity != null) {
                                        Intent intent = new Intent();
                                        // The result goes in as a Bundle under "result". When it
                                        // is non-null it also goes in as a JSON string under
                                        // "resultStr", so the receiving activity can read either
                                        // form.
                                        intent.putExtra("result", Arguments.toBundle(result));
                                        if (result != null) {
                                            intent.putExtra("resultStr", JSON.toJSONString(result.toHashMap()));
                                        }
                                        activity.setResult(Activity.RESULT_OK, intent);
                                        activity.finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Both overloads delegate. JS calls showLoading without a config, or showLoadingWithConfig with one.
     */
    @ReactMethod
    public void showLoading(int viewTag) {
        showLoadingWithConfig(viewTag, null);
    }

    public void showLoading(int viewTag, ReadableMap config) {
        showLoadingWithConfig(viewTag, config);
    }

    @ReactMethod
    public void showLoadingWithConfig(int viewTag, ReadableMap config) {
        // Blocking mode is used only when config.blockStyle is exactly "block". A null config or
        // any other value, e.g. "none", gives a non-blocking indicator.
        final boolean isBlock = config != null && TextUtils.equals(config.getString("blockStyle"), "block");
        lookupRootView(viewTag, new Block() {
            @Override
            public void execute(Activity activity) {
                // A host that does not implement ILoading is left unchanged. A null activity also
                // fails the instanceof test and is skipped.
                if (activity instanceof ILoading) {
                    ((ILoading) activity).showLoading(isBlock);
                }
            }
        });
    }

    @ReactMethod
    public void hideLoading(int viewTag) {
        lookupRootView(viewTag, new Block() {
            @Override
            public void execute(Activity activity) {
                if (activity instanceof ILoading) {
                    ((ILoading) activity).hideLoading();
                }
            }
        });
    }

    /**
     * Finds the host Activity from the root view's tag: the tag itself when it is an Activity, or
     * a Fragment's getActivity(). A detached fragment can yield null, which is still passed to the
     * block, so every Block must accept a null activity.
     */
    private void lookupRootView(final int viewTag, final Block block) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class)
                .addUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                        try {
                            View rootView = nativeViewHierarchyManager.resolveView(viewTag);
                            if (rootView instanceof ReactRootView) {
                                Object tag = rootView.getTag();
                                if (tag instanceof Activity) {
                                    block.execute((Activity) tag);
                                } else if (tag instanceof Fragment) {
                                    block.execute(((Fragment) tag).getActivity());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.Navigator.
        return "Navigator";
    }
}
