/*
 * Configures the input panel for a chat launch. It first turns off emoji, video, gallery and
 * speech switches on the process-wide LimooSwitchManager singleton, so those values persist past
 * this launch, then sets CustomPanelCallback. With a conversation, it enables the extension panel.
 * It then adds gallery and camera items for the MT and ELE channels, and a recommend-products item
 * for Store sessions.
 */
package me.ele.saas.retail.im.chat.interceptor;

import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.im.limoo.activity.extension.ExtensionUtils;
import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.im.chat.callback.CustomPanelCallback;
import me.ele.saas.retail.im.chat.extension.PanelExtensions;
import me.ele.saas.retail.im.chat.launcher.ConversationAdapter;
import me.ele.saas.retail.im.chat.launcher.OpenParams;
import me.ele.saas.retail.model.account.SessionMetaData;

public class PanelInterceptor implements IMLaunchInterceptor {

    @Override
    public boolean intercept(LIMLaunchIntent.Builder launchIntentBuilder, OpenParams params) {

        LimooSwitchManager.getInstance().setSwitchValue("Emoji_switch", false);
        LimooSwitchManager.getInstance().setSwitchValue("Ban_video_switch", false);
        LimooSwitchManager.getInstance().setSwitchValue("Ban_send_video_switch", false);
        LimooSwitchManager.getInstance().setSwitchValue("Gallery_switch", false);
        LimooSwitchManager.getInstance().setSwitchValue("speech_input_switch", false);
        launchIntentBuilder.setPanelCallback(CustomPanelCallback.class);

        ConversationAdapter adapter = params.getConversation();
        if (adapter != null) {
            // This is only set when a conversation exists; otherwise the extension panel switch
            // keeps whatever value it last had.
            LimooSwitchManager.getInstance().setSwitchValue("extension_panel_switch", true);
            // The channel match ignores case, so "ele" also qualifies. Any other channel,
            // including the empty default, adds no gallery or camera item.
            String chan = adapter.getRemoteExt("channel", "");
            if ("MT".equalsIgnoreCase(chan)) {
                launchIntentBuilder.addExtraPanelItem("相册", ExtensionUtils.GALLERY, ExtensionUtils.GALLERY_ICON);
                launchIntentBuilder.addExtraPanelItem("拍摄", ExtensionUtils.CAMERA, ExtensionUtils.CAMERA_ICON);
            } else if ("ELE".equalsIgnoreCase(chan)) {
                launchIntentBuilder.addExtraPanelItem("相册", ExtensionUtils.GALLERY, ExtensionUtils.GALLERY_ICON);
                launchIntentBuilder.addExtraPanelItem("拍摄", ExtensionUtils.CAMERA, ExtensionUtils.CAMERA_ICON);
            }
            SessionMetaData sessionMetaData = SessionDataManager.getInstance().getSessionMetaData();
            // The type check is case-sensitive and null-safe: only exactly "Store" adds the item,
            // and a missing session adds nothing.
            if (sessionMetaData != null && "Store".equals(sessionMetaData.getType())) {
                launchIntentBuilder.addExtraPanelItem("推荐商品", PanelExtensions.RECOMMEND, PanelExtensions.RECOMMEND_ICON);
            }
        }

        // Returns true, the contract's intercept value.
        return true;
    }
}
