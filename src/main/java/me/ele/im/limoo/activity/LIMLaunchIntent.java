/*
 * Builds and fires the Intent that opens LIMActivity, or a caller-supplied subclass of it. The
 * nested Builder writes most settings straight into a single Intent as extras, keyed by fixed
 * strings. Menu, long-click and panel entries are held in separate lists until build() copies them
 * in and rejects a missing conversation ID. The resulting LIMLaunchIntent keeps that Builder; its
 * launch methods check the device ABI, set the component and task flag, and start the activity. A
 * process-wide static listener lets updateCustomData hand fresh bundles to whoever registered it.
 */
package me.ele.im.limoo.activity;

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
import me.ele.im.base.material.EIMMaterialLoader;
import me.ele.im.base.message.EIMMessageQueryArgs;
import me.ele.im.base.mist.EIMMistParseAdapter;
import me.ele.im.base.phrase.EIMOperatePhraseCallback;
import me.ele.im.base.rank.EIMUserRankLoader;
import me.ele.im.base.recognizer.EIMSpeechRecognizerLoader;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.DeviceUtil;
import me.ele.im.limoo.PhoneMenuManager;
import me.ele.im.limoo.member.EIMAvatorLoaderAdapter;
import me.ele.im.limoo.messagereply.EIMMessageReplyListener;
import me.ele.im.uikit.BaseIMActivity;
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
import me.ele.im.uikit.EIMPopUpCallBack;
import me.ele.im.uikit.EIMRailView;
import me.ele.im.uikit.EIMTrackerCallback;
import me.ele.im.uikit.EIMemberStatusListener;
import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.ServiceNotConnectException;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.message.callback.EIMMsgCallback;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.IMCardOderInfo;
import me.ele.im.uikit.message.model.ReminderMessageBean;
import me.ele.im.uikit.message.model.ShopInfoBean;
import me.ele.im.uikit.message.model.TemplateTextBean;
import me.ele.im.uikit.message.window.LongClickMenuItem;
import me.ele.im.uikit.message.window.LongClickMenuItemCallBack;
import me.ele.im.uikit.shortcut.EIMShortCutClickListener;

public class LIMLaunchIntent {

    /**
     * Public keys, so other code can read the same extras: setRailViewImpl and setRailCustomData
     * write the first two, and setMsgReplyListener writes MESSAGE_REPLY_STATUS.
     */
    public static final String EXTRA_RAIL_VIEW_IMPL = "me.ele.im.extra.RAIL_VIEW_IMPL";
    public static final String EXTRA_RAIL_DATA = "me.ele,im.extra.RAIL_DATA";
    public static final String MESSAGE_REPLY_STATUS = "me.ele,im.msg.extra.reply.status";
    /**
     * Static, so one listener serves every LIMLaunchIntent in the process; it is written by
     * setUpdateCustonBundleListener and read by updateCustomData.
     */
    private static BaseIMActivity.IUpdateCustonBundleListener mUpdateCustonBundleListener;

    /**
     * Every intent method returns this builder's own Intent object and changes it in place, so
     * repeated calls keep editing the same Intent.
     */
    private Builder mBuilder;

    protected static void setUpdateCustonBundleListener(
            BaseIMActivity.IUpdateCustonBundleListener UpdateCustonBundleListener) {
        LIMLaunchIntent.mUpdateCustonBundleListener = UpdateCustonBundleListener;
    }

    /**
     * Forwards the bundle only when both the bundle and a registered listener exist; for example,
     * a null bundle returns false without calling the listener. The method is static synchronized,
     * so concurrent callers deliver one bundle at a time.
     */
    public static synchronized boolean updateCustomData(Bundle bundle) {
        if (bundle != null && mUpdateCustonBundleListener != null) {
            mUpdateCustonBundleListener.onUpdateIntent(bundle);
            return true;
        }
        return false;
    }

