/*
 * Assembles the Intent that opens LIMActivity and then starts it. A caller gets a Builder from
 * builder() and chains setters, each writing one or more extras into the one Intent the Builder
 * owns. build() then attaches any collected menu and panel item lists and rejects a missing
 * conversation id. The resulting EIMLaunchIntent keeps that Builder, and intent() and launch() aim
 * the same Intent at LIMActivity. The public string constants are the extra keys both sides share,
 * and a static listener lets updateCustomData pass a Bundle to whichever object last registered
 * through the protected setter.
 */
package me.ele.im.uikit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessageQueryArgs;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.DeviceUtil;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.limoo.activity.LIMMenuCallback;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.IMCardOderInfo;
import me.ele.im.uikit.message.model.ReminderMessageBean;
import me.ele.im.uikit.message.model.ShopInfoBean;
import me.ele.im.uikit.message.model.TemplateTextBean;

/**
 * Instances come only from Builder.build(), because the constructor is private.
 */
public class EIMLaunchIntent {

    /**
     * KEY_ID through KEY_TIPS name entries inside each per-item Bundle that addMenuItem creates,
     * not top-level Intent extras; KEY_ICON is also reused inside the close-button Bundle.
     */
    public static final String KEY_ID = "me.ele.im.action.ID";
    public static final String KEY_ACTION = "me.ele.im.action.ACTION";
    public static final String KEY_ICON = "me.ele.im.action.ICON";
    public static final String KEY_TITLE = "me.ele.im.action.TITLE";
    public static final String KEY_OVERFLOW = "me.ele.im.action.OVERFLOW";
    public static final String KEY_TYPE = "me.ele.im.action.TYPE";
    public static final String KEY_TIPS = "me.ele.im.action.TIPS";
    public static final String KEY_BOARD_OPERATE_TYPE = "me.ele.im.action.keyboard.oprate";
    /**
     * intent extra key，值为Integer
     */
    public static final String EXTRA_IM_VERSION = "me.ele.im.extra.IM_VERSION";
    /**
     * Every extra in this class that a setter fills from a Class argument holds that class's fully
     * qualified name as a String, written with Class.getName(), not an instance of the class.
     */
    public static final String EXTRA_TRACKER_CALLBACK = "me.ele.im.extra.TRACKER_CALLBACK";
    public static final String EXTRA_IMAGE_LOADER_ADAPTER = "me.ele.im.extra.IMAGE_LOADER_ADAPTER";
    public static final String EXTRA_AVATOR_IMAGE_LOADER_ADAPTER = "me.ele.im.extra.AVATOR_IMAGE_LOADER_ADAPTER";
    public static final String EXTRA_LEGACY_TITLE_BAR = "me.ele.im.extra.LEGACY_TITLE_BAR";
    public static final String EXTRA_MESSAGE_ADAPTER = "me.ele.im.extra.MESSAGE_ADAPTER";
    public static final String EXTRA_MESSAGING_ENABLE = "me.ele.im.extra.MESSAGING_ENABLE";
    /**
     * Written only by setMessagingEnable, in the same call as EXTRA_MESSAGING_ENABLE, so the flag
     * and its text always arrive together.
     */
    public static final String EXTRA_MESSAGING_DISABLE_INFO = "me.ele.im.extra.MESSAGING_DISABLE_INFO";
    public static final String EXTRA_EIM_USER_ID = "me.ele.im.extra.EIM_USER_ID";
    /**
     * The only extra that build() requires; a null or empty value makes build() throw.
     */
    public static final String EXTRA_CONVERSATION_ID = "me.ele.im.extra.CONVERSATION_ID";
    public static final String EXTRA_CONVERSATION_TYPE = "me.ele.im.extra.CONVERSATION_TYPE";
    public static final String EXTRA_INDUSTRY_TYPE = "me.ele.im.extra.INDUSTRY_TYPE";
    public static final String EXTRA_IM_CHAT_TYPE = "me.ele.im.extra.CHAT_TYPE";
    public static final String EXTRA_TITLE = "me.ele.im.extra.TITLE";
    public static final String EXTRA_LEAVE_INFO_PHONE = "me.ele.im.extra.LEAVE_INFO_PHONE";
    public static final String EXTRA_SUB_TITLE = "me.ele.im.extra.SUB_TITLE";
    public static final String EXTRA_CLOSE_BUTTON = "me.ele.im.extra.CLOSE_BUTTON";
    public static final String EXTRA_OVERFLOW_ICON = "me.ele.im.extra.OVERFLOW_ICON";
    public static final String EXTRA_MENU_CALLBACK = "me.ele.im.extra.MENU_CALLBACK";
    public static final String EXTRA_L_MENU_CALLBACK = "me.ele.im.extra.LMENU_CALLBACK";
    /**
     * Holds the ArrayList<Bundle> of menu items, attached by build() only when at least one
     * addMenuItem call was made.
     */
    public static final String EXTRA_MENU_ITEMS = "me.ele.im.extra.MENU_ITEMS";
    public static final String EXTRA_LONG_CLICK_MENU_ITEMS = "me.ele.im.extra.LONG_CLICK_MENU_ITEMS";
    public static final String EXTRA_LONG_CLICK_MENU_ITEM_CALLBACK = "me.ele.im.extra.LONG_CLICK_MENU_ITEM_CALLBACK";
    public static final String EXTRA_BANNER_VIEW_IMPL = "me.ele.im.extra.BANNER_VIEW_IMPL";
    public final static String EXTRA_CUSTOM_DATA = "me.ele.im.extra.CUSTOM_DATA";
    public final static String EXTRA_FIXED_PHRASES = "me.ele.im.extra.FIXED_PHRASES";
    public final static String EXTRA_FIXED_PHRASES_LOADER = "me.ele.im.extra.FIXED_PHRASES_LOADER";
    public final static String EXTRA_CUSTOM_PHRASES_COUNT = "me.ele.im.extra.CUSTOM_PHRASES_COUNT";
    public final static String EXTRA_MEMBER_STATUS_ADAPTER = "me.ele.im.extra.MEMBER_STATUS_ADAPTER";
    public final static String EXTRA_EFS_CREDENTIALS_PROVIDER = "me.ele.im.extra.EFS_CREDENTIALS_PROVIDER";
    public final static String EXTRA_SPEECH_RECOGNIZER_LOADER = "me.ele.im.extra.SPEECH_RECOGNIZER_LOADER";

