/*
 * Collects the settings for opening a chat screen and turns them into a LIMLaunchIntent, which
 * ChatManager.launch starts with the stored Context. ChatParam.Builder creates one
 * LIMLaunchIntent.Builder and one ChatParam that wraps it. Almost every setter forwards its
 * argument unchanged to that intent builder and returns the Builder for chaining; context() alone
 * writes to the ChatParam. The intent is built only when getLaunchIntent() is called, which
 * ChatManager does inside its try block, so anything thrown while building is caught there.
 */
package com.valravel.retail.im.impl.manager.chatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.valravel.retail.im.service.model.BaseParam;

import java.util.ArrayList;

import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.mist.EIMMistParseAdapter;
import me.ele.im.base.phrase.EIMOperatePhraseCallback;
import me.ele.im.limoo.activity.LIMLaunchIntent;
import me.ele.im.limoo.activity.LIMMenuCallback;
import me.ele.im.limoo.member.EIMAvatorLoaderAdapter;
import me.ele.im.limoo.messagereply.EIMMessageReplyListener;
import me.ele.im.uikit.EIMAnnouncementCallback;
import me.ele.im.uikit.EIMAvatarCallback;
import me.ele.im.uikit.EIMAvatarExCallback;
import me.ele.im.uikit.EIMBannerView;
import me.ele.im.uikit.EIMBitmapLoaderAdapter;
import me.ele.im.uikit.EIMCardMessage;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.EIMGroupKickoutCallback;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMLeaveInfoPhone;
import me.ele.im.uikit.EIMMenuCallback;
import me.ele.im.uikit.EIMMessageListViewAdapter;
import me.ele.im.uikit.EIMNavigationCallback;
import me.ele.im.uikit.EIMPanelCallback;
import me.ele.im.uikit.EIMPermissionsCallback;
import me.ele.im.uikit.EIMRailView;
import me.ele.im.uikit.EIMemberStatusListener;
import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.IMCardOderInfo;
import me.ele.im.uikit.message.model.ReminderMessageBean;
import me.ele.im.uikit.message.model.ShopInfoBean;
import me.ele.im.uikit.message.model.TemplateTextBean;

/**
 * Holds the intent builder and the Context. Instances come only from ChatParam.Builder, because
 * the constructor is private.
 */
public class ChatParam extends BaseParam {

  /**
   * Shared with the Builder that created this param, so setter calls on that Builder change what
   * getLaunchIntent() later builds, even after build() has returned.
   */
  private final LIMLaunchIntent.Builder launchIntentBuilder;

  /**
   * Not final because ChatParam.Builder.context() assigns it directly. It stays null if that
   * setter is never called, and ChatManager passes it to launch as it is.
   */
  private Context context;

  /**
   * Takes the builder by reference rather than a finished intent, which is what lets later setter
   * calls still take effect.
   */
  private ChatParam(LIMLaunchIntent.Builder builder) {
    this.launchIntentBuilder = builder;
  }

  /**
   * Calls build() on the shared builder each time it is invoked. ChatManager calls this inside its
   * try block, so an exception here is printed there rather than reaching the caller.
   */
  public LIMLaunchIntent getLaunchIntent() {
    return launchIntentBuilder.build();
  }


  /**
   * Returns null when no Context was set through the Builder.
   */
  public Context getContext() {
    return context;
  }

  /**
   * Fluent builder. Each Builder owns exactly one intent builder and one ChatParam, both created
   * when the Builder is constructed.
   */
  public static class Builder {

    /**
     * Created per Builder instance, so two Builders never share menu items or other settings.
     */
    private final LIMLaunchIntent.Builder intentBuilder = LIMLaunchIntent.builder();

    // shares the same intent builder, so every setter below is reflected in the built param
    private final ChatParam chatParam = new ChatParam(intentBuilder);

    /**
     * Returns the same ChatParam on every call and runs no checks. A Builder used again after
     * build() keeps changing the param it already returned, so create a new Builder for each chat
     * screen.
     */
    public ChatParam build() {
      return this.chatParam;
    }

    /**
     * The only setter that bypasses the intent builder. The Context is kept on ChatParam because
     * LIMLaunchIntent.launch takes it as an argument, not as an intent setting.
     */
    public Builder context(Context context) {
      this.chatParam.context = context;
      return this;
    }

    /**
     * From here on, each setter forwards its argument unchanged to the LIMLaunchIntent.Builder and
     * returns this for chaining; checking and interpreting values is left to that builder.
     */
    public Builder setImVersion(int imVersion) {
      this.intentBuilder.setImVersion(imVersion);
      return this;
    }

