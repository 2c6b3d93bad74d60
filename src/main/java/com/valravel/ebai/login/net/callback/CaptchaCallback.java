/*
 * Turns a captcha response into a Bitmap: it overrides the raw-string onSuccess, so the Gson typed
 * step is skipped, reads the "captcha" field, decodes the base64 part and reports
 * onCaptchaSuccess. Server code 3002 goes to onCaptchaExpire; other errors and decode problems go
 * to onFail.
 */
package com.valravel.ebai.login.net.callback;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valravel.ebai.login.behavior.CaptchaExpireAware;
import com.valravel.ebai.login.utils.PassUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CaptchaCallback extends BaseLoginCallback<String> implements CaptchaExpireAware {

    @Override
    public void onSuccess(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                throw new RuntimeException("图片验证码解析失败：-1004");
            }
            JsonObject resultObject = (JsonObject) new Gson().fromJson(result, JsonElement.class);
            // Only the text after the first comma is kept; for "head,body" the image data is
            // "body".
            String base64PICData = resultObject.get("captcha").getAsString().split(",")[1];
            Bitmap bitmap = PassUtils.string2Bitmap(base64PICData);
            if (bitmap == null) {
                throw new RuntimeException("图片验证码解析失败：-1005");
            }
            onCaptchaSuccess(bitmap);
        } catch (Exception e) {
            // The exceptions thrown above have no cause, so their own -1004 or -1005 message is
            // passed on.
            onFail("-1", e.getCause() == null ? e.getMessage() : "图片验证码解析失败");
        }
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        if ("3002".equals(errno)) {
            onCaptchaExpire(errmsg);
        } else {
            onFail(errno, errmsg);
        }
    }

    @Override
    public void onCaptchaExpire(String errmsg) {
    }

    public void onCaptchaSuccess(Bitmap resultObject) {

    }
}
