package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Builds a crop request for UCropActivity and reads its result.
 */
public class UCrop {

    /**
     * Request code used by start. The caller's onActivityResult checks it to pick out the crop
     * result.
     */
    public static final int REQUEST_CROP = 69;

    public static final String EXTRA_INPUT_URI = "com.baidu.lbs.xinlingshou.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.baidu.lbs.xinlingshou.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.baidu.lbs.xinlingshou.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.baidu.lbs.xinlingshou.ucrop.AspectRatioY";

    /**
     * Reused by every getIntent call: each call sets the class and adds the extras to the same
     * Intent object again.
     */
    private final Intent mCropIntent = new Intent();
    private final Bundle mCropOptionsBundle = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    private UCrop(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * Asks for an x:y crop around the centre, for example 1, 1 for a square. If either part is 0
     * or less, the whole picture is kept.
     */
    public UCrop withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * Options are copied in with putAll, so a key already set under the same name is replaced.
     */
    public UCrop withOptions(Options options) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public Intent getIntent(Context context) {
        mCropIntent.setClass(context, UCropActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        return mCropIntent;
    }

    /**
     * The cropped picture of a successful result.
     */
    public static Uri getOutput(Intent intent) {
        // Reads the address UCropActivity puts on its RESULT_OK intent, which is the destination
        // passed to of.
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        public static final String EXTRA_FREE_STYLE_CROP = "com.baidu.lbs.xinlingshou.ucrop.FreeStyleCrop";

        private final Bundle mOptionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        /**
         * Whether the user may change the crop frame's ratio.
         */
        public void setFreeStyleCropEnabled(boolean enable) {
            mOptionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enable);
        }
    }
}
