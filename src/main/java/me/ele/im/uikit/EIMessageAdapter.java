package me.ele.im.uikit;

import android.os.Bundle;

import me.ele.im.uikit.message.handler.UnreplyMessageInfo;

/** Host texts for the notices the chat window inserts. */
public interface EIMessageAdapter {
    CharSequence defaultNotice(Bundle customData);

    CharSequence noReplyNotice(Bundle customData, UnreplyMessageInfo unreplyMessageInfo);

    CharSequence noSendNotice(Bundle customData);
}
