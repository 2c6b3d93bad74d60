/*
 * Deserializes the whole response body with Gson into T, the type argument of the direct
 * superclass, and passes it to onRequestComplete. On any parse failure onRequestComplete receives
 * null.
 */
package com.valravel.ebai.net.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 完整的返回数据
 */

public abstract class JsonFullCallback<T> extends JsonCallback {

    private Class<T> getGenericClass() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) type;
        return (Class<T>) p.getActualTypeArguments()[0];
    }

    public abstract void onRequestComplete(T data);

    @Override
    public void onCallSuccess(Call call, Response response, String responseStr) {
        Gson gson = new Gson();
        T data = null;
        try {
            // getGenericClass can throw ClassCastException for an indirect subclass; it is caught
            // here and data stays null.
            data = gson.fromJson(responseStr, getGenericClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonFullCallback.this.onRequestComplete(data);
    }
}
