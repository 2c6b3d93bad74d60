/*
 * Turns a router URI into a ReactRootViewContainer and drives it from fragment callbacks.
 * onCreateView parses the query parameters, builds the container inside a new FrameLayout, starts
 * React and returns that layout. onResume, onPause, onDestroyView and onActivityResult then
 * forward to the container and use it without a null check, so they rely on onCreateView having
 * run first.
 */
package com.valravel.ebai.reactnative.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.valravel.ebai.reactnative.utils.Convert;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import java.util.Map;

public class SimpleRnFragment extends Fragment {

    private ReactRootViewContainer mReactRootViewContainer;
    private String mComponentName;
    private String mManifestUrl;
    private String mEmbeddedBundleName;
    private String mArgs;
    private String mMetroServerHost;
    private String mRouter;
    private boolean mFromInternalPage;

    public static SimpleRnFragment newInstance(String router) {
        SimpleRnFragment fragment = new SimpleRnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("router", router);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        parseRouter();
        mReactRootViewContainer = new ReactRootViewContainer.Builder()
                .setActivity(getActivity())
                .setDefaultHardwareBackBtnHandler((DefaultHardwareBackBtnHandler) getActivity())
                .setParentView(frameLayout)
                .setReactComponentName(mComponentName)
                .setBundleManifestUrl(mManifestUrl)
                .setReactProps(getBundleParams())
                .setEmbeddedBundleName(mEmbeddedBundleName)
                .setMetroServerHost(mMetroServerHost)
                .setFromInternalPage(mFromInternalPage)
                .setTag(this)
                .build();

        mReactRootViewContainer.startReact();

        return frameLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mReactRootViewContainer.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mReactRootViewContainer.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mReactRootViewContainer.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactRootViewContainer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the "router" argument and takes its query parameters. Example: a query of
     * pageName=Home&manifest=m&_fromInternalPage=true gives component Home, manifest m, no args
     * and mFromInternalPage true. Any value other than exactly "true" leaves the flag false.
     */
    private void parseRouter() {
        if (getArguments() != null) {
            mRouter = getArguments().getString("router");
            if (mRouter != null) {
                Uri uri = Uri.parse(mRouter);
                mComponentName = uri.getQueryParameter("pageName");
                mManifestUrl = uri.getQueryParameter("manifest");
                mArgs = uri.getQueryParameter("args");
                mEmbeddedBundleName = uri.getQueryParameter("embeddedBundleName");
                mMetroServerHost = uri.getQueryParameter("metroServerHost");
                mFromInternalPage = "true".equals(uri.getQueryParameter("_fromInternalPage"));
            }
        }
    }

    /**
     * Parses the args JSON with Gson into a map, converts it to a ReadableMap and then to a Bundle
     * of initial props. Empty args, a null parse result or any exception fall back to an empty
     * Bundle.
     */
    private Bundle getBundleParams() {
        Bundle args = null;

        try {
            if (!TextUtils.isEmpty(mArgs)) {
                Map<String, Object> attrs = new Gson().fromJson(mArgs, Map.class);
                if (attrs != null) {
                    ReadableMap props = Convert.fromMap((Map) attrs);
                    args = Arguments.toBundle(props);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (args == null) {
            args = new Bundle();
        }

        // initStamp is always added, so the props carry the millisecond time the view was created
        // even when args were empty.
        args.putLong("initStamp", System.currentTimeMillis());

        return args;
    }
}
