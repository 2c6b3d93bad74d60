package me.ele.im.uikit.internal;

import android.content.Intent;

/** Whoever can start an activity for a result (the chat activity for its panels). */
public interface ActivityResultDelegate {
    /**
     * The result returns through the implementer's activity result handling, matched by
     * requestCode.
     */
    void startActivityForResult(Intent intent, int requestCode);
}
