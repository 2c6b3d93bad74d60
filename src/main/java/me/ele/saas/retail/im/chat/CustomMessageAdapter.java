/*
 * Supplies fixed notice texts to the IM chat UI through EIMessageAdapter: a default prompt to
 * reply to customers promptly, an empty no-reply notice, and a warning that over five minutes have
 * passed without a reply. None of the three methods reads its arguments.
 */
package me.ele.saas.retail.im.chat;

import android.os.Bundle;
import android.text.SpannableStringBuilder;

import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.message.handler.UnreplyMessageInfo;

public class CustomMessageAdapter implements EIMessageAdapter {

    @Override
    public CharSequence defaultNotice(Bundle bundle) {

        CharSequence charSequence = null;
        charSequence = new SpannableStringBuilder("请及时回复顾客信息，提供优质的服务");

        return charSequence;
    }

    @Override
    public CharSequence noReplyNotice(Bundle bundle, UnreplyMessageInfo unreplyMessageInfo) {

        CharSequence charSequence = null;
        // The no-reply notice is always empty text, whatever the unreply info holds.
        charSequence = "";

        return charSequence;
    }

    @Override
    public CharSequence noSendNotice(Bundle bundle) {

        CharSequence charSequence = null;
        charSequence = "已超过5分钟未回复，请尽快回复消息，保障商家信誉度";

        return charSequence;
    }
}
