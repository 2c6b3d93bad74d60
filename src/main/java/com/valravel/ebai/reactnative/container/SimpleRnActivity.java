/*
 * Activity that shows one SimpleRnFragment for a router string passed as the "router" intent
 * extra, and handles back presses that React Native passes on. start builds the intent, onCreate
 * reads the extra and adds the fragment, and subclasses can supply their own fragment through
 * getBundleContainerFragment.
 */
package com.valravel.ebai.reactnative.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valravel.ebai.niceuilib.BasePermissionActivity;
import com.valravel.ebai.reactnative.R;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class SimpleRnActivity extends BasePermissionActivity implements DefaultHardwareBackBtnHandler {

    public static void start(Context context, String router) {
        Intent intent = new Intent(context, SimpleRnActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is set only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("router", router);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_activity_layout);

        // getExtras() is used without a null check, so the activity must be launched with the
        // extras that start supplies.
        mRouterUrl = getIntent().getExtras().getString("router");
        Fragment simpleContainerFragment = getBundleContainerFragment();
        if (simpleContainerFragment == null) {
            simpleContainerFragment = SimpleRnFragment.newInstance(mRouterUrl);
        }
        // After recreation the fragment manager restores the earlier fragment, so the add only
        // happens on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, simpleContainerFragment).commit();
        }
        simpleContainerFragment.setUserVisibleHint(true);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript leaves a back press unhandled; it falls through
        // to the normal activity back behaviour.
        super.onBackPressed();
    }

    private String mRouterUrl;

    public String getRouterUrl() {
        return mRouterUrl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRouterUrl = null;
    }

    /**
     * Hook that returns null here, so onCreate builds a SimpleRnFragment from the router;
     * subclasses may return their own fragment.
     */
    protected SimpleRnFragment getBundleContainerFragment() {
        return null;
    }
}