    private LIMLaunchIntent(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Order is ABI check, log, then an Intent carrying NEW_TASK and the given class, started with
     * the Builder options if any. On an unsupported device it returns quietly after the toast and
     * does not throw.
     */
    public void launch(Context ctx, Class<? extends LIMActivity> cls) throws ServiceNotConnectException {
        if (!checkRequirement(ctx)) {
            return;
        }
        LogMsg.buildMsg("EIMLaunchIntent launch").submit();
        startActivity(ctx, intent(ctx, cls));
    }

    /**
     * Adds NEW_TASK only for non-Activity contexts. It calls ctx.startActivity directly, so the
     * Builder options are not applied and no launch log is written.
     */
    public void launchStandard(Context ctx, Class<? extends LIMActivity> cls) throws Exception {
        if (!checkRequirement(ctx)) {
            return;
        }
        ctx.startActivity(intentStandard(ctx, cls));
    }

    /**
     * Same flow as the class-taking launch, with LIMActivity itself as the target.
     */
    public void launch(Context ctx) throws ServiceNotConnectException {
        if (!checkRequirement(ctx)) {
            return;
        }
        LogMsg.buildMsg("EIMLaunchIntent launch").submit();
        startActivity(ctx, intent(ctx));
    }

    /**
     * Targets getLIMActivityClass() through intentStandard; like the other standard launch, it
     * skips the Builder options and the log.
     */
    public void launchStandard(Context ctx) throws ServiceNotConnectException {
        if (!checkRequirement(ctx)) {
            return;
        }
        ctx.startActivity(intentStandard(ctx));
    }

    /**
     * Uses the same always-NEW_TASK Intent as launch(ctx), but writes no log and passes no
     * options.
     */
    public void launchNew(Context ctx) throws ServiceNotConnectException {
        if (!checkRequirement(ctx)) {
            return;
        }
        ctx.startActivity(intent(ctx));
    }

    /**
     * The ctx argument is not consulted; the toast uses the AppContext singleton's context. It
     * returns false, after logging an error and showing the toast, when DeviceUtil rejects the
     * ABI.
     */
    private boolean checkRequirement(Context ctx) {
        if (!DeviceUtil.checkAbiValid()) {
            LogMsg.buildMsg("本机型暂不支持该功能").e().submit();
            UI.showToast(AppContext.singleton().getContext(), "本机型暂不支持该功能");
            return false;
        }
        return true;
    }


    /**
     * A null context or Intent is a no-op. When setOptions supplied a bundle, it goes to the
     * two-argument startActivity as activity options.
     */
    public void startActivity(Context ctx, Intent itt) {
        if (ctx == null || itt == null) {
            return;
        }
        if (mBuilder.options != null) {
            ctx.startActivity(itt, mBuilder.options);
        } else {
            ctx.startActivity(itt);
        }
    }


    /**
     * addFlags ORs bits into the shared Intent, so the flag stays set for later calls. For
     * example, calling intent() and then intentStandard() with an Activity still leaves NEW_TASK
     * on.
     */
    public Intent intent(Context ctx, Class<?> cls) {
        Intent mIntent = mBuilder.mIntent;
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setComponent(new ComponentName(ctx, cls));
        return mIntent;
    }

    /**
     * Started from an Activity, the chat joins the caller's task. Android rejects starting an
     * activity from an Application or Service context without NEW_TASK, so the flag is added in
     * that case.
     */
    public Intent intentStandard(Context ctx, Class<?> cls) {
        Intent mIntent = mBuilder.mIntent;
        if (!(ctx instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mIntent.setComponent(new ComponentName(ctx, cls));
        return mIntent;
    }

    public Intent intent(Context ctx) {
        Intent mIntent = mBuilder.mIntent;
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target is fixed to LIMActivity here, while intentStandard(ctx) asks
        // getLIMActivityClass().
        mIntent.setComponent(new ComponentName(ctx, LIMActivity.class));
        return mIntent;
    }

    public Intent intentStandard(Context ctx) {
        Intent mIntent = mBuilder.mIntent;
        if (!(ctx instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mIntent.setComponent(new ComponentName(ctx, getLIMActivityClass()));
        return mIntent;
    }


    public Class<?> getLIMActivityClass() {
        return LIMActivity.class;
    }


    /**
     * Scalar and class-name settings go into mIntent the moment each setter runs. List-based
     * entries wait in the fields below until build(). Every setter returns this builder so calls
     * can be chained.
     */
    public static class Builder {
        /**
         * This is either the Intent passed to builder(Intent) or a fresh one; a passed Intent is
         * modified in place.
         */
        private final Intent mIntent;
        /**
         * Each list is created on its first add, so null means nothing of that kind was added and
         * build() leaves its extra out.
         */
        private ArrayList<Bundle> mMenuItems;
        private ArrayList<LongClickMenuItem> mLongClickMenus;
        private ArrayList<Bundle> mExtraPanelItems;
        /**
         * Kept out of the Intent; only startActivity uses it, as the activity options bundle.
         */
        private Bundle options;

        public Builder setImVersion(int imVersion) {
            mIntent.putExtra("me.ele.im.extra.IM_VERSION", 2);
            return this;
        }

        public Builder setMessageReceiverEnable(boolean enable) {
            mIntent.putExtra("me.ele.im.extra.MESSAGING_RECEIVER_ENABLE", enable);
            return this;
        }

        /**
         * Private, so instances come only from the static builder() methods.
         */
        private Builder(Intent itt) {
            mIntent = itt == null ? new Intent() : itt;
        }

        public Builder setTitle(String title) {
            mIntent.putExtra("me.ele.im.extra.TITLE", title);
            return this;
        }

        public Builder setLegacyTitleBar(boolean legacy) {
            mIntent.putExtra("me.ele.im.extra.LEGACY_TITLE_BAR", legacy);
            return this;
        }

        public Builder setShowAtRole(String role) {
            mIntent.putExtra("me.ele.im.extra.SHOW_AT_ROLE", role);
            return this;
        }

        /**
         * 场景标记
         */
        public Builder setScene(String scene) {
            mIntent.putExtra("me.ele.im.extra.SCENE", scene);
            return this;
        }

        /**
         * Limoo扩展信息
         */
        public Builder setLimooExt(String limooExt) {
            mIntent.putExtra("me.ele.im.extra.LIMOO_EXT", limooExt);
            return this;
        }

        public Builder setChatType(String chatType) {
            mIntent.putExtra("me.ele.im.extra.CHAT_TYPE", chatType);
            return this;
        }

        public Builder setLocateMsg(EIMMessageQueryArgs queryArgs) {
            mIntent.putExtra("me.ele.im.extra.key_locate_msg", queryArgs);
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            mIntent.putExtra("me.ele.im.extra.SUB_TITLE", subTitle);
            return this;
        }

        /**
         * Wraps the bitmap in a Bundle under the action ICON key, whereas setOverflowIcon puts its
         * bitmap in directly. Either way, the bitmap travels inside the Intent's parcel and adds
         * to its size.
         */
        public Builder setCloseButton(Bitmap mBitmap) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("me.ele.im.action.ICON", mBitmap);
            mIntent.putExtra("me.ele.im.extra.CLOSE_BUTTON", bundle);
            return this;
        }

        public Builder setOverflowIcon(Bitmap bitmap) {
            mIntent.putExtra("me.ele.im.extra.OVERFLOW_ICON", bitmap);
            return this;
        }

        /**
         * Delegates to the seven-argument form with an empty action and type OTHER. The hint flag
         * becomes each bundle's OVERFLOW value.
         */
        public Builder addMenuItem(int id, Bitmap mBitmap, String name, boolean hint, String hintMessage) {
            return this.addMenuItem(id, "", mBitmap, name, hint, MenuType.OTHER, hintMessage);
        }

        public Builder addMenuItem(int id, Bitmap mBitmap, String name, boolean hint) {
            return this.addMenuItem(id, "", mBitmap, name, hint, MenuType.OTHER, "");
        }

        public Builder setTitleBarImageURl(String url) {
            mIntent.putExtra("me.ele.im.extra.bar.image.url", url);
            return this;
        }

        /**
         * Action-based entry: the ID is fixed to -1, and the action string identifies the item
         * instead.
         */
        public Builder addMenuItem(String action, Bitmap mBitmap, String name, boolean hint) {
            return this.addMenuItem(-1, action, mBitmap, name, hint, MenuType.OTHER, "");
        }

        /**
         * Also uses ID -1 and type OTHER, but OVERFLOW is always true. It adds a
         * keyboard-operation key that the other menu bundles lack.
         */
        public Builder addKeyBoadMenuItem(String action, Bitmap mBitmap, String name, String keyboardOpraId) {
            if (mMenuItems == null) {
                mMenuItems = new ArrayList<>();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("me.ele.im.action.ID", -1);
            bundle.putString("me.ele.im.action.ACTION", action);
            bundle.putParcelable("me.ele.im.action.ICON", mBitmap);
            bundle.putString("me.ele.im.action.TITLE", name);
            bundle.putBoolean("me.ele.im.action.OVERFLOW", true);
            bundle.putSerializable("me.ele.im.action.TYPE", MenuType.OTHER);
            bundle.putString("me.ele.im.action.TIPS", "");
            bundle.putString("me.ele.im.action.keyboard.oprate", keyboardOpraId);
            mMenuItems.add(bundle);
            return this;
        }

        /**
         * This bundle has no ACTION key and always has OVERFLOW false. The name is also handed to
         * the PhoneMenuManager singleton right away, even if build() is never called.
         */
        public Builder addPhoneMenuItem(int id, Bitmap mBitmap, String name) {
            if (mMenuItems == null) {
                mMenuItems = new ArrayList<>();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("me.ele.im.action.ID", id);
            bundle.putParcelable("me.ele.im.action.ICON", mBitmap);
            bundle.putString("me.ele.im.action.TITLE", name);
            bundle.putBoolean("me.ele.im.action.OVERFLOW", false);
            bundle.putSerializable("me.ele.im.action.TYPE", MenuType.OTHER);
            bundle.putString("me.ele.im.action.TIPS", "");
            mMenuItems.add(bundle);

            PhoneMenuManager.getInstance().setMenuTitle(name);
            return this;
        }

        public Builder addMenuItem(int id, Bitmap mBitmap, String name, boolean hint, MenuType mType) {
            return this.addMenuItem(id, "", mBitmap, name, hint, mType, "");
        }

        /**
         * Every overload funnels here, except the keyboard and phone variants, which build their
         * own bundles. All entries append to the same list, so the menu order follows the order of
         * the calls. MenuType goes in as a Serializable.
         */
        public Builder addMenuItem(int id, String action, Bitmap mBitmap, String name, boolean hint,
                                   MenuType mType, String hintMessage) {
            if (mMenuItems == null) {
                mMenuItems = new ArrayList<>();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("me.ele.im.action.ID", id);
            bundle.putString("me.ele.im.action.ACTION", action);
            bundle.putParcelable("me.ele.im.action.ICON", mBitmap);
            bundle.putString("me.ele.im.action.TITLE", name);
            bundle.putBoolean("me.ele.im.action.OVERFLOW", hint);
            bundle.putSerializable("me.ele.im.action.TYPE", mType);
            bundle.putString("me.ele.im.action.TIPS", hintMessage);
            mMenuItems.add(bundle);
            return this;
        }

        //add first line text ,secondline text and display text,
        public Builder addLongClickMenuItem(String firstLineText, String secondLineText, String displayText) {
            // If any of the three texts is null or empty, the call is ignored without error and
            // nothing is added.
            if (TextUtils.isEmpty(firstLineText) || TextUtils.isEmpty(secondLineText) || TextUtils.isEmpty(
                    displayText)) {
                return this;
            }
            if (mLongClickMenus == null) {
                mLongClickMenus = new ArrayList<>();
            }
            LongClickMenuItem firstLineMenuItem = new LongClickMenuItem(firstLineText, secondLineText, displayText);
            mLongClickMenus.add(firstLineMenuItem);
            return this;
        }

        /**
         * Unlike most class setters, a null class is ignored here rather than failing on
         * getName().
         */
        public Builder setLongClickMenuItemCallback(Class<? extends LongClickMenuItemCallBack> callback) {
            if (callback != null) {
                mIntent.putExtra("me.ele.im.extra.LONG_CLICK_MENU_ITEM_CALLBACK", callback.getName());
            }
            return this;
        }

        /**
         * Each panel entry is a bundle of three strings: title, action and icon URL. Entries are
         * kept in the order they are added.
         */
        public Builder addExtraPanelItem(String title, String action, String iconurl) {
            if (mExtraPanelItems == null) {
                mExtraPanelItems = new ArrayList<>();
            }
            Bundle bundle = new Bundle();
            bundle.putString("me.ele.im.extra.panel_TEXT", title);
            bundle.putString("me.ele.im.extra.panel_ACTION", action);
            bundle.putString("me.ele.im.extra.panel_ICON", iconurl);
            mExtraPanelItems.add(bundle);
            return this;

        }

        /**
         * Replaces any earlier custom-data bundle. After launch, fresh data can be pushed with
         * updateCustomData instead.
         */
        public Builder setCustomData(Bundle bundle) {
            mIntent.putExtra("me.ele.im.extra.CUSTOM_DATA", bundle);
            return this;
        }

        /**
         * Like the other class setters, this stores only the class name string, not an instance.
         * Passing null throws a NullPointerException from getName().
         */
        public Builder setBannerViewImpl(Class<? extends EIMBannerView> implClass) {
            mIntent.putExtra("me.ele.im.extra.BANNER_VIEW_IMPL", implClass.getName());
            return this;
        }

        public Builder setPopUpCallBack(Class<? extends EIMPopUpCallBack> implClass) {
            mIntent.putExtra("me.ele.im.extra.SHOW_POP", implClass.getName());
            return this;
        }

        public Builder setRailViewImpl(Class<? extends EIMRailView> implClass) {
            mIntent.putExtra(EXTRA_RAIL_VIEW_IMPL, implClass.getName());
            return this;
        }

        public Builder setRailCustomData(Bundle bundle) {
            mIntent.putExtra(EXTRA_RAIL_DATA, bundle);
            return this;
        }

        public Builder setMsgReplyListener(Class<? extends EIMMessageReplyListener> implClass) {
            mIntent.putExtra(MESSAGE_REPLY_STATUS, implClass.getName());
            return this;
        }

        public Builder setImageLoaderAdapter(Class<? extends EIMImageLoaderAdapter> implClass) {
            mIntent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", implClass.getName());
            return this;
        }

        public Builder setMistLoadAdapter(Class<? extends EIMMistParseAdapter> implClass) {
            mIntent.putExtra("me.ele.im.extra.MIST_LOADER_ADAPTER", implClass.getName());
            return this;
        }

        public Builder setAvatorImageLoaderAdapter(Class<? extends EIMAvatorLoaderAdapter> implClass) {
            mIntent.putExtra("me.ele.im.extra.AVATOR_IMAGE_LOADER_ADAPTER", implClass.getName());
            return this;
        }

        public Builder setBitmapLoaderAdapter(Class<? extends EIMBitmapLoaderAdapter> implClass) {
            mIntent.putExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER", implClass.getName());
            return this;
        }

        public Builder setShortCutClickListener(Class<? extends EIMShortCutClickListener> implClass) {
            mIntent.putExtra("me.ele.im.extra.SHORT_CUT_CLICK_LISTENER", implClass.getName());
            return this;
        }

        public Builder setMessageAdapter(Class<? extends EIMessageAdapter> implClass) {
            mIntent.putExtra("me.ele.im.extra.MESSAGE_ADAPTER", implClass.getName());
            return this;
        }

        public Builder setMemberStatusListener(Class<? extends EIMemberStatusListener> implClass) {
            mIntent.putExtra("me.ele.im.extra.MEMBER_STATUS_ADAPTER", implClass.getName());
            return this;
        }

        /**
         * Stored as a String ArrayList extra. Calling it again replaces the earlier list rather
         * than appending to it.
         */
        public Builder setFixedPhrases(ArrayList<String> phrases) {
            mIntent.putStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES", phrases);
            return this;
        }

        public Builder setExtensionBoxLoader(Class<? extends EIMMaterialLoader> implClass) {
            mIntent.putExtra("me.ele.im.extra.EXTENSION_BOX_LOADER", implClass.getName());
            return this;
        }

        public Builder setFixedPhrasesLoader(Class<? extends EIMMaterialLoader> implClass) {
            mIntent.putExtra("me.ele.im.extra.FIXED_PHRASES_LOADER", implClass.getName());
            return this;
        }

        public Builder setToolBarDataLoader(Class<? extends EIMMaterialLoader> implClass) {
            mIntent.putExtra("me.ele.im.extra.TOOL_BAR_LOADER", implClass.getName());
            return this;
        }

        public Builder setSpeechRecognizerDataLoader(Class<? extends EIMSpeechRecognizerLoader> implClass) {
            mIntent.putExtra("me.ele.im.extra.SPEECH_RECOGNIZER_LOADER", implClass.getName());
            return this;
        }

        public Builder setUserRankDataLoader(Class<? extends EIMUserRankLoader> implClass) {
            mIntent.putExtra("me.ele.im.extra.USER_RANK_LOADER", implClass.getName());
            return this;
        }

        /**
         * Stored as an int extra, so readers need getIntExtra.
         */
        public Builder setCustomPhrasesCount(int count) {
            mIntent.putExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", count);
            return this;
        }

        public Builder setShowPhrasePanel(boolean show) {
            mIntent.putExtra("me.ele.im.extra.SHOW_PHRASE_PANEL", show);
            return this;
        }

        public Builder setShowShortCut(boolean show) {
            mIntent.putExtra("me.ele.im.extra.SHOW_SHORT_CUT_BAR", show);
            return this;
        }

        public Builder setShowAtPanel(boolean show) {
            mIntent.putExtra("me.ele.im.extra.SHOW_AT_PANEL", show);
            return this;
        }

        public Builder setInputHint(String inputHint) {
            mIntent.putExtra("me.ele.im.extra.INPUT_HINT_TEXT", inputHint);
            return this;
        }

        public Builder setForceShowTitle(boolean forceShowTitle) {
            mIntent.putExtra("me.ele.im.extra.be.force.show.TITLE", forceShowTitle);
            return this;
        }

        public Builder setForbiddenInvalid(boolean forbiddenInvalid) {
            mIntent.putExtra("me.ele.im.extra.be.Forbidden.Invalid", forbiddenInvalid);
            return this;
        }

        /**
         * Writes both keys together, so the disable text is replaced even when enable is true; a
         * null disableInfo stores null.
         */
        public Builder setMessagingEnable(boolean enable, String disableInfo) {
            mIntent.putExtra("me.ele.im.extra.MESSAGING_ENABLE", enable);
            mIntent.putExtra("me.ele.im.extra.MESSAGING_DISABLE_INFO", disableInfo);
            return this;
        }

        /**
         * The conversationId written here is the value build() insists on. lifeId goes under the
         * EIM_USER_ID key.
         */
        public Builder setConversation(String lifeId, String conversationId, int conversationType) {
            mIntent.putExtra("me.ele.im.extra.EIM_USER_ID", lifeId);
            mIntent.putExtra("me.ele.im.extra.CONVERSATION_ID", conversationId);
            mIntent.putExtra("me.ele.im.extra.CONVERSATION_TYPE", conversationType);
            return this;
        }

        public Builder setIndustryType(String type) {
            mIntent.putExtra("me.ele.im.extra.INDUSTRY_TYPE", type);
            return this;
        }

        @Deprecated
        public Builder setTrackerCallback(Class<? extends EIMTrackerCallback> trackerClass) {
            mIntent.putExtra("me.ele.im.extra.TRACKER_CALLBACK", trackerClass.getName());
            return this;
        }

        public Builder setClassLoader(Class<? extends EIMClassLoader> classLoaderCLass) {
            mIntent.putExtra("me.ele.im.extra.CLASS_LOADER", classLoaderCLass.getName());
            return this;
        }

        public Builder setMenuCallback(Class<? extends EIMMenuCallback> callbackClass) {
            mIntent.putExtra("me.ele.im.extra.MENU_CALLBACK", callbackClass.getName());
            return this;
        }

        public Builder setLoadPhraseCallback(Class<? extends EIMOperatePhraseCallback> callbackClass) {
            mIntent.putExtra("me.ele.im.extra.LOAD_PHRASE_CALLBACK", callbackClass.getName());
            return this;
        }

        public Builder setLMenuCallback(Class<? extends LIMMenuCallback> callbackClass) {
            mIntent.putExtra("me.ele.im.extra.LMENU_CALLBACK", callbackClass.getName());
            return this;
        }

        public Builder setPanelCallback(Class<? extends EIMPanelCallback> panelCallbackClass) {
            mIntent.putExtra("me.ele.im.extra.PANEL_CALLBACK", panelCallbackClass.getName());
            return this;
        }

        public Builder setNavigationCallback(Class<? extends EIMNavigationCallback> naviCallbackClass) {
            mIntent.putExtra("me.ele.im.extra.NAVIGATION_CALLBACK", naviCallbackClass.getName());
            return this;
        }


        public Builder setAvatarCallback(Class<? extends EIMAvatarCallback> avatarCallback) {
            mIntent.putExtra("me.ele.im.extra.AVATAR_CALLBACK", avatarCallback.getName());
            return this;
        }

        public Builder setPermissionCallback(Class<? extends EIMPermissionsCallback> permissionCallback) {
            mIntent.putExtra("me.ele.im.extra.PERMISSION_VIEW_CALLBACK", permissionCallback.getName());
            return this;
        }

        public Builder setAvatarExCallback(Class<? extends EIMAvatarExCallback> avatarCallbackEx) {
            mIntent.putExtra("me.ele.im.extra.AVATAR_CALLBACK_EX", avatarCallbackEx.getName());
            return this;
        }

        public Builder setGroupKickoutAndDissmisCallback(Class<? extends EIMGroupKickoutCallback> groupKickoutCallback) {
            mIntent.putExtra("me.ele.im.extra.GROUP_KICKOUT_CALLBACK", groupKickoutCallback.getName());
            return this;
        }

        public Builder setAnnouncementCallback(Class<? extends EIMAnnouncementCallback> callbackClass) {
            mIntent.putExtra("me.ele.im.extra.ANNOUNCEMNET_CALLBACK_EX", callbackClass.getName());
            return this;
        }

        public Builder setMsgCallback(Class<? extends EIMMsgCallback> callbackClass) {
            mIntent.putExtra("me.ele.im.extra.CUSTOM_MSG_CALLBACK", callbackClass.getName());
            return this;
        }

        public Builder setMessageTransmitCallback(Class<? extends EIMMsgTransmitCallback> implClass) {
            mIntent.putExtra("me.ele.im.extra.MSG_FORWARD_CALLBACK", implClass.getName());
            return this;
        }

        public Builder setCardMessageCallBack(Class<? extends EIMCardMessage> callbackClass) {
            mIntent.putExtra("me.ele.im.extra.CARD_MESSAGE_CLICK", callbackClass.getName());
            return this;
        }

        public Builder setCardMessageContent(ReminderMessageBean msgBean) {
            mIntent.putExtra("me.ele.im.extra.CARD_MESSAGE_CONTENT", msgBean);
            return this;
        }

        /**
         * Stored as an int extra.
         */
        public Builder setRefreshCount(int count) {
            mIntent.putExtra("me.ele.im.extra.REFRESH_COUNT", count);
            return this;
        }

        /**
         * A null model is a no-op, and role extras set earlier stay in place. Otherwise all four
         * role extras are overwritten.
         */
        public Builder setRoleInfo(EIMRoleModel info) {
            if (info == null) {
                return this;
            }

            mIntent.putExtra("me.ele.im.extra.EXTRA_MESSAGE_SELF_SHOW_NAME", info.getSelfShowName());
            mIntent.putExtra("me.ele.im.extra.EXTRA_MESSAGE_OTHER_SHOW_NAME", info.getOtherShowName());
            mIntent.putExtra("me.ele.im.extra.EXTRA_MESSAGE_ROLE_NAME", info.getRoleName());
            mIntent.putExtra("me.ele.im.extra.EXTRA_MESSAGE_ROLE_TYPE", info.getRoleType());

            return this;
        }

        public Builder setShowSelfNickname(boolean show) {
            // Stored as the String "true" or "false", not as a boolean, so readers must fetch it
            // with getStringExtra.
            mIntent.putExtra("imsdk_can_self_show_name", show ? "true" : "false");
            return this;
        }

        public Builder setShowIndicators(boolean show) {
            // Same String encoding as setShowSelfNickname.
            mIntent.putExtra("me.ele.im.extra.EXTRA_CAN_SHOW_INDICATORS", show ? "true" : "false");
            return this;
        }

        /**
         * Stored as a long extra; the matching no-reply timeout below uses the same type.
         */
        public Builder setNoSendNoticeTimeout(long noSendNoticeTimeout) {
            mIntent.putExtra("me.ele.im.extra.EXTRA_NO_SEND_NOTICE_TIMEOUT", noSendNoticeTimeout);
            return this;
        }

        public Builder setNoReplayNoticeTimeout(long noReplayNoticeTimeout) {
            mIntent.putExtra("me.ele.im.extra.EXTRA_NO_REPLAY_NOTICE_TIMEOUT", noReplayNoticeTimeout);
            return this;
        }

        /**
         * 设置业务参数
         */
        public Builder setShardingKey(String shardingKey) {
            mIntent.putExtra("me.ele.im.extra.SHARDING_KEY", shardingKey);
            return this;
        }

        public Builder setMessageListViewAdapter(Class<? extends EIMMessageListViewAdapter> ListViewAdapter) {
            mIntent.putExtra("me.ele.im.extra.MESSAGE_LISTVIEW_ADAPTER ", ListViewAdapter.getName());
            return this;
        }

        public Builder setShopInfo(ShopInfoBean info) {
            mIntent.putExtra("me.ele.im.extra.SHOPINFO_MESSAGE_CONTENT", info);
            return this;
        }

        public Builder setIMCardOderInfo(IMCardOderInfo IMCardOderInfo) {
            mIntent.putExtra("me.ele.im.extra.IMCARDODERINFO_MESSAGE_CONTENT", IMCardOderInfo);
            return this;
        }

        public Builder setTemplateTextMessage(TemplateTextBean TemplateTextBean) {
            mIntent.putExtra("me.ele.im.extra.TEMPLATE_TEXT_MESSAGE_CONTENT", TemplateTextBean);
            return this;
        }

        public Builder setEIMLeaveInfoPhone(Class<? extends EIMLeaveInfoPhone> eIMLeaveInfoPhone) {
            mIntent.putExtra("me.ele.im.extra.LEAVE_INFO_PHONE", eIMLeaveInfoPhone.getName());
            return this;
        }

        /**
         * Stored under a plain "url-params" key rather than the me.ele.im prefix used elsewhere.
         */
        public Builder setExtraParams(String extra) {
            //添加业务参数
            mIntent.putExtra("url-params", extra);
            return this;
        }


        /**
         * Only the last bundle set is kept. Passing null makes startActivity use the one-argument
         * call.
         */
        public Builder setOptions(Bundle options) {
            this.options = options;
            return this;
        }

        /**
         * The lists are copied into the Intent before the conversation check, so a throw still
         * leaves them in a caller-supplied Intent. Menu and panel lists go in whenever they exist;
         * long-click items go in only when at least one exists. Calling build() again re-puts the
         * current lists, and every result shares this builder and its Intent.
         */
        public LIMLaunchIntent build() {
            if (mMenuItems != null) {
                mIntent.putParcelableArrayListExtra("me.ele.im.extra.MENU_ITEMS", mMenuItems);
            }

            if (mLongClickMenus != null && mLongClickMenus.size() > 0) {
                mIntent.putParcelableArrayListExtra("me.ele.im.extra.LONG_CLICK_MENU_ITEMS",
                        mLongClickMenus);
            }

            if (mExtraPanelItems != null) {
                mIntent.putParcelableArrayListExtra("me.ele.im.extra.PANEL_ITEMS", mExtraPanelItems);
            }

            // For example, if setConversation was never called, getStringExtra returns null and
            // TextUtils.isEmpty is true, so an error is logged and a RuntimeException is thrown.
            // An empty ID string fails the same way.
            if (TextUtils.isEmpty(mIntent.getStringExtra("me.ele.im.extra.CONVERSATION_ID"))) {
                LogMsg.buildMsg("conversation Id can not be NULL!!!").e().submit();
                throw new RuntimeException("conversation Id can not be NULL!!!");
            }

            return new LIMLaunchIntent(this);
        }
    }

    /**
     * Starts from a new empty Intent.
     */
    public static Builder builder() {
        return builder(null);
    }

    /**
     * A non-null Intent becomes the Intent that receives every extra, so any extras it already
     * holds are kept unless a setter overwrites the same key.
     */
    public static Builder builder(Intent intent) {
        return new Builder(intent);
    }

    /**
     * Each menu bundle stores one of these under the action TYPE key. Only addMenuItem overloads
     * with an explicit MenuType choose anything other than OTHER.
     */
    public enum MenuType {
        CALL_USER,
        CALL_KNIGHT,
        CALL_NAPOS,
        CALL_EBAI,
        CALL_SERVICE,
        OTHER
    }
}
