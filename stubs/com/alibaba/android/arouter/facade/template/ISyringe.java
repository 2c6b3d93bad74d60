// Stand-in for the ARouter routing runtime (outside code, written from its callers in this app).
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
