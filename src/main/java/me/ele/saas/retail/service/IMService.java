/*
 * Sends the app's IM-related backend requests through MtopManager, each with the application
 * context and a caller-supplied callback that receives the result. Order info and user id requests
 * carry only request fields, while the token and complaint requests also pass a map of device and
 * session values and use GET. The saas token and merchant code are read from PassManager and
 * SettingsManager at call time, so each call sends whatever those hold at that moment.
 */
package me.ele.saas.retail.service;

import android.os.Build;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.industry.IndustryType;
import me.ele.im.limoo.network.RequestTokenBody;
import me.ele.saas.retail.im.chat.IMGetOrderInfoRequest;
import me.ele.saas.retail.im.chat.banner.model.UserOrderInfoListBean;
import me.ele.saas.retail.im.login.IMGetUserIdRequest;
import me.ele.saas.retail.im.login.IMGetUserIdResponse;
import me.ele.saas.retail.im.login.IMLoginRequest;
import me.ele.saas.retail.im.login.IMSubmitComplainRequest;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopDataCallback;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import me.ele.saas.retail.utils.CommonParamUtil;

import mtopsdk.mtop.domain.MethodEnum;

public class IMService {
    /**
     * 获取订单信息
     */
    public static void imGetOrderInfo(String groupId, MtopDataCallback<List<UserOrderInfoListBean>> orderCallback) {
        // Only the chat group id is set on the request; the parsed order list goes to
        // orderCallback rather than being returned.
        IMGetOrderInfoRequest request = new IMGetOrderInfoRequest();
        request.setChatGroupId(groupId);
        MtopManager.sendRequest(AppUtils.getApplicationContext(), request, orderCallback);
    }

    /**
     * 根据token获取用户id
     */
    public static void getIMUserId(MtopDataCallback<IMGetUserIdResponse> callback) {
        IMGetUserIdRequest request = new IMGetUserIdRequest();
        // Token and merchant code are looked up on every call and not cached here, so a re-login
        // or merchant switch shows up in the next request.
        request.setToken(PassManager.getInstance().getSaasToken());
        request.setMerchantCode(SettingsManager.getInstance().getString("SP_MERCHANT_CODE"));
        MtopManager.sendRequest(AppUtils.getApplicationContext(), request, callback);
    }

    /**
     * 获取IM token
     */
    public static void getImToken(RequestTokenBody requestTokenBody, MtopJsonCallback callback) {
        IMLoginRequest request = new IMLoginRequest();
        // Nine fields are copied one-for-one from requestTokenBody, so it must be non-null, and
        // whatever it holds is sent unchanged.
        request.setSourceApp(requestTokenBody.sourceApp);
        request.setStartTime(requestTokenBody.startTime);
        request.setDomain(requestTokenBody.domain);
        request.setSysType(requestTokenBody.sysType);
        request.setAppName(requestTokenBody.appName);
        request.setAppVersion(requestTokenBody.appVersion);
        request.setIndustryType(requestTokenBody.industryType);
        request.setUserTypeCode(requestTokenBody.userTypeCode);
        request.setDeviceId(requestTokenBody.deviceId);
        Map<String, String> data = new HashMap<>();
        // Computing the CUID can throw; the exception is only printed, so the request still goes
        // out, just without a cuid entry.
        try {
            data.put("cuid", CommonParamUtil.getCUID(AppUtils.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("platform", DeviceUtils.getDeviceModel());
        data.put("brand", Build.BRAND);
        data.put("osVer", DeviceUtils.getSysVersion());
        data.put("from", "android");
        data.put("channel", "mobile");
        data.put("saasToken", PassManager.getInstance().getSaasToken());
        data.put("merchantCode", SettingsManager.getInstance().getString("SP_MERCHANT_CODE"));
        // This overload takes the extra map alongside the request and forces GET.
        MtopManager.sendRequest(AppUtils.getApplicationContext(), request, data, callback, MethodEnum.GET);
    }

    /**
     * 提交投诉
     */
    public static void submitComplain(String inComplaintTags, String inCid, MtopJsonCallback callback) {
        IMSubmitComplainRequest request = new IMSubmitComplainRequest();
        // Apart from cid and complaint tag, every request field is fixed here: source and app name
        // both come from AELOPHY_APP, start time is the current epoch milliseconds, and domain and
        // user type code are literals.
        request.setSourceApp(AppNameType.AELOPHY_APP.name);
        request.setStartTime(System.currentTimeMillis());
        request.setDomain("eleme");
        request.setAppName(AppNameType.AELOPHY_APP.name);
        request.setIndustryType(IndustryType.RETAIL_SAAS.name);
        request.setUserTypeCode("34");
        request.setCid(inCid);
        request.setComplaintTag(inComplaintTags);
        // Same device and session map as getImToken, key for key, including the swallowed CUID
        // failure.
        Map<String, String> data = new HashMap<>();
        try {
            data.put("cuid", CommonParamUtil.getCUID(AppUtils.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("platform", DeviceUtils.getDeviceModel());
        data.put("brand", Build.BRAND);
        data.put("osVer", DeviceUtils.getSysVersion());
        data.put("from", "android");
        data.put("channel", "mobile");
        data.put("saasToken", PassManager.getInstance().getSaasToken());
        data.put("merchantCode", SettingsManager.getInstance().getString("SP_MERCHANT_CODE"));
        MtopManager.sendRequest(AppUtils.getApplicationContext(), request, data, callback, MethodEnum.GET);
    }
}
