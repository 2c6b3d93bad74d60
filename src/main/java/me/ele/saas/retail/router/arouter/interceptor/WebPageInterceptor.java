/*
 * ARouter global interceptor that stops a navigation only when its postcard is null and otherwise
 * passes the postcard on unchanged.
 */
package me.ele.saas.retail.router.arouter.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * The priority must differ from every other interceptor's, such as the native one's 7, because
 * ARouter refuses duplicates.
 */
@Interceptor(priority = 4,name = "web application common interceptor")
public class WebPageInterceptor implements IInterceptor {

    public String TAG = WebPageInterceptor.class.getSimpleName();

    private Context mContext;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Every branch must end in a callback, or the navigation stalls until the interceptor
        // timeout.
        if (postcard == null) {
            callback.onInterrupt(null);
            return;
        }

        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

}
