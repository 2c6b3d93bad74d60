/*
 * Interface through which a display node is reached from outside: it exposes the node's id, key,
 * path, tag, root, parent, View and config values by key path, and lets callers check for and
 * trigger named events.
 */
package com.lorrezo.android.mist.flex.node;

import android.view.View;

/**
 * Node接口与外界通信。<br/>
 *     当前还涉及View
 * - 维持 DisplayNode 与 View之间的联系
 *
 */
public interface DelegateNode {

    public String getDelegateId();

    public String getDelegateKey();

    public String getDelegatePath();

    public String getDelegateTag();

    public DelegateNode getDelegateRoot();

    public DelegateNode getDelegateParent();

    public View getDelegateView();

    public Object getDelegateConfig(String keypath);

    boolean hasDelegateEvent(String event);

    void triggerDelegateEvent(View dispatcher, String event);

    boolean triggerDelegateEvent(View dispatcher, String eventName, Object eventObj);

}
