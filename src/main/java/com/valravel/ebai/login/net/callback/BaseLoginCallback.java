/*
 * Adds a typed step between the raw data string and subclass handlers: onSuccess(String) uses Gson
 * to parse the data into the class's type argument and passes the object to onSuccess(T), while
 * onFail is the shared no-op sink subclasses call for errors.
 */
package com.valravel.ebai.login.net.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

import me.ele.ebai.logger.Logger;

abstract class BaseLoginCallback<T> extends BaseCallback {

    private static final String TAG = "BaseLoginCallback";

    abstract void onSuccess(T result);

    public void onFail(String errno, String errmsg) {
    }

    @Override
    public void onSuccess(String result) {
        try {
            Logger.t(TAG).e(result + ":" + getGenericClass());
            //noinspection unchecked
            T resultObject = new Gson().fromJson(result, getGenericClass());
            Logger.t(TAG).e("" + resultObject);
            onSuccess(resultObject);
        } catch (Exception e) {
            onFailure("-1", "数据解析异常：[" + result + "]", result);
            e.printStackTrace();
            Logger.t(TAG).e("" + e.getMessage());
        }
    }

    // Reads the type argument from the callback class one level below the anonymous subclass
    @SuppressWarnings("unchecked")
    private Class<T> getGenericClass() {
        // If the runtime class is not one level below a parameterized callback, this cast throws
        // and onSuccess reports it as a parse failure with errno -1.
        ParameterizedType type = (ParameterizedType) getClass().getSuperclass().getGenericSuperclass();
        return ((Class<T>) type.getActualTypeArguments()[0]);
    }


}