    public final static String EXTRA_SHOW_PHRASE_PANEL = "me.ele.im.extra.SHOW_PHRASE_PANEL";
    public final static String EXTRA_SHOW_SHORT_CUT_BAR = "me.ele.im.extra.SHOW_SHORT_CUT_BAR";
    public final static String EXTRA_SHORT_CUT_DATA_LOADER = "me.ele.im.extra.SHORT_CUT_DATA_LOADER";
    public final static String EXTRA_SHORT_CUT_CLICK_LISTENER = "me.ele.im.extra.SHORT_CUT_CLICK_LISTENER";
    public final static String EXTRA_SHOW_AT_PANEL = "me.ele.im.extra.SHOW_AT_PANEL";
    public final static String EXTRA_SHOW_AT_ROLE = "me.ele.im.extra.SHOW_AT_ROLE";
    public final static String EXTRA_TOOL_BAR_LOADER = "me.ele.im.extra.TOOL_BAR_LOADER";
    public final static String EXTRA_LOAD_PHRASE_CALLBACK = "me.ele.im.extra.LOAD_PHRASE_CALLBACK";


    /**
     * Holds the ArrayList<Bundle> of extra panel items, attached by build() only when at least one
     * item was added. The three KEY_EXTRA_PANEL_* keys below name the entries inside each of those
     * Bundles.
     */
    public final static String EXTRA_EXTRA_PANEL_ITEMS = "me.ele.im.extra.PANEL_ITEMS";
    public final static String KEY_EXTRA_PANEL_ICON = "me.ele.im.extra.panel_ICON";
    public final static String KEY_EXTRA_PANEL_TEXT = "me.ele.im.extra.panel_TEXT";
    public final static String KEY_EXTRA_PANEL_ACTION = "me.ele.im.extra.panel_ACTION";
    public final static String EXTRA_PANEL_CALLBACK = "me.ele.im.extra.PANEL_CALLBACK";
    /**
     * Unlike the other keys, this one has no package-style prefix, so a reader must look up
     * exactly this string.
     */
    public final static String EXTRA_URL_PARAMS = "url-params";
    public final static String EXTRA_REFRESH_COUNT = "me.ele.im.extra.REFRESH_COUNT";

    public final static String EXTRA_NAVIGATION_CALLBACK = "me.ele.im.extra.NAVIGATION_CALLBACK";

