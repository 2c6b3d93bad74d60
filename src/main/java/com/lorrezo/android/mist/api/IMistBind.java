package com.lorrezo.android.mist.api;

import java.util.Map;

/**
 * A view that takes the bound attributes itself.
 */
public interface IMistBind {
    /**
     * Called with the attributes computed for this view in one bind.
     */
    void onBind(Map<String, Object> attributes);
}
