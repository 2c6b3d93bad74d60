/*
 * Turns a successful mtop JSON reply into a bean of the subclass's type argument using Gson, then
 * reports the code, message and bean through onRequestComplete. The nested data may be an object
 * or an array. Cached events are ignored, and error handling is inherited unchanged.
 */
package me.ele.saas.retail.mtop.callback;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MtopDataCallback<T> extends MtopJsonCallback {
    /**
     * Reads the type argument of the direct generic superclass, so the concrete class must extend
     * MtopDataCallback with a concrete argument, as in an anonymous subclass. It returns a Type,
     * so arguments such as List<Foo> also work.
     */
    protected Type getGenericClass() {
        ParameterizedType t = (ParameterizedType) getClass().getGenericSuperclass();
        return t.getActualTypeArguments()[0];
    }

    @Override
    public void onCallSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, String content, Object extra) {
        String errorCode = "";
        String errorMessage = "";
        T requestBean = null;
        try {
            errorCode = mtopResponse.getRetCode();
            errorMessage = mtopResponse.getRetMsg();
            // Takes the outer "data" object. Its own "data" is tried first as an object and then
            // as an array, e.g. {"data":{"data":[...]}} takes the array path.
            JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
            JSONObject jsonObjectData = null;
            JSONArray jsonArrayData = null;
            try {
                jsonObjectData = jsonObject.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObjectData == null) {
                try {
                    jsonArrayData = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObjectData != null) {
                requestBean = new Gson().fromJson(jsonObjectData.toString(), getGenericClass());
            } else if (jsonArrayData != null) {
                requestBean = new Gson().fromJson(jsonArrayData.toString(), getGenericClass());
            }
            //若 data中有code，则说明报错code在data中，需要从data中取出
            if ("SUCCESS".equals(errorCode)) {
                if (jsonObject.has("code")) {
                    String innerCode = jsonObject.getString("code");
                    if (!TextUtils.isEmpty(innerCode)) {
                        errorCode = innerCode;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called exactly once per success, even after a failed parse. The code stays "" if reading
        // the retCode itself failed.
        onRequestComplete(errorCode, errorMessage, requestBean);
    }

    @Override
    public void onCallError(int i, MtopResponse mtopResponse, String content, Object o) {
        super.onCallError(i, mtopResponse, content, o);
    }

    @Override
    public void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object o) {

    }

    public abstract void onRequestComplete(String errorCode, String errorMessage, T requestBean);
}