    public final static String EXTRA_MESSAGING_RECEIVER_ENABLE = "me.ele.im.extra.MESSAGING_RECEIVER_ENABLE";

    public final static String EXTRA_MESSAGE_SELF_SHOW_NAME = "me.ele.im.extra.EXTRA_MESSAGE_SELF_SHOW_NAME";
    public final static String EXTRA_MESSAGE_OTHER_SHOW_NAME = "me.ele.im.extra.EXTRA_MESSAGE_OTHER_SHOW_NAME";
    public final static String EXTRA_MESSAGE_ROLE_NAME = "me.ele.im.extra.EXTRA_MESSAGE_ROLE_NAME";
    public final static String EXTRA_MESSAGE_ROLE_TYPE = "me.ele.im.extra.EXTRA_MESSAGE_ROLE_TYPE";
    public final static String EXTRA_AVATAR_CALLBACK = "me.ele.im.extra.AVATAR_CALLBACK";
    public final static String EXTRA_AVATAR_CALLBACK_EX = "me.ele.im.extra.AVATAR_CALLBACK_EX";
    public final static String EXTRA_ANNOUNCEMNET_CALLBACK = "me.ele.im.extra.ANNOUNCEMNET_CALLBACK_EX";

    public final static String EXTRA_BE_FORCE_SHOW_TITLE = "me.ele.im.extra.be.force.show.TITLE";
    public final static String EXTRA_BE_FORBIDDEN_INVALID = "me.ele.im.extra.be.Forbidden.Invalid";

    public final static String EXTRA_SHOW_TITLE_BAR_IMAGE_URL = "me.ele.im.extra.bar.image.url";
    public final static String EXTRA_GROUP_KICKOUT_CALLBACK = "me.ele.im.extra.GROUP_KICKOUT_CALLBACK";
    public final static String EXTRA_MSG_SCHEME_CALLBACK = "me.ele.im.extra.CUSTOM_MSG_CALLBACK";
    public final static String EXTRA_MSG_FORWARD_CALLBACK = "me.ele.im.extra.MSG_FORWARD_CALLBACK";
    public final static String EXTRA_CARD_MESSAGE_CLICK = "me.ele.im.extra.CARD_MESSAGE_CLICK";
    public final static String EXTRA_MIST_LOADER_ADAPTER = "me.ele.im.extra.MIST_LOADER_ADAPTER";
    public final static String EXTRA_BITMAP_LOADER_ADAPTER = "me.ele.im.extra.BITMAP_LOADER_ADAPTER";
    public final static String EXTRA_EXTENSION_BOX_LOADER = "me.ele.im.extra.EXTENSION_BOX_LOADER";
    public final static String EXTRA_CLASS_LOADER = "me.ele.im.extra.CLASS_LOADER";
    public final static String EXTRA_PERMISSION_VIEW_CALLBACK = "me.ele.im.extra.PERMISSION_VIEW_CALLBACK";
    public final static String EXTRA_SHOW_POP = "me.ele.im.extra.SHOW_POP";
    public final static String EXTRA_INPUT_HINT_TEXT = "me.ele.im.extra.INPUT_HINT_TEXT";
    public final static String KEY_LOCATE_MSG = "me.ele.im.extra.key_locate_msg";
    public final static String EXTRA_IM_SCENE = "me.ele.im.extra.SCENE";
    public final static String EXTRA_IM_LIMOO_EXT = "me.ele.im.extra.LIMOO_EXT";
    /**
     * The string ends with a space character, so anything reading this extra has to use this
     * constant rather than retyping the key.
     */
    public final static String EXTRA_MESSAGE_LISTVIEW_ADAPTER = "me.ele.im.extra.MESSAGE_LISTVIEW_ADAPTER ";
    public final static String EXTRA_SHOPINFO_MESSAGE_CONTENT = "me.ele.im.extra.SHOPINFO_MESSAGE_CONTENT";//店铺信息
    public final static String EXTRA_CARD_MESSAGE_CONTENT = "me.ele.im.extra.CARD_MESSAGE_CONTENT";//通知消息
    public final static String EXTRA_IMCARDODERINFO_MESSAGE_CONTENT = "me.ele.im.extra.IMCARDODERINFO_MESSAGE_CONTENT";//订单卡片
    public final static String EXTRA_TEMPLATE_MESSAGE_CONTENT = "me.ele.im.extra.TEMPLATE_TEXT_MESSAGE_CONTENT";//模板消息
    public final static String EXTRA_NO_SEND_NOTICE_TIMEOUT = "me.ele.im.extra.EXTRA_NO_SEND_NOTICE_TIMEOUT"; // 未发消息提醒超时
    public final static String EXTRA_NO_REPLAY_NOTICE_TIMEOUT = "me.ele.im.extra.EXTRA_NO_REPLAY_NOTICE_TIMEOUT";// 未回复提醒超时
    /**
     * setShowIndicators stores the text "true" or "false" under this key, not a boolean, so it
     * must be read as a String extra.
     */
    public final static String EXTRA_CAN_SHOW_INDICATORS = "me.ele.im.extra.EXTRA_CAN_SHOW_INDICATORS";//是否显示标记
    public final static String EXTRA_USER_RANK_LOADER = "me.ele.im.extra.USER_RANK_LOADER";
    /**
     * intent extra key，值为String，分流key
     */
    public final static String EXTRA_SHARDING_KEY = "me.ele.im.extra.SHARDING_KEY";
    /**
     * intent() reads this Builder's mIntent directly, so this object and its Builder share one
     * Intent, and later setter calls on the Builder still change what is launched.
     */
    private Builder mBuilder;

