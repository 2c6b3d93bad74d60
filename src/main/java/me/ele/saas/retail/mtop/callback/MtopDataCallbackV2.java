/*
 * Same success flow as MtopDataCallback, but it only accepts an object under "data" and needs a
 * plain Class as the type argument. After the abstract onRequestComplete it also calls an optional
 * hook with the raw content and the API key.
 */
package me.ele.saas.retail.mtop.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public abstract class MtopDataCallbackV2<T> extends MtopJsonCallbackV2 {
    /**
     * The cast fails for parameterized arguments such as List<Foo>, which are not Class instances.
     */
    protected Class<T> getGenericClass() {
        ParameterizedType t = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) t.getActualTypeArguments()[0];
    }

    @Override
    public void onCallSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, String content, Object o) {
        String errorCode = "";
        String errorMessage = "";
        T requestBean = null;
        try {
            errorCode = mtopResponse.getRetCode();
            errorMessage = mtopResponse.getRetMsg();
            JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
            // getJSONObject throws when "data" is missing or not an object, so that case ends in
            // the catch with a null bean.
            if (jsonObject != null) {
                requestBean = new Gson().fromJson(jsonObject.toString(), getGenericClass());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onRequestComplete(errorCode, errorMessage, requestBean);
        // The second hook runs after the abstract one and receives the key in "api$version" form.
        // Its default is empty.
        onRequestComplete(errorCode, errorMessage, requestBean, content, mtopResponse.getApi() + "$" + mtopResponse.getV());
    }

    @Override
    public void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object o) {
    }

    protected void onRequestComplete(String errorCode, String errorMessage, T requestBean, String originResponse, String api) {
    }

    public abstract void onRequestComplete(String errorCode, String errorMessage, T requestBean);

}
