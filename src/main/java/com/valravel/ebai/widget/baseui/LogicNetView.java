/*
 * An abstract paging view that manages a network list. A subclass performs the request for a given
 * page and hands the result to the view's own JsonCallback. That callback parses the JSON either
 * from a wrapped errno/errmsg/data object or as the whole body, and converts it with Gson to the
 * class named by the subclass's type argument. Extracted items are appended to a shared list and a
 * next-page flag is worked out, then one of the abstract refreshUI hooks is called. Parse mode and
 * key names are read once, inside the constructor.
 */
package com.valravel.ebai.widget.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valravel.ebai.net.callback.JsonCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 带网络请求的view
 * 将网络请求等管理集成到View中
 * <p>
 * 1：加载数据使用getData()
 * 2：刷新数据使用refreshData(),先清除当前数据（防止刷新时候加载到新数据时候重复添加）-> getData()
 * 3: 服务器返回json默认格式如下，可以根据业务配置更改
 * {
 * “errno”:0,
 * “errmsg”:””,
 * “data”:{
 * “”:””
 * }
 * }
 *
 * @param <T> 泛型，标准服务器返回数据－>模型类
 */
public abstract class LogicNetView<T> extends RelativeLayout {
    /**
     * Items gathered across every page loaded so far; only refreshData clears it.
     */
    private List mList = new ArrayList();
    /**
     * Page passed to sendRequest. It starts at 1 and advances only after a response reports that
     * more items remain.
     */
    private int mPageNo = 1;
    private boolean mCanLoadMore = false;
    private JsonCallback mCallback;//请求数据回调处理
    private NetParseTypeEnum mParseType;//数据结构
    private String mErrnoKey = "";
    private String mErrmsgKey = "";
    private String mDataKey = "";


    public LogicNetView(Context context) {
        super(context);
        // Calls the overridable key and parse-type getters from within the constructor, before
        // subclass fields are set, so overrides must not depend on instance fields.
        init();
    }

    public LogicNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 暴露需要解析的格式
     * 默认数据结构:DATA
     * <p>
     * data{
     * "":""
     * ..
     * }
     *
     * @return parseType
     */
    public NetParseTypeEnum getParseType() {
        return NetParseTypeEnum.DATA;
    }

    /**
     * 提取列表数据
     */
    public abstract List extractResponseData(T object);


    /**
     * 获取总数
     *
     * @param object
     * @return
     */
    public abstract int extractResponseTotalCount(T object);


    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets the page and list before requesting, so page 1 results are not appended to the
        // old list.
        mPageNo = 1;
        mList.clear();
        getData();
    }

    public void getData() {
        // The page advances only when a response is handled, so calling this twice before a reply
        // requests the same page twice.
        sendRequest(mPageNo, mCallback);
    }

    /**
     * 发送请求,子类实现该方法,获取网络数据,请求结束后需回调callback
     *
     * @param page
     * @param callback
     */
    public abstract void sendRequest(int page, JsonCallback callback);

    private void createResponseHandler() {
        mCallback = new JsonCallback() {
            @Override
            public void onCallCancel(Call call) {
                refreshUICancel();
            }

            @Override
            public void onCallFailure(Call call, IOException e) {
                refreshUIFail(-1, "", e);
            }

            @Override
            public void onCallSuccess(Call call, Response response, String json) {
                //默认标准结构解析, data包裹结构 {} or []
                if (mParseType == NetParseTypeEnum.DATA) {
                    // Starting at 0 means a parse error raised before errno is read is reported as
                    // -1. A missing "errno" gives refreshUIFail(-1, "", e), while errno 5 with a
                    // missing "errmsg" gives refreshUIFail(5, "", e).
                    int errno = 0;//使用本地的数值,以成功的code为准
                    String errmsg = "";
                    T item = null;

                    try {
                        JSONObject object = new JSONObject(json);
                        errno = object.getInt(mErrnoKey);
                        errmsg = object.getString(mErrmsgKey);

                        // With org.json, a "data" value that is missing or not an object throws
                        // here and is reported through the catch below.
                        JSONObject jsonObject = object.getJSONObject(mDataKey);
                        if (jsonObject != null) {
                            item = new Gson().fromJson(jsonObject.toString(), getGenericClass());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshUIFail(isSuccess(errno) ? -1 : errno, errmsg, e);
                        return;
                    }

                    // A failure code reports errmsg with no throwable and leaves the list and page
                    // untouched.
                    if (isSuccess(errno)) {
                        dealResponseData(item);
                        refreshUISuccess(mList, mCanLoadMore);
                    } else {
                        refreshUIFail(errno, errmsg, null);
                    }
                } else if (mParseType == NetParseTypeEnum.FULL) {//全量解析
                    T item = null;
                    try {
                        item = new Gson().fromJson(json, getGenericClass());
                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshUIFail(-1, "", e);
                        return;
                    }
                    dealResponseData(item);
                    refreshUISuccess(mList, mCanLoadMore);
                }
            }
        };

    }

    private void init() {
        mParseType = getParseType();
        mErrnoKey = getErrnoKey();
        mErrmsgKey = getErrmsgKey();
        mDataKey = getDataKey();
        createResponseHandler();
    }


    /**
     * A null object leaves the list, page and load-more flag as they were. With a total of 25 and
     * pages of 10, the list reaches 10 and then 20, each time with more remaining and the page
     * advancing. At 25 the list has reached the total, the flag turns false and the page stays at
     * 3.
     */
    private void dealResponseData(T obj) {
        if (obj != null) {
            List items = extractResponseData(obj);
            if (items != null) {
                mList.addAll(items);
            }

            //计算是否有更多数据
            int totalCount = extractResponseTotalCount(obj);
            if (mList.size() >= totalCount) {
                mCanLoadMore = false;
            } else {
                mCanLoadMore = true;
            }

            if (mCanLoadMore) {
                mPageNo++;
            }
        }

    }


    /**
     * Walks up from the runtime class and returns the first type argument of the first
     * parameterized superclass. For Foo extends LogicNetView<Bean> it returns Bean. A superclass
     * that is not parameterized, or an argument that is not a plain Class, throws
     * ClassCastException, which is caught, and the walk continues. It returns null when nothing is
     * found.
     */
    private Class<T> getGenericClass() {
        Class klass = getClass();
        do {
            Type type = klass.getGenericSuperclass();
            try {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args != null && args.length > 0) {
                    return (Class<T>) args[0];
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            } finally {
                klass = klass.getSuperclass();
            }
        } while (klass != null);
        return null;
    }


    /**
     * 服务器返回结果解析方式
     */
    public static enum NetParseTypeEnum {
        DATA,/*包裹的方式,扩展结构*/
        FULL/*全量解析,标准结构*/
    }

    /********************************** 数据结构样式  ************************* */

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
     * 是否成功,可根据响应码设置
     *
     * @param code
     * @return
     */
    public boolean isSuccess(int code) {
        // Only code 0 counts as success unless a subclass overrides this.
        return code == 0 ? true : false;
    }

    /*********************************** 运行时状态 ************************* */

    /**
     * 刷新UI成功
     *
     * @param param
     * @param canLoadMore
     */
    public abstract void refreshUISuccess(List param, boolean canLoadMore);

    /**
     * errno is -1 for transport failures and for parse errors raised before a server code was
     * read.
     */
    public abstract void refreshUIFail(int errno, String errmsg, Throwable e);

    public abstract void refreshUICancel();

}
