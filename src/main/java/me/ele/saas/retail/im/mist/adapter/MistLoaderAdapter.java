/*
 * Fetches a Mist card template for an IM message over MTOP. load copies the request body into an
 * MtopMistRequest, sends it, and turns the reply's templateData string into a JSONObject for the
 * result callback. Business and other request failures, an empty template or text that cannot be
 * parsed all reach the caller through onFail. The nested response classes describe the reply
 * payload the callback is typed with.
 */
package me.ele.saas.retail.im.mist.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valravel.ebai.util.AppUtils;

import java.io.Serializable;

import me.ele.im.base.mist.EIMMistLoaderListener;
import me.ele.im.base.mist.EIMMistResultCallBack;
import me.ele.im.base.mist.RequestMistBody;
import me.ele.saas.retail.im.mist.model.MtopMistRequest;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopDataCallbackV2;

import mtopsdk.mtop.domain.MtopResponse;

public class MistLoaderAdapter implements EIMMistLoaderListener {
    @Override
    public void load(String msgId, RequestMistBody requestMistBody, final EIMMistResultCallBack callBack) {
        // An empty msgId returns at once, and the callback is not called for it.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        // The msgId argument is only checked for emptiness; the request takes msgId and the other
        // fields from requestMistBody, with domain and sysType fixed.
        final MtopMistRequest request = new MtopMistRequest();
        request.sourceApp = requestMistBody.sourceApp;
        request.startTime = requestMistBody.startTime;
        request.domain = "eleme";
        request.sysType = "ANDROID";
        request.appName = requestMistBody.appName;
        request.appVersion = requestMistBody.appVersion;
        request.userTypeCode = requestMistBody.userTypeCode;
        request.imSdkVersion = requestMistBody.imSdkVersion;
        request.industryType = requestMistBody.industryType;
        request.deviceId = requestMistBody.deviceId;
        request.templateId = requestMistBody.templateId;
        request.templateVersion = requestMistBody.templateVersion;
        request.userId = requestMistBody.userId;
        request.msgId = requestMistBody.msgId;
        // MtopDataCallbackV2 is typed with MistInfoResponse.Data, so the reply's data arrives in
        // that class.
        MtopManager.sendRequest(AppUtils.getApplicationContext(), request, new MtopDataCallbackV2<MistInfoResponse.Data>() {
            @Override
            public void onRequestComplete(String errorCode, String errorMsg, MistInfoResponse.Data data) {
                // A response with no usable templateData, or data that fails to parse, is passed
                // on through onFail so the caller always gets a result.
                JSONObject jsonObject = getData(data);
                if (jsonObject != null) {
                    callBack.onSuccess(jsonObject);
                } else {
                    // Here -1 is the error code, passed with whatever errorMsg the completed
                    // request had.
                    callBack.onFail(-1, errorMsg);
                }
            }

            // Returns null for missing data, a missing cardTemplate, empty templateData, or text
            // that fastjson cannot parse, which is logged.
            private JSONObject getData(MistInfoResponse.Data data) {
                if (data != null && data.cardTemplate != null && !TextUtils.isEmpty(data.cardTemplate.templateData)) {
                    try {
                        return JSONObject.parseObject(data.cardTemplate.templateData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onRequestBizFailed(int requestCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
                // The base handler runs first, then the caller is told with the request's code and
                // message; onRequestOtherFailed below does the same for the other failure path.
                super.onRequestBizFailed(requestCode, mtopResponse, errorCode, errorMsg);
                callBack.onFail(requestCode, errorMsg);
            }

            @Override
            public void onRequestOtherFailed(int requestCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
                super.onRequestOtherFailed(requestCode, mtopResponse, errorCode, errorMsg);
                callBack.onFail(requestCode, errorMsg);
            }
        });
    }

    public static class MistInfoResponse implements Serializable {

        /**
         * Payload of the reply; load reads only its cardTemplate.
         */
        public static class Data implements Serializable {
            public String code;
            public String traceId;
            public String cost;
            public CardTemplate cardTemplate;
        }
    }

    /**
     * templateData holds the template as JSON text, which load parses into the JSONObject passed
     * to onSuccess.
     */
    public static class CardTemplate implements Serializable {
        public String templateId;
        public String templateVersion;
        public String templateData;
        public String templateName;
        public String operatorId;
        public String operatorDept;
        public String templateType;
    }
}
