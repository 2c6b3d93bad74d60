/*
 * Adapts the IM UI kit's bitmap-loading hook to the shared ImageLoader: each requested URL is
 * fetched with the application context, and the resulting bitmap is passed straight to the kit's
 * callback.
 */
package me.ele.saas.retail.im.adapter;

import android.graphics.Bitmap;

import com.valravel.ebai.image.BitmapGenerateListener;
import com.valravel.ebai.image.ImageLoader;
import com.valravel.ebai.util.AppUtils;

import me.ele.im.uikit.EIMBitmapCallback;
import me.ele.im.uikit.EIMBitmapLoaderAdapter;

public class LIMBitmapLoaderAdapter implements EIMBitmapLoaderAdapter {

    @Override
    public void loadBitmap(final String url, final EIMBitmapCallback callback) {
        ImageLoader.getBitmap(AppUtils.getApplicationContext(), url, new BitmapGenerateListener() {
            @Override
            public void onBitmapGenerate(final Bitmap bitmap) {
                callback.setBitmap(bitmap);
            }
        });
    }
}