    private EIMLaunchIntent(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Starts LIMActivity with the prepared Intent when the device check passes; otherwise it logs
     * an error and shows a toast and starts nothing.
     */
    public void launch(Context context) throws ServiceNotConnectException {
        if (DeviceUtil.checkAbiValid()) {
            LogMsg.buildMsg("EIMLaunchIntent launch").submit();
            // intent(context) adds FLAG_ACTIVITY_NEW_TASK for contexts that are not Activities,
            // which Android requires when starting an activity from them.
            context.startActivity(intent(context));
        } else {
            LogMsg.buildMsg("本机型暂不支持该功能").e().submit();
            // The toast uses the application context from AppContext, not the context passed in.
            UI.showToast(AppContext.singleton().getContext(), "本机型暂不支持该功能");
        }

    }

    /**
     * Returns the Builder's own Intent rather than a copy, and changes it on every call. For
     * example, a first call with an Application context adds FLAG_ACTIVITY_NEW_TASK, and a later
     * call with an Activity leaves that flag in place, because only addFlags is ever used.
     */
    public Intent intent(Context context) {
        Intent intent = mBuilder.mIntent;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The component is set here and not in the Builder because a ComponentName needs a
        // Context; this replaces any component the Intent had before.
        intent.setComponent(new ComponentName(context, LIMActivity.class));
        return intent;
    }

    /**
     * Static, so one listener is shared by every instance; it stays null until
     * setUpdateCustonBundleListener is called, and each call replaces the previous listener.
     */
    private static BaseIMActivity.IUpdateCustonBundleListener mUpdateCustonBundleListener;

    protected static void setUpdateCustonBundleListener(BaseIMActivity.IUpdateCustonBundleListener mUpdateCustonBundleListener) {
        EIMLaunchIntent.mUpdateCustonBundleListener = mUpdateCustonBundleListener;
    }

    /**
     * Returns false, doing nothing, when the bundle is null or no listener has been registered.
     * Returns true once the bundle has been handed to the listener. It is synchronized on the
     * class, so two concurrent updates reach the listener one at a time.
     */
    public synchronized static boolean updateCustomData(Bundle bundle) {
        if (bundle == null || mUpdateCustonBundleListener == null) {
            return false;
        }
        mUpdateCustonBundleListener.onUpdateIntent(bundle);
        return true;
    }

    /**
     * Stored as a Serializable in each menu item Bundle under KEY_TYPE; every addMenuItem overload
     * that takes no type passes OTHER.
     */
    public enum MenuType {
        CALL_USER,
        CALL_KNIGHT,
        CALL_NAPOS,
        CALL_EBAI,
        CALL_SERVICE,
        OTHER
    }

    /**
     * Each call makes a new Builder with its own empty Intent, so separate launches never share
     * extras.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Every setter writes into this Intent. Calling a setter again with the same key
         * overwrites the earlier value.
         */
        private final Intent mIntent = new Intent();
        /**
         * Created on the first add call; while null, build() adds no list extra for these items.
         */
        private ArrayList<Bundle> mMenuItems;
        private ArrayList<Bundle> mExtraPanelItems;

        private Builder() {
        }

        public Builder setImVersion(int version) {
            mIntent.putExtra(EXTRA_IM_VERSION, version);
            return this;
        }

        public Builder setMessageReceiverEnable(boolean enable) {
            mIntent.putExtra(EXTRA_MESSAGING_RECEIVER_ENABLE, enable);
            return this;
        }

        public Builder setTitle(String title) {
            mIntent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            mIntent.putExtra(EXTRA_SUB_TITLE, subTitle);
            return this;
        }

        /**
         *   定位到指定消息位置
         * @param args
         * @return
         */
        public Builder setLocateMsg(EIMMessageQueryArgs args) {
            mIntent.putExtra(KEY_LOCATE_MSG, args);
            return this;
        }

        /**
         * @param closeButton 会话左上角关闭按钮
         *                    <p>
         *                    EIMLaunchIntent
         *                    .builder()
         *                    .setCloseButton(BitmapFactory.decodeResource(getResources(), R.drawable.xxx))
         *                    .build()
         *                    .launch(this);
         */
        public Builder setCloseButton(Bitmap closeButton) {
            // The close button bitmap is wrapped in a Bundle under KEY_ICON, while setOverflowIcon
            // stores its bitmap directly as the extra, so the two are unpacked differently.
            Bundle data = new Bundle();
            data.putParcelable(KEY_ICON, closeButton);
            mIntent.putExtra(EXTRA_CLOSE_BUTTON, data);
            return this;
        }

        /**
         * @param overflowIcon 设置右上角标题栏图标
         *                     <p>
         *                     EIMLaunchIntent
         *                     .builder()
         *                     .setOverflowIcon(BitmapFactory.decodeResource(getResources(), R.drawable.xxx))
         *                     .build()
         *                     .launch(this);
         */
        public Builder setOverflowIcon(Bitmap overflowIcon) {
            mIntent.putExtra(EXTRA_OVERFLOW_ICON, overflowIcon);
            return this;
        }

        /**
         * Only the class name is stored; passing null throws NullPointerException at getName().
         */
        public Builder setLMenuCallback(Class<? extends LIMMenuCallback> mCallback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_L_MENU_CALLBACK, mCallback.getName());
            return this;
        }

