/*
 * Builds one shared OkHttp-based client and sends the login module's account requests through it:
 * sign-in by password plus SMS code, password plus image captcha, or SMS alone, plus captcha
 * tokens, SMS and voice codes, code validation, password reset, user lookup and logout. init must
 * run before any request method, because every request method goes through the static
 * mOkHttpClient that init creates. Each request starts from ParamsBuilder's common device
 * parameters and adds its own fields. It then either posts them as a flat JSON body or hands them
 * to the client's own sendRequest. An optional CustomHeaderCreater, which can be set at any time,
 * supplies extra headers that are read on each outgoing request.
 */
package com.valravel.ebai.login.net;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.login.model.LoginType;
import com.valravel.ebai.login.net.callback.BaseCallback;
import com.valravel.ebai.reactnative.network.intercept.BundleGrayInterceptor;
import com.valravel.ebai.login.utils.PassUtils;
import com.valravel.ebai.net.CommonOkHttpClient;
import com.valravel.ebai.net.RequestParams;
import com.valravel.ebai.net.dns.CacheInterceptor;
import com.valravel.ebai.net.interceptor.RetryInterceptor;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DeviceUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkInterface {

    /**
     * Field names the server expects; upass carries the password after PassUtils.getEncrypt and
     * type carries the LoginType name.
     */
    private static final String PARAM_ACCOUNT = "account";
    private static final String PARAM_UPASS = "upass";
    private static final String PARAM_VCODE = "vcode";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_MOBILE = "mobile";
    private static final String PARAM_VERIFYCODE = "verifyCode";
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_CAPTCHA = "captcha";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_TYPE = "type";

    /**
     * Filled by init and handed to CommonOkHttpClient in setOKHttp, so it must be fully configured
     * before that call.
     */
    private static OkHttpClient.Builder mBuilder;
    /**
     * Read inside the header interceptor on each request, so replacing it affects later requests
     * without rebuilding the client; null means no custom headers.
     */
    private static CustomHeaderCreater headerCreater;

    public static CommonOkHttpClient mOkHttpClient;
    /**
     * The cache interceptor is registered as a network interceptor. Caller interceptors, the
     * header interceptor, a retry interceptor using the configured retry limit with zero interval,
     * and the gray interceptor follow as application interceptors, running in that order. Calling
     * init again replaces mOkHttpClient with a newly built client.
     */
    public static void init(Interceptor... interceptors) {
        mBuilder = new OkHttpClient.Builder();
        mBuilder.addNetworkInterceptor(getCacheInterceptor());
        // A null varargs array only arrives when a caller passes null explicitly; the check skips
        // iterating it.
        if(interceptors != null){
            for(Interceptor interceptor : interceptors){
                mBuilder.addInterceptor(interceptor);
            }
        }
        // Timeouts are 10 seconds to connect and 20 seconds each for reads and writes.
        mBuilder.addInterceptor(addWmpassHeader())
                .addInterceptor(new RetryInterceptor.Builder().retryCount(PassManager.getInstance()
                        .getConfiguration().getRetryLimit()).retryInterval(0).build())
                .addInterceptor(new BundleGrayInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .dispatcher(getDispatcher())
                .cache(getCache());
        // Must stay last, since the client is created from mBuilder as configured above.
        setOKHttp();
    }

    public static void setHeaderCreater(CustomHeaderCreater creater) {
        headerCreater = creater;
    }

    private static Interceptor getCacheInterceptor() {
        return new CacheInterceptor(2);
    }

    /**
     * 此拦截器在wmpass层添加正常的headers
     * @return 处理后的拦截器
     */
    private static Interceptor addWmpassHeader() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // addHeader appends rather than replaces, so removing first leaves exactly one
                // referer and Invocation-Protocol value even if the caller already set them.
                builder.removeHeader("referer").removeHeader("Invocation-Protocol")
                        .addHeader("referer", "be.elenet.me")
                        .addHeader("Invocation-Protocol", "RESTful-Protocol");
                // Rebuilt on every request as
                // channel/saas;deviceType/android;appVersion/<name>;deviceName/<model>;osVersion/<os>;deviceId/<cuid>,
                // taking the cuid from the current configuration.
                builder.removeHeader("user-agent")
                        .addHeader("user-agent", "channel/saas;deviceType/android" + ";appVersion/" + AppUtils.getVersionName()
                                + ";deviceName/" + DeviceUtils.getDeviceModel()
                                + ";osVersion/" + DeviceUtils.getOsVersion()
                                + ";deviceId/" + PassManager.getInstance().getConfiguration().getCuid());
                // Custom headers are applied after the fixed ones, so a creater returning referer
                // or user-agent overrides them. Each key is removed first so it ends up with one
                // value; a null or empty map adds nothing.
                if (headerCreater != null) {
                    HashMap<String, String> map = headerCreater.createHeader(chain);
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            builder.removeHeader(entry.getKey());
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // The rewritten request is a new object built from the original, which stays
                // unchanged.
                return chain.proceed(builder.build());
            }
        };
    }

    private static Dispatcher getDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        // Raises the per-host limit from OkHttp's default of 5 to 10 concurrent calls; the overall
        // limit keeps the dispatcher default.
        dispatcher.setMaxRequestsPerHost(10);
        return dispatcher;
    }

    /**
     * Disk cache of 5 * 1024 * 1024 = 5,242,880 bytes, kept in a cache_net folder under the app
     * cache directory.
     */
    private static Cache getCache() {
        File file = null;
        File cacheDir = AppUtils.getApplicationContext().getCacheDir();
        if (cacheDir != null) {
            file = new File(cacheDir, "cache_net");
        }
        return new Cache(file, 5*1024*1024);
    }

    private static void setOKHttp() {
        mOkHttpClient = new CommonOkHttpClient(AppUtils.getApplicationContext(), mBuilder, true);
    }

    /**
     * Receives the chain, so an implementation can inspect the outgoing request before choosing
     * headers.
     */
    public interface CustomHeaderCreater {
        HashMap<String, String> createHeader(Interceptor.Chain chain);
    }

    /**
     * The password-plus-SMS path sends captcha and token as empty strings.
     */
    public static void loginPwdSms(String account, String password, String vcode, final BaseCallback callback) {
        getLoginRequest(account, password, vcode, "", "", LoginType.PWD_SMS, callback);
    }

    /**
     * The password-plus-captcha path sends vcode as an empty string.
     */
    public static void loginCaptcha(String account, String password, String captcha, String token, final BaseCallback callback) {
        getLoginRequest(account, password, "", captcha, token, LoginType.PWD_CAPTCHA, callback);
    }

    /**
     * The SMS-only path sends an empty password, which still goes through PassUtils.getEncrypt
     * like any other.
     */
    public static void loginSms(String account, String vcode, final BaseCallback callback) {
        getLoginRequest(account, "", vcode, "", "", LoginType.SMS, callback);
    }

    /**
     * Shared by the three login wrappers. The account, encrypted password, codes and LoginType
     * name are added to the common params, then copied into one JSON object posted to PATH_LOGIN
     * under the tag login. A null type is sent as an empty string.
     */
    public static void getLoginRequest(String account, String password, String vcode, String captcha, String token, LoginType type, final BaseCallback callback) {

        RequestParams params = ParamsBuilder.buildQueryParams();
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_LOGIN);

        commonParams.put(PARAM_ACCOUNT, account);
        commonParams.put(PARAM_UPASS, PassUtils.getEncrypt(password));
        commonParams.put(PARAM_VCODE, vcode);
        commonParams.put(PARAM_CAPTCHA, captcha);
        commonParams.put(PARAM_TOKEN, token);
        commonParams.put(PARAM_TYPE, type != null ? type.toString() : "");

        JsonObject jsonObject = new JsonObject();
        // Each getUrlParams entry becomes a string property, so codes and the type arrive as JSON
        // strings rather than numbers.
        for (Map.Entry<String, String> entry : commonParams.getUrlParams().entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }
        String jsonData = jsonObject.toString();
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(RequestBody.create(MediaType.get("application/json"), jsonData));
        // getBaseCallback returns the callback as given, so a null callback stays null.
        mOkHttpClient.sendRequestBody(builder, getBaseCallback(callback, commonParams), "login", false);
    }

    /**
     * These paths are public and non-final and are read at request time, so reassigning one
     * redirects later requests.
     */
    public static String PATH_LOGIN = "/arena/api/login";

    /**
     * Passes the common params plus token in the slot where other client sendRequest callers pass
     * query params, with null in the second slot.
     */
    public static void getCaptcha(String token, final BaseCallback callback) {
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_GETCAPTCHA);

        commonParams.put(PARAM_TOKEN, token);
        mOkHttpClient.sendRequest(url, commonParams, null, callback);
    }

    public static String PATH_GETCAPTCHA = "/arena/api/getcaptcha?";

    /**
     * The wrappers map to SMS type codes: getLoginSms sends "0", getRetrievePwdSms "1" and
     * getAccountValidateSms "5". All of them go through getSmsCodeRequest.
     */
    public static void getLoginSms(String mobile, final BaseCallback callback) {
        getSmsCode(mobile, "0", callback);
    }

    public static void getRetrievePwdSms(String mobile, final BaseCallback callback) {
        getSmsCode(mobile, "1", callback);
    }

    public static void getSmsCode(String mobile, String type, final BaseCallback callback) {
        getSmsCodeRequest(mobile, "", type, callback);
    }

    public static void getAccountValidateSms(String token, final BaseCallback callback) {
        getSmsCodeRequest("", token, "5", callback);
    }

    /**
     * Mobile-based callers send an empty token and the token-based caller sends an empty mobile.
     * Both keys are still put, and the result is posted as JSON under the tag smsCode.
     */
    public static void getSmsCodeRequest(String mobile, String token, String type, final BaseCallback callback) {
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_GETSMSCODE);

        commonParams.put(PARAM_MOBILE, mobile);
        commonParams.put(PARAM_TOKEN, token);
        commonParams.put(PARAM_TYPE, type);
        sendRequest(url, commonParams, "smsCode", callback);
    }
    public static String PATH_GETSMSCODE = "/arena/api/getsmscode";

    /**
     * Flattens params into one JSON object and posts it as application/json, passing the tag and
     * false to the client the same way the login request does.
     */
    public static void sendRequest(String url, RequestParams params, String tag, final BaseCallback callback){
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }
        String jsonData = jsonObject.toString();
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(RequestBody.create(MediaType.get("application/json"), jsonData));
        mOkHttpClient.sendRequestBody(builder, callback, tag, false);
    }

    public static void validateSimpleSmsCode(String token, String vcode, final BaseCallback callback) {
        getValidateSmsRequest("", token, vcode, "simple_valid_vcode", callback);
    }
    /**
     * Unlike the JSON posters, this passes custom-arg query params and common params separately to
     * the client's sendRequest.
     */
    public static void getValidateSmsRequest(String account, String token, String vcode, String action, final BaseCallback callback) {
        RequestParams params = ParamsBuilder.buildQueryParams();
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_VALIDATE_SMSCODE);
        commonParams.put(PARAM_ACCOUNT, account);
        commonParams.put(PARAM_TOKEN, token);
        commonParams.put(PARAM_VCODE, vcode);
        commonParams.put(PARAM_ACTION, action);
        mOkHttpClient.sendRequest(url, params, commonParams, callback);
    }
    public static String PATH_VALIDATE_SMSCODE = "/arena/api/validatesmscode";

    // 设置密码校验短信验证码
    public static void validateSmsRequest(String mobile, String verifyCode, final BaseCallback callback) {
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_VALIDATE_SMSCODE);

        commonParams.put(PARAM_MOBILE, mobile);
        commonParams.put(PARAM_VERIFYCODE, verifyCode);
        sendRequest(url, commonParams, "validateSms", callback);
    }

    // 重置密码
    public static void resetPwdRequest(String mobile, String proof, String newPassword, final BaseCallback callback) {
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_RESET_PWD);

        commonParams.put(PARAM_MOBILE, mobile);
        // proof and newPassword use literal keys rather than the PARAM constants.
        commonParams.put("proof", proof);
        commonParams.put("newPassword", newPassword);
        sendRequest(url, commonParams, "resetPwd", callback);
    }
    public static String PATH_RESET_PWD = "/arena/api/resetpassword";

    public static void getVoiceCode(String account, final BaseCallback callback) {
        RequestParams params = ParamsBuilder.buildQueryParams();
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_GET_VOICE_CODE);
        commonParams.put(PARAM_ACCOUNT, account);
        mOkHttpClient.sendRequest(url, params, commonParams, callback);
    }
    public static String PATH_GET_VOICE_CODE = "/arena/api/getvoicecode";

    /**
     * Carries only the common device params and custom-arg query params, with no request-specific
     * fields; logout below does the same.
     */
    public static void getCaptchaToken(final BaseCallback callback) {
        RequestParams params = ParamsBuilder.buildQueryParams();
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_GETTOKEN);
        mOkHttpClient.sendRequest(url, params, commonParams, callback);
    }
    public static String PATH_GETTOKEN = "/arena/api/gettoken";

    public static void getExistUser(String account, String captcha, String token, final BaseCallback callback) {
        RequestParams params = ParamsBuilder.buildQueryParams();
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_GET_EXIST_USER);

        commonParams.put(PARAM_ACCOUNT, account);
        commonParams.put(PARAM_CAPTCHA, captcha);
        commonParams.put(PARAM_TOKEN, token);
        mOkHttpClient.sendRequest(url, params, commonParams, callback);
    }
    public static String PATH_GET_EXIST_USER = "/arena/api/getexistuser";

    public static void logout(final BaseCallback callback) {
        RequestParams params = ParamsBuilder.buildQueryParams();
        RequestParams commonParams = ParamsBuilder.buildCommonParams();
        String url = ParamsBuilder.buildUrl(PATH_LOGOUT);
        mOkHttpClient.sendRequest(url, params, commonParams, callback);
    }
    public static String PATH_LOGOUT = "/arena/api/logout";

    public static BaseCallback getBaseCallback(final BaseCallback callback, final RequestParams params) {
        if(callback == null)
            return null;
        return callback;
    }
}
