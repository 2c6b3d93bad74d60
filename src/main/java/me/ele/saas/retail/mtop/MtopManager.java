/*
 * Sends requests to the Mtop gateway through one shared Mtop instance, attaching common device and
 * environment headers and wrapping each caller callback in a logging callback. sendRequest takes a
 * data-object request, requestMtop builds a MtopFlutterRequest from an API name and a string map,
 * and requestMtopForFlutter posts an already prepared MtopRequest. Each path builds an
 * MtopBusiness on the shared instance, registers the wrapped callback and starts the request.
 */
package me.ele.saas.retail.mtop;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.data.SharedPrefManager;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DeviceUtils;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import me.ele.saas.retail.mtop.callback.MtopJsonCallbackWithLog;
import me.ele.saas.retail.net.http.MtopFlutterRequest;
import me.ele.saas.retail.utils.CommonParamUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopManager {
    private static final String simpleName = MtopManager.class.getSimpleName();

    /**
     * Created when the class loads, so the application context must already be available the first
     * time MtopManager is used.
     */
    private static Mtop mtopInstance = Mtop.instance("INNER", AppUtils.getApplicationContext());

    public static Mtop getMtopInstance() {
        return mtopInstance;
    }

    public static void sendRequest(Context context, IMTOPDataObject request, MtopJsonCallback callback) {
        // Defaults to GET with the common headers.
        sendRequest(context, request, getCommonHeaders(), callback, MethodEnum.GET);
    }

    public static void sendRequest(Context context, IMTOPDataObject request, Map<String, String> headers, MtopJsonCallback callback, MethodEnum methodEnum) {
        MtopBusiness business = MtopBusiness.build(mtopInstance, request).reqContext(context).reqMethod(methodEnum).registerListener(wrapCallbackWithLog(callback, request, headers, false));
        // A null or empty header map leaves the business's headers untouched.
        if (headers != null && headers.size() > 0) business.headers(headers);
        business.startRequest();
    }


    public static void requestMtop(String API_NAME, Map<String, String> datas, MtopJsonCallback callback){
        // Defaults: version 1.0, NEED_ECODE false, POST, and no extra headers.
        requestMtop(API_NAME, "1.0", false, true,null, datas, callback);
    }
    public static void requestMtop(String API_NAME, String VERSION, boolean NEED_ECODE, boolean isPost, Map<String, String> headers, Map<String, String> datas, MtopJsonCallback callback) {
        MtopFlutterRequest request = new MtopFlutterRequest();
        request.setAPI_NAME(API_NAME);
        request.setVERSION(VERSION);
        request.setNEED_ECODE(NEED_ECODE);

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, request);
        // Without isPost no method is set here, so the MtopBusiness default applies.
        if(isPost)
            mtopBusiness.reqMethod(MethodEnum.POST);
        if(datas != null)
            mtopBusiness.request.setData(ReflectUtil.convertMapToDataStr(datas));

        Map<String, String> header = getCommonHeaders();
        // Caller headers are applied after the common ones, so a caller key such as cuid replaces
        // the common value.
        if (headers != null) header.putAll(headers);
        mtopBusiness.headers(header);

        mtopBusiness
                .reqContext(AppUtils.getApplicationContext())
                .registerListener(wrapCallbackWithLog(callback, request, header, false))
                .startRequest();
    }

    public static void requestMtopForFlutter(MtopRequest request, MtopJsonCallback callback) {

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, request);
        // This path is always POST with only the common headers, and its logging wrapper is
        // flagged as Flutter.
        mtopBusiness.reqMethod(MethodEnum.POST);

        Map<String, String> header = getCommonHeaders();
        mtopBusiness.headers(header);

        mtopBusiness
                .reqContext(AppUtils.getApplicationContext())
                .registerListener(wrapCallbackWithLog(callback, request, header, true))
                .startRequest();
    }


    /**
     * Builds a new mutable map on each call, which requestMtop then extends with the caller's
     * headers.
     */
    public static Map<String, String> getCommonHeaders() {

        String warehouseCode = SettingsManager.getInstance().getString("SP_WAREHOUSE_CODE");

        Map<String, String> headers = new HashMap<>();
        // If reading the cuid throws, the error is printed and that header is left out while the
        // rest are still added.
        try {
            headers.put("cuid", CommonParamUtil.getCUID(AppUtils.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        headers.put("platform", DeviceUtils.getDeviceModel());
        headers.put("brand", Build.BRAND);
        headers.put("osVer", DeviceUtils.getSysVersion());
        headers.put("from", "android");
        headers.put("channel", "mobile");
        // x-biz-info is added only when the stored environment type is not 2, which is also the
        // default when nothing is stored. With an empty isolate value the header is sent as
        // mc-sys-aenv= with nothing after it.
        if (SettingsManager.getInstance().getInt("myEnvironmentType", 2) != 2) {
            String env = SharedPrefManager.getInstance().getString("isolate", "");
            headers.put("x-biz-info", !TextUtils.isEmpty(env) ? "mc-sys-aenv=" + env : "mc-sys-aenv=");
        }
        headers.put("warehousecode", warehouseCode);

        return headers;
    }

    private static MtopJsonCallback wrapCallbackWithLog(MtopJsonCallback callback, IMTOPDataObject request, Map<String, String> headers, boolean isFlutter) {
        // A null callback is passed on as a null listener rather than wrapped.
        if (callback == null) return null;
        return new MtopJsonCallbackWithLog(callback, request, headers, isFlutter);
    }

}