        /**
         * The shorter overloads all forward to the seven-argument form. Id-based ones pass an
         * empty action, the action-based one passes id -1, and any tips or type not given default
         * to "" and MenuType.OTHER.
         */
        public Builder addMenuItem(int id, Bitmap icon, String title, boolean isOverflow, String tips) {
            return addMenuItem(id, "", icon, title, isOverflow, MenuType.OTHER, tips);
        }

        public Builder addMenuItem(int id, Bitmap icon, String title, boolean isOverflow) {
            return addMenuItem(id, "", icon, title, isOverflow, MenuType.OTHER, "");
        }

        /**
         * Id -1 marks an item identified by its action string rather than a numeric id.
         */
        public Builder addMenuItem(String action, Bitmap icon, String title, boolean isOverflow) {
            return addMenuItem(-1, action, icon, title, isOverflow, MenuType.OTHER, "");
        }

        public Builder addMenuItem(int id, Bitmap icon, String title, boolean isOverflow, MenuType type) {
            return addMenuItem(id, "", icon, title, isOverflow, type, "");
        }

        /**
         * Each call appends one Bundle in call order; duplicate ids or actions are not checked, so
         * adding the same item twice gives two entries.
         */
        public Builder addMenuItem(int id, String action, Bitmap icon, String title, boolean isOverflow, MenuType menuType, String tips) {
            if (mMenuItems == null) {
                mMenuItems = new ArrayList<>();
            }

            Bundle data = new Bundle();
            data.putInt(KEY_ID, id);
            data.putString(KEY_ACTION, action);
            data.putParcelable(KEY_ICON, icon);
            data.putString(KEY_TITLE, title);
            data.putBoolean(KEY_OVERFLOW, isOverflow);
            // The enum goes in as Serializable, so the reader gets it back through getSerializable
            // and a cast.
            data.putSerializable(KEY_TYPE, menuType);
            data.putString(KEY_TIPS, tips);

            mMenuItems.add(data);
            return this;
        }

