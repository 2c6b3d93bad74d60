package me.ele.im.uikit;

import android.content.Context;
import android.os.Bundle;

import me.ele.im.uikit.message.model.Message;

/** Click on a message's avatar, handed to the host app. */
public interface EIMAvatarCallback {
    void onClick(Context context, Message message, Bundle customData);
}
