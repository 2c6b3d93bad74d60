/*
 * Builds the parameters for requesting an IM login token and sends that request. createTokenBody
 * fills a RequestTokenBody object and requestTokenBody builds a form-encoded OkHttp body. Both use
 * the context's package name and version, the current industry and app type names, and a fresh
 * timestamp. requestToken instead posts a form of fixed values plus the current role code and the
 * given user id, then parses two tokens from the JSON reply and passes them to the callback.
 */
package me.ele.im.limoo.network;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;
import me.ele.im.uikit.EIMServiceProvider;
import me.ele.im.uikit.network.EIMHttpService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenHelper {
    public static EIMHttpService service = EIMServiceProvider.getInstance().getHttpService();

    /**
     * Each call reads the type managers' current types, so the body reflects whichever type was
     * set last; the device id comes from EIMClient.
     */
    public static RequestTokenBody createTokenBody(Context context, String userId, String userRoleCode) {
        String sourceApp = AppUtils.getPackageName(context);
        String version = AppUtils.getVersionName(context);
        String industryType = IndustryTypeManager.getInstance().getCurrentType().name;
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;
        String deviceId = EIMClient.getDeviceId();
        // Read at call time and sent as a decimal string, so bodies built at different moments
        // differ in startTime.
        long startTime = System.currentTimeMillis();
        RequestTokenBody body = new RequestTokenBody();
        body.sourceApp = sourceApp;
        body.startTime = startTime + "";
        body.domain = "eleme";
        body.sysType = "ANDROID";
        body.appName = appName;
        body.appVersion = version;
        body.industryType = industryType;
        body.userTypeCode = userRoleCode;
        body.deviceId = deviceId;
        body.userId = userId;
        return body;
    }

    /**
     * Sends the same fields as createTokenBody, but the caller passes in the device id and the
     * result is a form body ready to post rather than an object.
     */
    public static RequestBody requestTokenBody(Context context, String userId, String userRoleCode, String deviceId) {
        String sourceApp = AppUtils.getPackageName(context);
        String version = AppUtils.getVersionName(context);
        String industryType = IndustryTypeManager.getInstance().getCurrentType().name;
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;
        long startTime = System.currentTimeMillis();
        return new FormBody.Builder().add("sourceApp", sourceApp).add("startTime", startTime + "").add("domain", "eleme").add("sysType", "ANDROID").add("appName", appName).add("appVersion", version).add("industryType", industryType).add("userTypeCode", userRoleCode).add("deviceId", deviceId).add("userId", userId).build();
    }

    public static void requestToken(String userId, final EIMRequestCallback<EIMAuthToken> callback) {
        String sourceApp = "ANDROID";
        String version = "1.0.1";
        String industryType = "TAKEOUT";
        String appName = "ELEME";
        long startTime = System.currentTimeMillis();
        // Only userTypeCode and userId vary between calls; every other field is fixed, so the
        // context-derived values used by the two builders above are not sent here.
        RequestBody postBody = new FormBody.Builder().add("sourceApp", sourceApp).add("startTime", startTime + "").add("domain", "eleme").add("sysType", "ANDROID").add("appName", appName).add("appVersion", version).add("industryType", industryType).add("userTypeCode", EIMUserManager.INT().getCurRoleCode()).add("deviceId", "F7ED4C1F-6A38-4197-A48F-2E41F81471A8").add("userId", userId).build();
        Request request = new Request.Builder().url("https://restapi.staging.example/im.api/alsc/im/getLoginToken").addHeader("Cookie", "SID=YOUR_SESSION_ID; USERID=YOUR_USER_ID").post(postBody).build();
        // Each call creates a new client. enqueue returns at once, and the callback runs later on
        // an OkHttp worker thread, so callers must not assume they are on the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("eimsdk", "onFailure: " + e.getMessage());
                // An empty string is passed as the error code, the same as for parse failures
                // below.
                callback.onFailed("", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status, so a non-JSON error page, or JSON
                // missing either token key, ends in onFailed through the JSONException below.
                String resString = new String(response.body().bytes());
                try {
                    JSONObject object = new JSONObject(resString);
                    String loginToken = object.getString("imPaaS2LoginToken");
                    String loginRefreshToken = object.getString("imPaaS2LoginRefreshToken");
                    callback.onSuccess(new EIMAuthToken(loginToken, loginRefreshToken));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed("", e.getMessage());
                }
            }
        });
    }
}
