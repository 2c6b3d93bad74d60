/*
 * Declares eight fragment lifecycle callbacks that take the fragment as a plain Object, so this
 * contract names no fragment class; implementers must supply each method.
 */
package com.alibaba.aes.autolog;

import android.os.Bundle;
import android.view.View;

public interface AESFragmentLifecycleCallbacks {
    public void onCreate(Object fragment);

    public void setUserVisibleHint(Object fragment, boolean isVisibleToUser);

    public void onHiddenChanged(Object fragment, boolean hidden);

    public void onViewCreated(Object fragment, View view, Bundle savedInstanceState);

    public void onStart(Object fragment);

    public void onResume(Object fragment);

    public void onPause(Object fragment);

    public void onStop(Object fragment);
}
