package com.valravel.ebai.net.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * errno / errmsg / data 结构的返回数据，data 解析为 T
 */
public abstract class JsonDataCallback<T> extends JsonCallback {

    public String getErrnoKey() {
        return "errno";
    }

    public String getErrmsgKey() {
        return "errmsg";
    }

    public String getDataKey() {
        return "data";
    }

    /**
     * T as fixed by the direct subclass; null for a raw subclass, whose data is then not parsed.
     */
    protected Type getGenericType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return null;
    }

    public abstract void onRequestComplete(int errno, String errmsg, T data);

    @Override
    public void onCallSuccess(Call call, Response response, String responseStr) {
        // These defaults reach onRequestComplete when the body is not valid JSON or parsing
        // throws.
        int errno = -1;
        String errmsg = "";
        T data = null;
        try {
            JSONObject object = new JSONObject(responseStr);
            errno = object.optInt(getErrnoKey(), -1);
            errmsg = object.optString(getErrmsgKey(), "");
            Type type = getGenericType();
            Object raw = object.opt(getDataKey());
            // A JSON null, a missing data key or an unknown T all leave data null.
            if (type != null && raw != null && raw != JSONObject.NULL) {
                // The org.json value is turned back into text so Gson can read it as T.
                data = new Gson().fromJson(raw.toString(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onRequestComplete(errno, errmsg, data);
    }
}
