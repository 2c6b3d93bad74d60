/*
 * Applies the base configuration that every chat launch gets. It takes the title, conversation,
 * user and extra params from OpenParams and sets them on the LIMLaunchIntent builder, together
 * with fixed callbacks, adapters and display switches. It keeps no state of its own. It returns
 * false so that, by the interceptor contract, later interceptors still run after it.
 */
package me.ele.saas.retail.im.chat.interceptor;

import android.text.TextUtils;

import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.saas.retail.im.adapter.IMImageLoaderAdapter;
import me.ele.saas.retail.im.adapter.LIMBitmapLoaderAdapter;
import me.ele.saas.retail.im.chat.CustomMessageAdapter;
import me.ele.saas.retail.im.chat.EBMessageReplyListener;
import me.ele.saas.retail.im.chat.EIMCarMessageImpl;
import me.ele.saas.retail.im.chat.IMTrace;
import me.ele.saas.retail.im.chat.banner.BannerViewHelper;
import me.ele.saas.retail.im.chat.callback.IMGroupKickOutCallback;
import me.ele.saas.retail.im.chat.callback.IMMessageClickCallback;
import me.ele.saas.retail.im.chat.callback.IMOperatePhraseCallback;
import me.ele.saas.retail.im.chat.callback.IMPermissionCallback;
import me.ele.saas.retail.im.chat.callback.TestForwardMessageCallback;
import me.ele.saas.retail.im.chat.launcher.OpenParams;
import me.ele.saas.retail.im.mist.adapter.MistParseAdapter;

/**
 * chat界面配置builder,core，确保每个chat界面都会执行该初始化配置
 */
public class CoreInterceptor implements IMLaunchInterceptor {

    @Override
    public boolean intercept(LIMLaunchIntent.Builder launchIntentBuilder, OpenParams openParams) {

        // The title falls back to the conversation's name when OpenParams has none; for example,
        // an empty title with a conversation named "Shop" shows "Shop". The conversation is always
        // opened with the MULTI type, whether or not it is a group chat. Other fixed values are 5
        // custom phrases and 30 as the refresh count, with the At panel hidden and the own
        // nickname and title forced visible.
        launchIntentBuilder.setImVersion(openParams.getImSdkVersion())
                .setLegacyTitleBar(true)
                .setTitle(TextUtils.isEmpty(openParams.getTitle()) ? openParams.getConversation().getName() : openParams.getTitle())
                .setMsgCallback(IMMessageClickCallback.class)
                .setBannerViewImpl(BannerViewHelper.class)
                .setImageLoaderAdapter(IMImageLoaderAdapter.class)
                .setMessageAdapter(CustomMessageAdapter.class)
                .setShowSelfNickname(true)
                .setForceShowTitle(true)
                .setCustomPhrasesCount(5)
                .setShowPhrasePanel(true)
                .setMessagingEnable(true, "无法连接")
                .setConversation(openParams.getRoleUserId(), openParams.getConversationId(), EIMConversationTypeEnum.MULTI.getValue())
                .setCardMessageCallBack(EIMCarMessageImpl.class)
                .setRefreshCount(30)
                .setTrackerCallback(IMTrace.class)
                .setExtraParams(openParams.getExtraParams())
                .setBitmapLoaderAdapter(LIMBitmapLoaderAdapter.class)
                .setMessageTransmitCallback(TestForwardMessageCallback.class)
                .setPermissionCallback(IMPermissionCallback.class)
                .setGroupKickoutAndDissmisCallback(IMGroupKickOutCallback.class)
                .setMistLoadAdapter(MistParseAdapter.class)
                .setShowAtPanel(false)
                .setLoadPhraseCallback(IMOperatePhraseCallback.class)
                .setMsgReplyListener(EBMessageReplyListener.class)
        ;
        // False continues the chain, so later interceptors can still add to this builder.
        return false;
    }
}