    public Builder setMessageReceiverEnable(boolean enable) {
      this.intentBuilder.setMessageReceiverEnable(enable);
      return this;
    }

    public Builder setTitle(String title) {
      this.intentBuilder.setTitle(title);
      return this;
    }

    public Builder setLocateMsg(EIMMessage locateMsg) {
      this.intentBuilder.setLocateMsg(locateMsg);
      return this;
    }

    public Builder setSubTitle(String subTitle) {
      this.intentBuilder.setSubTitle(subTitle);
      return this;
    }

    public Builder setCloseButton(Bitmap closeButton) {
      this.intentBuilder.setCloseButton(closeButton);
      return this;
    }

    public Builder setOverflowIcon(Bitmap overflowIcon) {
      this.intentBuilder.setOverflowIcon(overflowIcon);
      return this;
    }

    /**
     * Shorthand for the seven-argument overload with an empty key and MenuType.OTHER, keeping the
     * caller's menuItemData; for example, addMenuItem(3, icon, "Call", true, "x") forwards (3, "",
     * icon, "Call", true, OTHER, "x").
     */
    public Builder addMenuItem(int menuId, Bitmap menuIcon, String await,
        boolean enable, String menuItemData) {
      return this.addMenuItem(menuId, "", menuIcon, await, enable,
          LIMLaunchIntent.MenuType.OTHER, menuItemData);
    }

    /**
     * Same as the overload above, but menuItemData is also an empty string.
     */
    public Builder addMenuItem(int menuId, Bitmap menuIcon, String await,
        boolean enable) {
      return this.addMenuItem(menuId, "", menuIcon, await, enable,
          LIMLaunchIntent.MenuType.OTHER, "");
    }

    /**
     * Key-based variant: it passes -1 as the menu id together with the given key, MenuType.OTHER
     * and empty menuItemData, for callers that identify items by key instead of by number.
     */
    public Builder addMenuItem(String key, Bitmap icon, String text, boolean hidden) {
      return this.addMenuItem(-1, key, icon, text, hidden,
          LIMLaunchIntent.MenuType.OTHER, "");
    }

    /**
     * Forwards to the intent builder's addKeyBoadMenuItem, spelled as that method is, with the
     * key, icon, text and navigation URL as given.
     */
    public Builder addKeyBoardMenuItem(String key, Bitmap icon, String text, String navigateUrl) {
      this.intentBuilder.addKeyBoadMenuItem(key, icon, text, navigateUrl);
      return this;
    }

    /**
     * Delegates directly rather than through the seven-argument addMenuItem, so this class sets no
     * MenuType or key for phone items.
     */
    public Builder addPhoneMenuItem(final int menuId, Bitmap menuIcon, String keyword) {
      this.intentBuilder.addPhoneMenuItem(menuId, menuIcon, keyword);
      return this;
    }

    /**
     * Lets the caller choose the MenuType, while key and menuItemData default to empty strings.
     */
    public Builder addMenuItem(int menuId, Bitmap menuIcon, String await,
        boolean enable, LIMLaunchIntent.MenuType menuType) {
      return this.addMenuItem(menuId, "", menuIcon, await, enable, menuType, "");
    }

    /**
     * Every addMenuItem overload above ends here, so this is the one place where menu items reach
     * the intent builder. Each call adds one item, and this class does not check for duplicate ids
     * or keys.
     */
    public Builder addMenuItem(int menuId, String key, Bitmap menuIcon, String await,
        boolean enable, LIMLaunchIntent.MenuType menuType, String menuItemData) {
      this.intentBuilder.addMenuItem(menuId, key, menuIcon, await, enable, menuType, menuItemData);
      return this;
    }

    /**
     * Adds one extra panel entry identified by key, with its iconKey and label text passed as
     * given.
     */
    public Builder addExtraPanelItem(String key, String iconKey, String text) {
      this.intentBuilder.addExtraPanelItem(key, iconKey, text);
      return this;
    }

    public Builder setCustomData(Bundle customData) {
      this.intentBuilder.setCustomData(customData);
      return this;
    }

    /**
     * This and the other Class-typed setters hand over implementation classes rather than
     * instances; this code never instantiates them.
     */
    public Builder setBannerViewImpl(Class<? extends EIMBannerView> bannerViewImpl) {
      this.intentBuilder.setBannerViewImpl(bannerViewImpl);
      return this;
    }

    public Builder setRailViewImpl(Class<? extends EIMRailView> railViewImpl) {
      this.intentBuilder.setRailViewImpl(railViewImpl);
      return this;
    }

