package me.ele.im.uikit.service.router;

import android.content.Context;

public interface IRouterHandler {
    /**
     * Returns whether this handler took the url.
     */
    boolean route(Context context, String url);
}
