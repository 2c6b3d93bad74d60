/*
 * Defines the request contract and a base callback that turns a raw response into a typed result.
 * DefaultResponseCallback reads the body and parses it as a BaseBean that wraps the subclass's
 * type argument, then posts either onSuccess or onFailure to the main thread.
 * ParameterizedTypeImpl supplies the BaseBean<T> type that Gson needs, because T is known only
 * from the subclass declaration.
 */
package me.ele.im.uikit.network;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import me.ele.im.base.log.LogMsg;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.EIMApfUtils;
import me.ele.im.uikit.coupon.BaseBean;
import me.ele.im.uikit.coupon.CouponHelper;

/**
 * 网络请求方法
 */
public interface EIMHttpService {

    String TAG = "EIMHttpService¬";

    void sendRequest(EIMNetworkOptions options, ResponseCallback callback);

    /**
     * 网络请求的response回调（注意 设置完 onSuccess UI会自动帮忙 backEnd2FrontEnd）
     */
    interface ResponseCallback {
        /**
         * 结束回调(网络请求失败 和 json业务反序列化离线 完成时)
         */
        void onFail(String code, String msg);

        /**
         * 网络结束回调(一般是接口正常返回时,不管json数据解析如何)
         */
        void onResponse(int statusCode, java.io.InputStream errout, Map<String, List<String>> headers);

        abstract class DefaultResponseCallback<T> implements ResponseCallback {

            /**
             * This main-looper handler is shared by all callbacks, so onSuccess and onFailure run
             * on the UI thread no matter which thread delivered the response.
             */
            public static Handler UI = new Handler(Looper.getMainLooper());

            /**
             * Kept from the latest onResponse so that onFailure can report the headers. It stays
             * null if onFail is called without an earlier response.
             */
            private Map<String, List<String>> responseHeader;

            private EIMNetworkOptions mOptions;

            /**
             * Call this before any failure is reported, or null is passed to the network error log
             * in place of the options.
             */
            public void setOptions(EIMNetworkOptions options) {
                this.mOptions = options;
            }

            @Override
            public void onResponse(final int statusCode, InputStream errout, final Map<String, List<String>> headers) {
                this.responseHeader = headers;
                String json = CouponHelper.getJsonResp(statusCode, errout, headers);
                LogMsg.buildMsg("onResponse statusCode: " + statusCode, json, headers).i().tag(EIMHttpService.TAG).submit();
                BaseBean originBean = null;
                try {
                    // T is read from the subclass's generic superclass, so the callback must be a
                    // subclass that declares a concrete type, such as an anonymous
                    // DefaultResponseCallback<Foo>. Without one, the type is not parameterized,
                    // nothing is parsed and the response takes the failure path.
                    Type type = getClass().getGenericSuperclass();
                    if (type instanceof ParameterizedType) {
                        Class<BaseBean> rawType = BaseBean.class;
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        Type[] typeArguments = parameterizedType.getActualTypeArguments();
                        Type[] types = {typeArguments[0]};

                        parameterizedType = new ParameterizedTypeImpl(rawType, types);
                        originBean = GsonUtils.singleton().fromJson(json, parameterizedType);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Success needs both HTTP 200 and a body ret of 200. The data is then cast to T
                // without a check.
                if (statusCode == 200 && originBean != null && originBean.ret == 200) {
                    final BaseBean finalBean = originBean;
                    UI.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(statusCode, (T) finalBean.data, headers);
                        }
                    });
                } else {
                    final String code;
                    final String msg;
                    // For example, HTTP 404 with an unparsable body gives code "404" and the fixed
                    // message, while HTTP 200 with ret 500 gives code "500" and the body's msg.
                    if (originBean == null) {
                        code = statusCode + "";
                        msg = "服务器好像出错了...";
                    } else {
                        code = originBean.ret + "";
                        msg = originBean.msg;
                    }
                    onFail(code, msg);
                }
            }

            @Override
            public void onFail(final String code, final String msg) {
                UI.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(code, msg);
                    }
                });
            }

            /**
             * Logs the failure and reports it to the network error log. An override skips both
             * unless it calls super.
             */
            public void onFailure(String code, String msg) {
                LogMsg.buildMsg("onFail code: " + code + ", msg: " + msg).i().tag(EIMHttpService.TAG).submit();
                EIMApfUtils.logNetworkError(mOptions, code, msg, responseHeader);
            }

            /**
             * By default this only logs, and subclasses override it to use the data.
             */
            public void onSuccess(int statusCode, T data, Map<String, List<String>> headers) {
                LogMsg.buildMsg("onResponse statusCode: " + statusCode, data, headers).d().tag(EIMHttpService.TAG).submit();
            }
        }
    }

    /**
     * 运行时构造的 ParameterizedType，用于将响应解析为 BaseBean<T>
     */
    class ParameterizedTypeImpl implements java.lang.reflect.ParameterizedType {
        private final Class raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            // A null argument array becomes an empty one, so getActualTypeArguments never returns
            // null.
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        /**
         * A null owner means no enclosing type is reported for the raw type.
         */
        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
