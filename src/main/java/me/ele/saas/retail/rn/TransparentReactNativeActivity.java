/*
 * Shows a React Native module named by the intent's "appName" extra in an activity, using
 * "NotFound" when the extra is missing or empty. JavaScript returns data to the caller through
 * setResult or setError. Each puts the map into a bundle under "result" or "error", sets RESULT_OK
 * and finishes with a bottom slide animation. Tapping the root view closes the screen only when
 * the "maskDismiss" extra is true, and only once a two second delay has passed.
 */
package me.ele.saas.retail.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import me.ele.saas.retail.R;

/**
 * 透明RN Activity
 */
public class TransparentReactNativeActivity extends BaseReactNativeActivity {

    String mAppName = "NotFound";
    boolean mMaskDismiss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The name is read before super.onCreate, so getAppName already returns the intent's value
        // if it is queried while the base class is being created.
        String appName = getIntent().getStringExtra("appName");
        mMaskDismiss = getIntent().getBooleanExtra("maskDismiss", false);
        if (!TextUtils.isEmpty(appName)) {
            mAppName = appName;
        }
        super.onCreate(savedInstanceState);

        // mReactRootView is used only after super.onCreate. Attaching the click listener after
        // 2000 ms means taps during the first two seconds never dismiss the screen.
        mReactRootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mReactRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMaskDismiss) {
                            finish();
                        }
                    }
                });
            }
        }, 2000);
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    /**
     * 以"result"返回数据并关闭Activity
     */
    public void setResult(ReadableMap map) {
        setAndFinish(Activity.RESULT_OK, "result", map);
    }

    /**
     * 以"error"返回数据并关闭Activity
     */
    public void setError(ReadableMap map) {
        // Both paths report RESULT_OK, so the caller tells success from error by which extra key
        // is present.
        setAndFinish(Activity.RESULT_OK, "error", map);
    }

    void setAndFinish(int resultCode, String intentType, ReadableMap map) {
        Intent i = new Intent();
        Bundle b = Arguments.toBundle(map);
        i.putExtra(intentType, b);
        setResult(resultCode, i);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after finish makes the exit use the bottom
        // dialog animations.
        overridePendingTransition(R.anim.anim_dialog_bottom_in, R.anim.anim_dialog_bottom_out);
    }
}
