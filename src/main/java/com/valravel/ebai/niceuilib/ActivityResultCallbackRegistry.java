package com.valravel.ebai.niceuilib;

import android.content.Intent;

/**
 * An activity that hands its onActivityResult to registered callbacks; a callback that returns
 * true from handleResult has taken the result and is removed.
 */
public interface ActivityResultCallbackRegistry {

    interface CallbackOnce {
        /**
         * Return false to keep getting results; each callback sees every result until it returns
         * true.
         */
        boolean handleResult(int requestCode, int resultCode, Intent data);
    }

    void register(CallbackOnce callback);
}
