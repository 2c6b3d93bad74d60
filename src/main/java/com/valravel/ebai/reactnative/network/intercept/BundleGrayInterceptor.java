package com.valravel.ebai.reactnative.network.intercept;

import android.text.TextUtils;

import com.valravel.ebai.reactnative.model.RnConstants;
import com.valravel.ebai.reactnative.utils.SharePreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the debug gray setting saved by ReactNativeParams.setGrayHeader with each bundle request,
 * so the manifest server can answer with the gray version.
 */
public class BundleGrayInterceptor implements Interceptor {

    public static final String HEADER_GRAY = "x-bundle-gray";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The setting is read on every request, so a change takes effect without rebuilding the
        // client.
        String gray = SharePreferenceUtils.getInstance().getString(RnConstants.KEY_SP_DEBUG_MANIFEST_HEADER, "");
        // With the empty default the header is left out and the request goes out unchanged.
        if (!TextUtils.isEmpty(gray)) {
            request = request.newBuilder().header(HEADER_GRAY, gray).build();
        }
        return chain.proceed(request);
    }
}