    /**
     * Extra data for the rail view chosen with setRailViewImpl, forwarded as the given Bundle.
     */
    public Builder setRailCustomData(Bundle railCustomData) {
      this.intentBuilder.setRailCustomData(railCustomData);
      return this;
    }

    public Builder setMsgReplyListener(Class<? extends EIMMessageReplyListener> impl) {
      this.intentBuilder.setMsgReplyListener(impl);
      return this;
    }

    public Builder setImageLoaderAdapter(Class<? extends EIMImageLoaderAdapter> impl) {
      this.intentBuilder.setImageLoaderAdapter(impl);
      return this;
    }

    public Builder setMistLoadAdapter(Class<? extends EIMMistParseAdapter> impl) {
      this.intentBuilder.setMistLoadAdapter(impl);
      return this;
    }

    public Builder setAvatorImageLoaderAdapter(Class<? extends EIMAvatorLoaderAdapter> impl) {
      this.intentBuilder.setAvatorImageLoaderAdapter(impl);
      return this;
    }

    public Builder setBitmapLoaderAdapter(Class<? extends EIMBitmapLoaderAdapter> impl) {
      this.intentBuilder.setBitmapLoaderAdapter(impl);
      return this;
    }

    public Builder setMessageAdapter(Class<? extends EIMessageAdapter> impl) {
      this.intentBuilder.setMessageAdapter(impl);
      return this;
    }

    public Builder setMemberStatusListener(Class<? extends EIMemberStatusListener> impl) {
      this.intentBuilder.setMemberStatusListener(impl);
      return this;
    }

    /**
     * The caller's ArrayList reference is passed on as it is.
     */
    public Builder setFixedPhrases(ArrayList<String> commonPhrases) {
      this.intentBuilder.setFixedPhrases(commonPhrases);
      return this;
    }

    public Builder setCustomPhrasesCount(int customPhrasesCount) {
      this.intentBuilder.setCustomPhrasesCount(customPhrasesCount);
      return this;
    }

    public Builder setShowPhrasePanel(boolean showPhrasePanel) {
      this.intentBuilder.setShowPhrasePanel(showPhrasePanel);
      return this;
    }

    public Builder setShowShortCut(boolean show) {
      this.intentBuilder.setShowShortCut(show);
      return this;
    }

    public Builder setShowAtPanel(boolean showAtPanel) {
      this.intentBuilder.setShowAtPanel(showAtPanel);
      return this;
    }

    public Builder setForceShowTitle(boolean forceShowTitle) {
      this.intentBuilder.setForceShowTitle(forceShowTitle);
      return this;
    }

    public Builder setForbiddenInvalid(boolean forbiddenInvalid) {
      this.intentBuilder.setForbiddenInvalid(forbiddenInvalid);
      return this;
    }

    /**
     * The flag and its alert text are forwarded together in a single call.
     */
    public Builder setMessagingEnable(boolean messagingEnable, String alertText) {
      this.intentBuilder.setMessagingEnable(messagingEnable, alertText);
      return this;
    }

    /**
     * Sets which conversation the screen opens: the id, business type and numeric conversation
     * type go to the intent builder in one call.
     */
    public Builder setConversation(String conversationId, String bizType, int conversationType) {
      this.intentBuilder.setConversation(conversationId, bizType, conversationType);
      return this;
    }

    public Builder setIndustryType(String industryType) {
      this.intentBuilder.setIndustryType(industryType);
      return this;
    }

    public Builder setClassLoader(Class<? extends EIMClassLoader> impl) {
      this.intentBuilder.setClassLoader(impl);
      return this;
    }

    public Builder setMenuCallback(Class<? extends EIMMenuCallback> impl) {
      this.intentBuilder.setMenuCallback(impl);
      return this;
    }

    public Builder setLoadPhraseCallback(Class<? extends EIMOperatePhraseCallback> impl) {
      this.intentBuilder.setLoadPhraseCallback(impl);
      return this;
    }

    /**
     * Takes an LIMMenuCallback class, which is a different type from the EIMMenuCallback accepted
     * by setMenuCallback; each is forwarded through its own setter.
     */
    public Builder setLMenuCallback(Class<? extends LIMMenuCallback> impl) {
      this.intentBuilder.setLMenuCallback(impl);
      return this;
    }

    public Builder setPanelCallback(Class<? extends EIMPanelCallback> impl) {
      this.intentBuilder.setPanelCallback(impl);
      return this;
    }

    public Builder setNavigationCallback(Class<? extends EIMNavigationCallback> impl) {
      this.intentBuilder.setNavigationCallback(impl);
      return this;
    }

