/*
 * Receives clicks on host-defined menu entries, with the message, the entry's fields and the extra
 * data bundle.
 */
package me.ele.im.uikit.message.window;

import android.os.Bundle;
import android.view.View;

import me.ele.im.uikit.message.model.Message;

public interface LongClickMenuItemCallBack {
    void onClick(View view, Message message, String id, String iconUrl, String text, Bundle bundle);
}
