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
 * ARouter rejects two interceptors with the same priority, so 7 must stay distinct from the web
 * interceptor's 4.
 */
@Interceptor(priority = 7,name = "native application common interceptor")
public class NAPageInterceptor implements IInterceptor {

    public String TAG = NAPageInterceptor.class.getSimpleName();

    private Context mContext;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Every branch must call onContinue or onInterrupt, or the navigation waits until the
        // interceptor timeout.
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
