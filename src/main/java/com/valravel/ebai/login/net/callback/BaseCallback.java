/*
 * Receives an OkHttp response, turns its body into a JSON string, and dispatches on mHandler's
 * thread to onSuccess or onFailure with an errno, errmsg and data triple. The body is read before
 * posting, then the runnable picks cancel, non-200 failure or success, and onCallSuccess stores
 * the WMUSS cookie before analysisResult parses the envelope. Local outcomes such as request
 * failures, cancels or an undecodable captcha image are wrapped by buildResponse in the same
 * envelope shape that server replies use.
 */
package com.valravel.ebai.login.net.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.BaseModel;
import com.valravel.ebai.login.net.NetworkInterface;
import com.valravel.ebai.login.utils.JSONUtils;
import com.valravel.ebai.login.utils.PassUtils;
import com.valravel.ebai.net.callback.JsonCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Response;

public abstract class BaseCallback extends JsonCallback {

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        String path = response.request().url().encodedPath();
        String result = "";
        // Captcha responses carry an image rather than JSON, so the bytes are decoded and
        // re-encoded as base64 inside a synthesized success envelope.
        if (!TextUtils.isEmpty(path) && path.contains(NetworkInterface.PATH_GETCAPTCHA)) {

            InputStream is = null;
            try {
                is = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap == null) {
                    result = buildResponse(-1, "图片验证码解析失败：-1002");
                } else {
                    String base64PICData = PassUtils.bitmap2String(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    result = buildResponse(0, "", base64PICData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = buildResponse(-1, "图片验证码解析失败：-1003");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The body is consumed here, before posting, so the posted runnable only works with
            // the finished string.
            result = response.body().string();
        }

        final String finalResult = result;
        // Status and cancel checks happen after the body is read, so a non-200 response is still
        // fully read before onCallFailure reports it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    onCallCancel(call);
                } else if (response.code() != 200) {
                    onCallFailure(call, new IOException("Unexpected code from onResponse" + String.valueOf(response)));
                } else {
                    onCallSuccess(call, response, finalResult);
                }
            }
        });
    }

    @Override
    public void onCallSuccess(Call call, Response response, String result) {
        String path = response.request().url().encodedPath();
        // Cookies are saved only for non-captcha responses, and only after the status was 200.
        if (!TextUtils.isEmpty(path) && path.contains(NetworkInterface.PATH_GETCAPTCHA)) {
            analysisResult(result);
        } else {
            saveCookies(response);
            analysisResult(result);
        }
    }

    @Override
    public void onCallFailure(Call call, IOException e) {
        analysisResult(buildResponse(-1, "网络请求失败，请稍后再试"));
    }

    @Override
    public void onCallCancel(Call call) {
        analysisResult(buildResponse(-1, "网络请求被取消，请稍后再试"));
    }

    private String buildResponse(int errorNo, String errorMsg) {
        return buildResponse(errorNo, errorMsg, "");
    }

    private String buildResponse(int errorNo, String errorMsg, String data) {
        // Keys are written unquoted; for example buildResponse(-1, "x") yields
        // {errno:"-1",errmsg:"x",data:""}.
        return "{errno:\"" + errorNo + "\",errmsg:\"" + errorMsg + "\",data:\"" + data + "\"}";
    }

    private void analysisResult(String result) {
        BaseModel baseModel = BaseModel.fromJson(result);
        // Success and failure both pass the envelope's data field, extracted as a string, to the
        // subclass.
        if (baseModel != null && baseModel.isSuccessful()) {
            onSuccess(JSONUtils.extractValue(result, "data"));
        } else if (baseModel != null) {
            onFailure(baseModel.getErrorNo(), baseModel.getErrorMsg(), JSONUtils.extractValue(result, "data"));
        } else {
            // When fromJson gives null, errno is -1 and the raw text itself becomes errmsg, or a
            // generic network message when it is empty.
            onFailure("-1", TextUtils.isEmpty(result) ? "网络请求失败" : result, !TextUtils.isEmpty(result) ? JSONUtils.extractValue(result, "data") : "网络请求失败");
        }
    }

    private static void saveCookies(Response response) {
        if (response == null) {
            return;
        }
        // Every Set-Cookie header scoped to the request URL is parsed and only WMUSS values are
        // stored; a later WMUSS cookie in the same response overwrites an earlier one.
        List<Cookie> hostCookieList = Cookie.parseAll(response.request().url(), response.headers());
        for (Cookie item : hostCookieList) {
            if ("WMUSS".equals(item.name())) {
                PassManager.getInstance().setWMUss(item.value());
            }
        }
    }

    public abstract void onSuccess(String result);

    public abstract void onFailure(String errno, String errmsg, String data);
}
