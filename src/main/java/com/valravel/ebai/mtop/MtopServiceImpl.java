/*
 * Turns a request description into an MtopRequest and wraps it in an MtopBusiness bound to the
 * Mtop instance for this app key. It then adds headers and starts the request. Results pass
 * through an InternalMtopListener, which reports network stats and then forwards them to the
 * caller's listener. The header provider, when present, receives the fully built request, so its
 * headers can depend on the api name, version and data.
 */
package com.valravel.ebai.mtop;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.header.IMtopHeaderProvider;
import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.mtop.listener.InternalMtopListener;
import com.valravel.ebai.util.AppUtils;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopServiceImpl implements IMtopService {

    private final String appKey;

    private final IMtopHeaderProvider headerProvider;

    public MtopServiceImpl(String appKey, IMtopHeaderProvider headerProvider){
        this.appKey = appKey;
        this.headerProvider = headerProvider;
    }

    /**
     * Looked up on every request from the app key and the application context rather than kept in
     * a field.
     */
    public Mtop getMtopInstance(){
        return Mtop.instance(appKey, AppUtils.getApplicationContext());
    }

    @Override
    public void sendRequest(MtopRequestConfig requestConfig,IMtopListener listener) {
        MtopRequest request  = new MtopRequest();
        request.setApiName(requestConfig.getApiName());
        request.setVersion(requestConfig.getApiVersion());
        request.setNeedEcode(requestConfig.isNeedEncode());
        // Params go into the request data only when the map is non-null; an empty map is still
        // converted.
        if(requestConfig.getParams() != null){
            request.setData(ReflectUtil.convertMapToDataStr(requestConfig.getParams()));
        }
        MtopBusiness mtopBusiness = MtopBusiness.build(getMtopInstance(),request);
        // Any method other than "post" in any letter case, including null, sends a GET.
        mtopBusiness.reqMethod(requestConfig.isPost()?MethodEnum.POST:MethodEnum.GET);
        if(headerProvider != null){
            Map<String,String> headers = headerProvider.getHeaders(request);
            mtopBusiness.headers(headers);
        }
        // Config headers are applied after the provider's, each set through its own headers call.
        if (requestConfig.getHeaders() != null) {
            mtopBusiness.headers(requestConfig.getHeaders());
        }
        mtopBusiness.reqContext(AppUtils.getApplicationContext())
                .registerListener(new InternalMtopListener(listener)).startRequest();
    }

    @Override
    public void sendRequest(IMTOPDataObject dataObject, IMtopListener listener) {
        // Api name, version and data come from converting the data object; no method is set here,
        // and only provider headers are added.
        MtopRequest request = MtopConvert.inputDoToMtopRequest(dataObject);
        MtopBusiness mtopBusiness = MtopBusiness.build(getMtopInstance(),request)
                .registerListener(new InternalMtopListener(listener))
                .reqContext(AppUtils.getApplicationContext());
        if(headerProvider != null){
            Map<String,String> headers = headerProvider.getHeaders(request);
            mtopBusiness.headers(headers);
        }
        mtopBusiness.startRequest();
    }
}
