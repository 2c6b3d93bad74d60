/*
 * Lists the app's route interceptor classes under integer keys, storing classes only, so
 * WebPageInterceptor and NAPageInterceptor are the only interceptors this group supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

import me.ele.saas.retail.router.arouter.interceptor.NAPageInterceptor;
import me.ele.saas.retail.router.arouter.interceptor.WebPageInterceptor;

public class ARouter$$Interceptors$$router implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // Each interceptor needs its own key; putting another class under 1 or 2 would replace the
    // entry already there.
    interceptors.put(1, WebPageInterceptor.class);
    interceptors.put(2, NAPageInterceptor.class);
  }
}