        /**
         * Unlike menu items, the panel icon is a String, not a Bitmap; items keep the order in
         * which they were added.
         */
        public Builder addExtraPanelItem(String text, String action, String icon) {
            if (mExtraPanelItems == null) {
                mExtraPanelItems = new ArrayList<>();
            }
            Bundle data = new Bundle();
            data.putString(KEY_EXTRA_PANEL_TEXT, text);
            data.putString(KEY_EXTRA_PANEL_ACTION, action);
            data.putString(KEY_EXTRA_PANEL_ICON, icon);
            mExtraPanelItems.add(data);
            return this;
        }

        /**
         * 设置自定义数据
         */
        public Builder setCustomData(Bundle customData) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_CUSTOM_DATA, customData);
            return this;
        }

        /**
         * As with the other class setters, only the name is stored, and a null class throws
         * NullPointerException here.
         */
        public Builder setBannerViewImpl(Class<? extends EIMBannerView> bannerViewImpl) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_BANNER_VIEW_IMPL, bannerViewImpl.getName());
            return this;
        }

        public Builder setImageLoaderAdapter(Class<? extends EIMImageLoaderAdapter> adapter) {
            mIntent.putExtra(EXTRA_IMAGE_LOADER_ADAPTER, adapter.getName());
            return this;
        }

        public Builder setBitmapLoaderAdapter(Class<? extends EIMBitmapLoaderAdapter> adapter) {
            mIntent.putExtra(EXTRA_BITMAP_LOADER_ADAPTER, adapter.getName());
            return this;
        }

        public Builder setMessageAdapter(Class<? extends EIMessageAdapter> adapter) {
            mIntent.putExtra(EXTRA_MESSAGE_ADAPTER, adapter.getName());
            return this;
        }

        /**
         * 设置会话成员状态监听器
         *
         * @param listener 成员状态监听器
         */
        public Builder setMemberStatusListener(Class<? extends EIMemberStatusListener> listener) {
            mIntent.putExtra(EXTRA_MEMBER_STATUS_ADAPTER, listener.getName());
            return this;
        }

        /**
         * 设置固定常用语
         *
         * @param list 常用语列表
         * @return
         */
        public Builder setFixedPhrases(ArrayList<String> list) {
            mIntent.putStringArrayListExtra(EXTRA_FIXED_PHRASES, list);
            return this;
        }

        /**
         * 设置自定义常用语个数
         */
        public Builder setCustomPhrasesCount(int count) {
            // The count goes in as an int extra under EXTRA_CUSTOM_PHRASES_COUNT, so it must be
            // read with getIntExtra.
            mIntent.putExtra(EXTRA_CUSTOM_PHRASES_COUNT, count);
            return this;
        }

        /**
         * 是否显示快捷语面板
         */
        public Builder setShowPhrasePanel(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_PHRASE_PANEL, show);
            return this;
        }

        /**
         * 是否显示底部工具条
         *
         * @param show
         * @return
         */
        public Builder setShowShortCut(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_SHORT_CUT_BAR, show);
            return this;
        }

        /**
         * 是否显示@面板
         */
        public Builder setShowAtPanel(boolean show) {
            mIntent.putExtra(EXTRA_SHOW_AT_PANEL, show);
            return this;
        }

        /**
         * 是否强制显示标题栏
         */
        public Builder setForceShowTitle(boolean show) {
            mIntent.putExtra(EXTRA_BE_FORCE_SHOW_TITLE, show);
            return this;
        }

        /**
         * Writes both keys in one call, so the enabled flag always travels with its info text; the
         * text may be null.
         */
        public Builder setMessagingEnable(boolean enable, String info) {
            mIntent.putExtra(EXTRA_MESSAGING_ENABLE, enable);
            mIntent.putExtra(EXTRA_MESSAGING_DISABLE_INFO, info);
            return this;
        }

        /**
         * Stores the id as a String and the type as an int. This is the setter that build()
         * depends on, since it checks EXTRA_CONVERSATION_ID.
         */
        public Builder setConversation(String targetId, int type) {
            mIntent.putExtra(EXTRA_CONVERSATION_ID, targetId);
            mIntent.putExtra(EXTRA_CONVERSATION_TYPE, type);
            return this;
        }

        public Builder setIndustryType(String type) {
            mIntent.putExtra(EXTRA_INDUSTRY_TYPE, type);
            return this;
        }

        /**
         * @param callback
         * @Deprecated 已废弃
         */
        @Deprecated
        public Builder setTrackerCallback(Class<? extends EIMTrackerCallback> callback) {
            mIntent.putExtra(EXTRA_TRACKER_CALLBACK, callback.getName());
            return this;
        }

        /**
         * Stores the class loader's class name, and like the other class setters throws
         * NullPointerException on null.
         */
        public Builder setClassLoader(Class<? extends EIMClassLoader> classLoader) {
            mIntent.putExtra(EXTRA_CLASS_LOADER, classLoader.getName());
            return this;
        }

        public Builder setMenuCallback(Class<? extends EIMMenuCallback> callback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_MENU_CALLBACK, callback.getName());
            return this;
        }

        public Builder setPanelCallback(Class<? extends EIMPanelCallback> callback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_PANEL_CALLBACK, callback.getName());
            return this;
        }

        public Builder setNavigationCallback(Class<? extends EIMNavigationCallback> callback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_NAVIGATION_CALLBACK, callback.getName());
            return this;
        }

        /**
         * 获取头像回调
         *
         * @param callback
         * @return
         */
        public Builder setAvatarCallback(Class<? extends EIMAvatarCallback> callback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_AVATAR_CALLBACK, callback.getName());
            return this;
        }

        public Builder setAvatarExCallback(Class<? extends EIMAvatarExCallback> callback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_AVATAR_CALLBACK_EX, callback.getName());
            return this;
        }

        public Builder setGroupKickoutAndDissmisCallback(Class<? extends EIMGroupKickoutCallback> callback) {
            mIntent.putExtra(EIMLaunchIntent.EXTRA_GROUP_KICKOUT_CALLBACK, callback.getName());
            return this;
        }

        /**
         * 消息回调
         *
         * @param cb
         * @return
         */
        public Builder setMsgCallback(Class<? extends EIMMsgCallback> cb) {
            mIntent.putExtra(EXTRA_MSG_SCHEME_CALLBACK, cb.getName());
            return this;
        }

        public Builder setMessageTransmitCallback(Class<? extends EIMMsgTransmitCallback> cls) {
            mIntent.putExtra(EXTRA_MSG_FORWARD_CALLBACK, cls.getName());
            return this;
        }

        /**
         *设置卡片的点击回调
         *
         * @param cb
         * @return
         */
        public Builder setCardMessageCallBack(Class<? extends EIMCardMessage> cb) {
            mIntent.putExtra(EXTRA_CARD_MESSAGE_CLICK, cb.getName());
            return this;
        }

        /**
         * @see #setCardMessageCallBack 配合该方法，作为卡片消息的点击回调
         */
        public Builder setCardMessageContent(ReminderMessageBean reminderContent) {
            // Stored under a key separate from EXTRA_CARD_MESSAGE_CLICK; the content and the click
            // callback class are set by two independent calls.
            mIntent.putExtra(EXTRA_CARD_MESSAGE_CONTENT, reminderContent);
            return this;
        }

        public Builder setRefreshCount(int expireClearCount) {
            // The value named expireClearCount is stored under EXTRA_REFRESH_COUNT as an int
            // extra.
            mIntent.putExtra(EXTRA_REFRESH_COUNT, expireClearCount);
            return this;
        }

        /**
         * 设置角色信息，为空时忽略
         */
        public Builder setRoleInfo(EIMRoleModel roleModel) {
            // A null model returns at once, leaving any role extras written by an earlier call in
            // place.
            if (roleModel == null) {
                return this;
            }
            // Copies four values out of the model into four separate extras; the model object
            // itself is not put into the Intent.
            mIntent.putExtra(EXTRA_MESSAGE_SELF_SHOW_NAME, roleModel.getSelfShowName());
            mIntent.putExtra(EXTRA_MESSAGE_OTHER_SHOW_NAME, roleModel.getOtherShowName());
            mIntent.putExtra(EXTRA_MESSAGE_ROLE_NAME, roleModel.getRoleName());
            mIntent.putExtra(EXTRA_MESSAGE_ROLE_TYPE, roleModel.getRoleType());

            return this;
        }

        /**
         * 会话列表中,自已发的消息昵称是否显示
         *
         * @return
         */
        public Builder setShowSelfNickname(boolean isShow) {
            // This key is an inline literal with no matching constant in this class, and the value
            // is the String "true" or "false", not a boolean.
            mIntent.putExtra("imsdk_can_self_show_name", isShow ? "true" : "false");

            return this;
        }

        /**
         * 是否显示标记
         *
         * @param isShow
         * @return
         */
        public Builder setShowIndicators(boolean isShow) {
            mIntent.putExtra(EXTRA_CAN_SHOW_INDICATORS, isShow ? "true" : "false");

            return this;
        }

        /**
         * 未发消息提醒的超时设置
         *
         * @param noSendNoticeTimeout
         * @return
         */
        public Builder setNoSendNoticeTimeout(long noSendNoticeTimeout) {
            // Stored as a long extra, so the reader must use getLongExtra; an int read would not
            // find it.
            mIntent.putExtra(EXTRA_NO_SEND_NOTICE_TIMEOUT, noSendNoticeTimeout);
            return this;
        }

        /**
         * 未回复提醒的超时设置
         *
         * @param noReplayNoticeTimeout
         * @return
         */
        public Builder setNoReplayNoticeTimeout(long noReplayNoticeTimeout) {
            // Stored as a long extra like the no-send timeout, under its own key.
            mIntent.putExtra(EXTRA_NO_REPLAY_NOTICE_TIMEOUT, noReplayNoticeTimeout);
            return this;
        }

        /**
         * 设置对外调用分流的key
         *
         * @param shardingKey
         * @return
         */
        public Builder setShardingKey(String shardingKey) {
            // Stored as a String extra under EXTRA_SHARDING_KEY; a null value simply stores null.
            mIntent.putExtra(EXTRA_SHARDING_KEY, shardingKey);
            return this;
        }

        /**
         * 设置消息列表适配器
         *
         * @param listener
         * @return
         */
        public Builder setMessageListViewAdapter(Class<? extends EIMMessageListViewAdapter> listener) {
            // Stores the adapter's class name under EXTRA_MESSAGE_LISTVIEW_ADAPTER, whose key ends
            // with a space.
            mIntent.putExtra(EXTRA_MESSAGE_LISTVIEW_ADAPTER, listener.getName());
            return this;
        }

        /**
         * @param info 店铺信息
         * @return
         */
        public Builder setShopInfo(ShopInfoBean info) {
            mIntent.putExtra(EXTRA_SHOPINFO_MESSAGE_CONTENT, info);
            return this;
        }

        /**
         * 订单卡片
         *
         * @param info 订单信息
         * @return
         */
        public Builder setIMCardOderInfo(IMCardOderInfo info) {
            mIntent.putExtra(EXTRA_IMCARDODERINFO_MESSAGE_CONTENT, info);
            return this;
        }

        /**
         * 模板消息
         *
         * @param bean 消息内容
         * @return
         */
        public Builder setTemplateTextMessage(TemplateTextBean bean) {
            mIntent.putExtra(EXTRA_TEMPLATE_MESSAGE_CONTENT, bean);
            return this;
        }

        /**
         * 拓展参数
         * @param extraParams
         * @return
         */
        public Builder setExtraParams(String extraParams) {
            // Writes to the unprefixed "url-params" key, so readers must use exactly that string.
            mIntent.putExtra(EXTRA_URL_PARAMS, extraParams);
            return this;
        }

        /**
         * Attaches the collected lists, then checks the conversation id, then wraps this Builder.
         * Because the lists are attached only here, menu and panel items may be added at any point
         * before build(), in any order relative to the other setters.
         */
        public EIMLaunchIntent build() {
            if (mMenuItems != null) {
                mIntent.putParcelableArrayListExtra(EXTRA_MENU_ITEMS, mMenuItems);
            }
            if (mExtraPanelItems != null) {
                mIntent.putParcelableArrayListExtra(EXTRA_EXTRA_PANEL_ITEMS, mExtraPanelItems);
            }
            // TextUtils.isEmpty treats a null value and "" alike, so build() throws both when
            // setConversation was never called and when it was called with an empty id.
            if (TextUtils.isEmpty(mIntent.getStringExtra(EXTRA_CONVERSATION_ID))) {
                LogMsg.buildMsg("conversation Id can not be NULL!!!").e().submit();
                // The error is logged before the throw, and the item lists have already been put
                // into the Intent by then.
                throw new RuntimeException("conversation Id can not be NULL!!!");
            }
            // The new instance keeps this Builder rather than a copy, so the Builder's Intent is
            // the one later launched.
            return new EIMLaunchIntent(this);
        }

    }
}
