/*
 * Parses a success body holding an errno, an errmsg and a JSON array of items into a List of T,
 * then calls both onRequestComplete hooks. The three keys come from overridable getters read once
 * in the constructor. Each parse step fails on its own: a bad errno leaves -1 and "", and a bad
 * array leaves the list null, while both hooks still run.
 */
package com.valravel.ebai.net.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析数据集合，外层是 json 数组
 */

public abstract class JsonDataListCallback<T> extends JsonCallback {

    /**
     * Filled by the constructor. Overrides of the getters run before subclass field initializers,
     * so an override that returns a subclass field sees that field's default value.
     */
    private String errnoKey = "";
    private String errmsgKey = "";
    private String dataKey = "";

    public JsonDataListCallback() {
        super();
        errnoKey = getErrnoKey();
        errmsgKey = getErrmsgKey();
        dataKey = getDataKey();

    }

    /**
     * Works only when the runtime class directly extends JsonDataListCallback with a concrete
     * type, as in an anonymous subclass. If the direct superclass is not parameterized, the cast
     * throws ClassCastException; onCallSuccess catches it and leaves the list null.
     */
    protected Class<T> getGenericClass() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) type;
        return (Class<T>) p.getActualTypeArguments()[0];
    }

    public String getErrnoKey() {
        return "errno";
    }

    public String getErrmsgKey() {
        return "errmsg";
    }

    public String getDataKey() {
        return "data";
    }

    public void onRequestComplete(int errno, String errmsg, List<T> dataList) {}
    protected void onRequestComplete(int errno, String errmsg, List<T> dataList,
            String responseStr, String tag) {};
    @Override
    public void onCallSuccess(Call call, Response response, String responseStr) {
        int errno = -1;
        String errmsg = "";
        List<T> dataList = null;
        try {
            JSONObject object = new JSONObject(responseStr);
            errno = object.getInt(errnoKey);
            errmsg = object.getString(errmsgKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //获取data:数据对应的key 进行解析
            JSONObject rootJsonObject = new JSONObject(responseStr);
            // A missing key or a value that is not an array throws here and is caught, so dataList
            // stays null.
            JSONArray rootJsonArray = rootJsonObject.getJSONArray(dataKey);
            if (rootJsonArray != null) {
                Class<T> bean = getGenericClass();
                dataList = getObjectList(rootJsonArray.toString(), bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both hooks run every time, in this order. tag(String.class) gives null when the request
        // tag is not a String.
        JsonDataListCallback.this.onRequestComplete(errno, errmsg, dataList);
        JsonDataListCallback.this.onRequestComplete(errno, errmsg, dataList,
                responseStr, call.request().tag(String.class));
    }


    /**
     * Elements are converted one at a time, so a failure keeps what was already parsed. For an
     * array of three where the third does not fit T, the list has two items. The method's own T
     * hides the class's T.
     */
    private <T> List<T> getObjectList(String jsonString, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            for (JsonElement element : new JsonParser().parse(jsonString).getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