    public Builder setAvatarCallback(Class<? extends EIMAvatarCallback> impl) {
      this.intentBuilder.setAvatarCallback(impl);
      return this;
    }

    public Builder setPermissionCallback(Class<? extends EIMPermissionsCallback> impl) {
      this.intentBuilder.setPermissionCallback(impl);
      return this;
    }

    public Builder setAvatarExCallback(Class<? extends EIMAvatarExCallback> impl) {
      this.intentBuilder.setAvatarExCallback(impl);
      return this;
    }

    /**
     * The method name matches the intent builder's setter, which this forwards to unchanged.
     */
    public Builder setGroupKickoutAndDissmisCallback(
        Class<? extends EIMGroupKickoutCallback> impl) {
      this.intentBuilder.setGroupKickoutAndDissmisCallback(impl);
      return this;
    }

    public Builder setAnnouncementCallback(Class<? extends EIMAnnouncementCallback> impl) {
      this.intentBuilder.setAnnouncementCallback(impl);
      return this;
    }

    //回调消息列表的事件
    public Builder setMsgCallback(Class<? extends EIMMsgCallback> impl) {
      this.intentBuilder.setMsgCallback(impl);
      return this;
    }

    public Builder setMessageTransmitCallback(Class<? extends EIMMsgTransmitCallback> impl) {
      this.intentBuilder.setMessageTransmitCallback(impl);
      return this;
    }

    //卡片点击后回调实例
    public Builder setCardMessageCallBack(Class<? extends EIMCardMessage> impl) {
      this.intentBuilder.setCardMessageCallBack(impl);
      return this;
    }

    //卡片内容
    public Builder setCardMessageContent(ReminderMessageBean messageContent) {
      this.intentBuilder.setCardMessageContent(messageContent);
      return this;
    }

    /**
     * Forwarded as an int with no range check here, so zero or negative values reach the intent
     * builder unchanged.
     */
    public Builder setRefreshCount(int refreshCount) {
      this.intentBuilder.setRefreshCount(refreshCount);
      return this;
    }

    public Builder setRoleInfo(EIMRoleModel roleInfo) {
      this.intentBuilder.setRoleInfo(roleInfo);
      return this;
    }

    public Builder setShowSelfNickname(boolean showSelfNickname) {
      this.intentBuilder.setShowSelfNickname(showSelfNickname);
      return this;
    }

    public Builder setShowIndicators(boolean showIndicators) {
      this.intentBuilder.setShowIndicators(showIndicators);
      return this;
    }

    /**
     * This timeout and the one below are longs passed on without conversion or range checks, so
     * their unit is whatever the intent builder expects.
     */
    public Builder setNoSendNoticeTimeout(long noSendNoticeTimeout) {
      this.intentBuilder.setNoSendNoticeTimeout(noSendNoticeTimeout);
      return this;
    }

    public Builder setNoReplayNoticeTimeout(long noReplayNoticeTimeout) {
      this.intentBuilder.setNoReplayNoticeTimeout(noReplayNoticeTimeout);
      return this;
    }

    /**
     * The sharding key string is forwarded unchanged; null is not rejected here.
     */
    public Builder setShardingKey(String key) {
      this.intentBuilder.setShardingKey(key);
      return this;
    }

    public Builder setMessageListViewAdapter(Class<? extends EIMMessageListViewAdapter> impl) {
      this.intentBuilder.setMessageListViewAdapter(impl);
      return this;
    }

    public Builder setShopInfo(ShopInfoBean shopInfo) {
      this.intentBuilder.setShopInfo(shopInfo);
      return this;
    }

    /**
     * The method and parameter spellings follow the library's setIMCardOderInfo.
     */
    public Builder setIMCardOderInfo(IMCardOderInfo imCardOderInfo) {
      this.intentBuilder.setIMCardOderInfo(imCardOderInfo);
      return this;
    }

    public Builder setTemplateTextMessage(TemplateTextBean t) {
      this.intentBuilder.setTemplateTextMessage(t);
      return this;
    }

    public Builder setEIMLeaveInfoPhone(Class<? extends EIMLeaveInfoPhone> impl) {
      this.intentBuilder.setEIMLeaveInfoPhone(impl);
      return this;
    }

    /**
     * Free-form extra parameters as a single string, forwarded unchanged. Like every setter here
     * it returns this, so it can end a chain just before build().
     */
    public Builder setExtraParams(String extraParams) {
      this.intentBuilder.setExtraParams(extraParams);
      return this;
    }
  }
}
