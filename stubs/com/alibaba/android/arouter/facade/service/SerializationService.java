// Stand-in for the ARouter routing runtime (outside code, written from its callers in this app).
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Empty here; in ARouter this interface declares its JSON conversion methods.
 */
public interface SerializationService extends IProvider {
}
