/*
 * Builds and drives a chat screen's toolbar: the title area, the navigation and overflow icons,
 * the action and overflow menu items, the tip bubbles attached to those items, and a
 * connection-status label. setup reads everything from the launching Intent. It then picks one
 * title style, creates the menu items whose clicks go to callback classes loaded by name, and
 * registers layout, detach and connection listeners. Tips live in an identity map keyed by
 * MenuItem, which the layout pass, the click handler and a delayed hide all share. destory undoes
 * the subscription and the listener registration that setup made.
 */
package me.ele.im.uikit.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMConnectStatusListener;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.limoo.KeyBoardMenuManager;
import me.ele.im.limoo.PhoneMenuManager;
import me.ele.im.limoo.activity.LIMMenuCallback;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMLaunchIntent;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.EIMMenuCallback;
import me.ele.im.uikit.EIMNavigationCallback;
import me.ele.im.uikit.EIMemberStatusListener;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.negativerating.NegativeRatingManager;
import me.ele.im.uikit.text.ProgressText;

import p.r.o.x.y.PrivacyApi;

public class MenuController {

    private static final String TAG = "MenuController";
    /**
     * The toolbar whose menu, navigation icon and child views this controller changes; every view
     * lookup below is scoped to it.
     */
    private final Toolbar toolbar;
    /**
     * Held weakly so the controller does not keep the screen alive; get() can return null once the
     * activity is gone.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily by updateTitle the first time a non-empty member list arrives, then reused;
     * updateMemberIcons does nothing while it is null.
     */
    private NavBarMemberIconsViewController memberIconsViewController = null;
    private EIMImageLoaderAdapter imageLoader;

    /**
     * Container for whichever custom title view setup chooses; it is hidden while progressText
     * shows connection state, and the reverse.
     */
    private FrameLayout frameLayout;
    private String mConversationId;
    private EIMMenuCallback menuCallback;
    private LIMMenuCallback lmenuCallback;
    private EIMemberStatusListener memberStatusListener;
    /**
     * Keyed by identity so a tip is found from the exact MenuItem object returned by menu.add.
     * Entries are removed when the item is clicked or when the auto-hide timer fires, so each tip
     * is shown only until then.
     */
    private IdentityHashMap<MenuItem, MenuTipsView> menuTipsMap;
    private EIMNavigationCallback navigationCallback;
    private String eimUserId;
    /**
     * Optional extra data that is merged into the extras of every later menu click, overriding
     * custom-data keys with the same name.
     */
    private Bundle bannerBundle;
    /**
     * Subscription to the member list, kept so destory can cancel it if it is still running.
     */
    private Disposable memberDisposable;
    private ProgressText progressText;
    /**
     * Swaps the title area for a status label while the connection is not up. Registered at the
     * end of setup and removed in destory.
     */
    private EIMConnectStatusListener connectStatusListener = new EIMConnectStatusListener() {
        @Override
        public String getUserId() {
            return eimUserId;
        }

        @Override
        public void onRawConnectionStatus(String eimUserId, int rawConnectionStatus) {
            // not used
        }

        @Override
        public void onConnecting(String eimUserId) {
            // A spinning progress label replaces the title while connecting.
            progressText.setText("连接中");
            progressText.setVisibility(View.VISIBLE);
            progressText.setIsProgress(true);
            frameLayout.setVisibility(View.GONE);
        }

        @Override
        public void onConnected(String eimUserId) {
            progressText.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDisconnected(String eimUserId) {
            // A disconnect is ignored while the user still counts as logged in, so a short drop
            // does not replace the title with the static status label.
            if (EIMManager.isLogin(MenuController.this.eimUserId)) {
                return;
            }
            progressText.setText("未连接");
            progressText.setVisibility(View.VISIBLE);
            progressText.setIsProgress(false);
            frameLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Both views must exist in the toolbar layout; setup later casts frameLayout's layout params
     * to MarginLayoutParams.
     */
    public MenuController(Toolbar toolbar) {
        this.toolbar = toolbar;
        frameLayout = toolbar.findViewById(R.id.toolbar_layout_custom);
        progressText = toolbar.findViewById(R.id.toolbar_progress_text);
    }

    private boolean isForceShowTitle(Intent intent) {
        // A null intent counts as not forced.
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("me.ele.im.extra.be.force.show.TITLE", false);
    }

    /**
     * True only for a non-empty image URL extra; null or empty means no image title.
     */
    private boolean isShowImage(Intent intent) {
        if (intent == null) {
            return false;
        }

        String imageUrl = intent.getStringExtra("me.ele.im.extra.bar.image.url");
        return !TextUtils.isEmpty(imageUrl);
    }

    private String getShowImage(Intent intent) {
        if (intent == null) {
            return "";
        }

        return intent.getStringExtra("me.ele.im.extra.bar.image.url");
    }

    /**
     * Reads from the conversation that EIMConvManager currently holds, not from the intent; an
     * empty tag is reported as null so callers need only one test.
     */
    private String getGroupTag() {
        EIMConversation eimConversation = EIMConvManager.getInstance().getConversation();
        if (eimConversation != null) {
            String groupTag = eimConversation.getGroupTag();
            if (!TextUtils.isEmpty(groupTag)) {
                return groupTag;
            }
        }

        return null;
    }

    private String getGroupName() {
        EIMConversation eimConversation = EIMConvManager.getInstance().getConversation();
        if (eimConversation != null) {
            return eimConversation.getName();
        }

        return null;
    }

    /**
     * Inflates the tag-plus-title layout into frameLayout. Example: tag "ABCDEF" shows "ABCD". A
     * 9-character title shrinks both fonts (title 16sp, tag 10sp) and is not cut. A 12-character
     * title also shrinks and shows its first 10 characters plus "...".
     */
    private void showGroupTag(Activity activity, String groupTag, Intent intent) {
        if (activity == null || TextUtils.isEmpty(groupTag) || intent == null) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.im_view_toolbar_custom_title2, frameLayout, false);
        frameLayout.addView(view);

        TextView groupTagView = view.findViewById(R.id.group_tag);
        String displayText = groupTag.length() > 4 ? groupTag.substring(0, 4) : groupTag;
        groupTagView.setText(displayText);

        TextView title = view.findViewById(R.id.title);
        String strTitle = intent.getStringExtra("me.ele.im.extra.TITLE");
        // Falls back to the conversation name when the intent gives no title; if both are empty
        // the title view is hidden and only the tag shows.
        if (TextUtils.isEmpty(strTitle)) {
            strTitle = getGroupName();
        }

        if (TextUtils.isEmpty(strTitle)) {
            title.setVisibility(View.GONE);
        } else {
            if (strTitle.length() > 8) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                groupTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            strTitle = strTitle.length() > 10 ? strTitle.substring(0, 10) + "..." : strTitle;
            title.setText(strTitle);
        }
    }

    /**
     * Reports that the back button was shown, using the same tracking code as the back click
     * below.
     */
    private void UTExposureBack(View view) {
        EIMUTManager.getInstance()
                .trackExposureView(view, "IM", "Expo_IM_exit",
                        String.format("%s.%s.%s", "bx24059", "cx90139", "dx89019"),
                        EIMUTManager.getDefaultMap(mConversationId));
    }

    private void UTClickBack(View view) {
        EIMUTManager.getInstance()
                .trackClickEvent(view, "IM", "Click_IM_exit",
                        String.format("%s.%s.%s", "bx24059", "cx90139", "dx89019"),
                        EIMUTManager.getDefaultMap(mConversationId));
    }

    /**
     * Adds the clicked item's title as the biz-type field to the default tracking map for this
     * conversation.
     */
    private void UTClickMenu(View view, int position, String bizType) {
        Map<String, String> defaultMap = EIMUTManager.getDefaultMap(mConversationId);
        defaultMap.put("limoo_biztype_ext", bizType);
        EIMUTManager.getInstance()
                .trackClickEvent(view, "IM", "Click_IM_moremenu",
                        String.format("%s.%s.%s", "bx24059", "cx90155", "dx89035"),
                        defaultMap);
    }

    /**
     * Must run once, after construction and before the other public methods, because it sets the
     * activity reference, the callbacks and the ids they rely on. Only the first block handles a
     * null intent; later steps read the intent directly.
     */
    public void setup(final Activity activity, final Intent intent, final MemberManager memberManager, boolean
            keyBoardHasMute) {
        EIMLogUtil.i(TAG, "setup start");
        activityRef = new WeakReference<>(activity);
        // The class loader comes from the activity's system services under a custom name; if it is
        // absent, setupMemberStatusListener gets null and returns null through its catch.
        final EIMClassLoader loader = (EIMClassLoader) activityRef.get().getSystemService("me.ele.im.service.CLASS_LOADER");
        memberStatusListener = setupMemberStatusListener(intent, loader);
        imageLoader = (EIMImageLoaderAdapter) activity.getSystemService("me.ele.im.service.IMAGE_LOADER");

        // With no intent, the ids come from the current conversation and the current user instead.
        if (intent != null) {
            mConversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
            eimUserId = intent.getStringExtra("me.ele.im.extra.EIM_USER_ID");
        } else {
            mConversationId = EIMConvManager.getInstance().getCid();
            eimUserId = EIMUserManager.INT().getCurrentUserId();
        }

        // Stretches the custom title container across the toolbar with no side margins, and the
        // zero content inset below removes the gap after the navigation icon.
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        marginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.rightMargin = 0;
        frameLayout.setLayoutParams(marginLayoutParams);

        toolbar.setContentInsetStartWithNavigation(0);

        // Exactly one title style is used, in this priority: conversation group tag, then an image
        // URL, then a forced plain title, else member icons loaded in the background.
        final String groupTag = getGroupTag();
        if (!TextUtils.isEmpty(groupTag)) {
            showGroupTag(activity, groupTag, intent);
        } else if (isShowImage(intent)) {
            String showImage = getShowImage(intent);
            if (!TextUtils.isEmpty(showImage)) {
                // Inflated without a parent; the icon is then found through the toolbar. With no
                // image loader the layout is added but no image is loaded.
                View view = LayoutInflater.from(activity).inflate(R.layout.im_view_toolbar_icon, null);
                frameLayout.addView(view);
                ImageView titleIcon = (ImageView) toolbar.findViewById(R.id.toolbar_layout_icon);
                if (imageLoader != null) {
                    imageLoader.loadImage(showImage, titleIcon, new EIMImageLoaderAdapter.Quality(540, 108), 0);
                }
            }
        } else if (isForceShowTitle(intent)) {
            inflateTitleBarAndUpdate(activity, intent);
        } else {
            // Loads member infos on an IO thread and builds the title on the main thread; a load
            // error falls back to the plain text title.
            memberManager.getMemberInfos()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MemberInfo>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            memberDisposable = d;
                        }

                        @Override
                        public void onNext(List<MemberInfo> memberInfos) {
                            updateTitle(memberManager, intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            inflateTitleBarAndUpdate(activity, intent);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        final Resources resources = activity.getResources();

        // An icon in the close-button bundle replaces the default back arrow.
        Bundle closeBundle = intent.getBundleExtra("me.ele.im.extra.CLOSE_BUTTON");
        Bitmap closeIcon = null;
        if (closeBundle != null) {
            closeIcon = closeBundle.getParcelable("me.ele.im.action.ICON");
        }

        if (closeIcon != null) {
            Drawable icon = new BitmapDrawable(resources, closeIcon);
            toolbar.setNavigationIcon(icon);
        } else {
            toolbar.setNavigationIcon(R.drawable.im_ic_nav_back);
        }

        // The same custom-data bundle is passed to the class loader for every callback class it
        // loads.
        final Bundle extras = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        navigationCallback = getNavigationCallback(loader, intent, extras);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    UTClickBack(v);
                    Utils.hideKeyboard(v);
                    if (navigationCallback != null) {
                        navigationCallback.onNavigationClick(v.getContext(), activity);
                    } else {
                        if (activityRef.get() != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activityRef.get().finishAfterTransition();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        UTExposureBack(toolbar);

        Bitmap overflowIcon = intent.getParcelableExtra("me.ele.im.extra.OVERFLOW_ICON");

        if (overflowIcon != null) {
            Drawable drawable = new BitmapDrawable(resources, overflowIcon);
            toolbar.setOverflowIcon(drawable);
        } else {
            toolbar.setOverflowIcon(ContextCompat.getDrawable(activity, R.drawable.im_ic_action_overflow));
        }

        // The title passed to NegativeRatingManager has one fixed word replaced with another; the
        // title shown in the toolbar is not changed here.
        String title = intent.getStringExtra("me.ele.im.extra.TITLE");
        if (!TextUtils.isEmpty(title) && title.contains("沟通")) {
            title = title.replace("沟通", "顾客");
        }

        NegativeRatingManager.getInstance().setNickName(title);

        // Order here fixes the menu item ids. When present, the mute item comes first at index 0,
        // followed by the intent's items in order.
        ArrayList<Bundle> menuItems = new ArrayList<>();

        KeyBoardMenuManager.getInstance().setHideMenu(false);
        try {
            if (keyBoardHasMute) {
                // Any failure while building the mute item, such as no current conversation, is
                // printed and the mute item is left out.
                EIMConversation conversation = EIMConvManager.getInstance().getConversation();
                boolean muteNotification = conversation.getMuteNotification();
                Bundle bundle = MuteMenu.createMenuItem(resources, muteNotification);
                menuItems.add(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing menu-items extra makes addAll throw; the exception is caught, leaving only
            // the mute item, if any.
            List<Bundle> items = intent.getParcelableArrayListExtra("me.ele.im.extra.MENU_ITEMS");
            menuItems.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyBoardMenuManager.getInstance().initTitle(menuItems);

        Bundle menuExtras = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        menuCallback = getMenuCallback(loader, intent, menuExtras);
        lmenuCallback = getlMenuCallback(loader, intent, menuExtras);

        int menuCount = menuItems.size();
        final Menu menu = toolbar.getMenu();

        // Each item's list index becomes its MenuItem id, which setMenuView also uses to skip
        // items that already exist.
        for (int i = 0; i < menuCount; i++) {
            final Bundle menuItem = menuItems.get(i);
            setMenuView(activity, menuItem, menuExtras, i, menuItems);
        }

        // Both reflective tweaks change appcompat internals: icons are shown in the overflow
        // popup, and popup rows use this library's item layout.
        makeOptionalIconsVisible(menu);
        int layoutRes = R.layout.im_popup_menu_item;
        setMenuItemLayoutRes(layoutRes);

        // Tips are positioned on every layout pass, because item views only exist and have a place
        // after layout; showTips itself limits how often it runs.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showTips(toolbar);
            }
        });
        toolbar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Hides any visible tips when the toolbar leaves the window, so their popups are
                // not left attached to a detached view.
                if (menuTipsMap != null && !menuTipsMap.isEmpty()) {
                    for (MenuTipsView tipsView : menuTipsMap.values()) {
                        tipsView.hide();
                    }
                }
            }
        });

        EIMManager.addConnectStatusListener(connectStatusListener);
        EIMLogUtil.i(TAG, "setup end");
    }

    /**
     * Chooses the legacy or current text title layout from an intent flag and fills it with the
     * title and subtitle extras. Every exception, including one from a null intent, is swallowed.
     */
    private void inflateTitleBarAndUpdate(Activity activity, Intent intent) {
        try {
            int layoutRes;
            if (intent.getBooleanExtra("me.ele.im.extra.LEGACY_TITLE_BAR", false)) {
                layoutRes = R.layout.im_view_toolbar_custom_title_legacy;
            } else {
                layoutRes = R.layout.im_view_toolbar_custom_title;
            }
            View customTitle = LayoutInflater.from(activity).inflate(layoutRes, null);

            frameLayout.addView(customTitle);
            String title = intent.getStringExtra("me.ele.im.extra.TITLE");
            String subTitle = intent.getStringExtra("me.ele.im.extra.SUB_TITLE");
            setTitle(title, subTitle);
        } catch (Exception e) {
        }
    }

    /**
     * Linear search that returns the first bundle whose type is the call-knight menu type,
     * compared by reference, or null when none matches.
     */
    private Bundle getCallKnightMenuBundle(ArrayList<Bundle> menuItems) {
        int menuCount = menuItems.size();
        for (int i = 0; i < menuCount; i++) {
            Bundle menuItem = menuItems.get(i);
            Serializable serializableType = menuItem.getSerializable("me.ele.im.action.TYPE");
            if (serializableType == EIMLaunchIntent.MenuType.CALL_KNIGHT) {
                return menuItem;
            }
        }
        return null;
    }

    /**
     * Adds one toolbar menu item from a bundle unless an item with id position is already present,
     * which prevents duplicates if setup is called again. Overflow items are never shown as
     * actions; the rest always are.
     */
    private void setMenuView(final Activity activity, final Bundle menuItem, final Bundle menuExtras,
            final int position, final ArrayList<Bundle> menuItems) {
        EIMLogUtil.i(TAG, "setMenuView start index:" + position);
        if (menuItem == null) {
            return;
        }

        final Menu menu = toolbar.getMenu();
        final MenuItem item = menu.findItem(position);
        if (item != null) {
            return;
        }

        final int menuId = menuItem.getInt("me.ele.im.action.ID");
        Bitmap bitmap = menuItem.getParcelable("me.ele.im.action.ICON");
        final String title = menuItem.getString("me.ele.im.action.TITLE");
        boolean overflow = menuItem.getBoolean("me.ele.im.action.OVERFLOW");
        String tips = menuItem.getString("me.ele.im.action.TIPS");
        final String action = menuItem.getString("me.ele.im.action.ACTION");

        MenuItem newItem = menu.add(Menu.NONE, position, Menu.NONE, title);
        newItem.setShowAsAction(overflow ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            newItem.setIcon(drawable);
        }

        // Items that PhoneMenuManager recognises by title are added hidden, so they exist in the
        // menu but do not show.
        if (PhoneMenuManager.getInstance().isMenu(title)) {
            newItem.setVisible(false);
        }

        newItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clicking an item removes its tip for good, not only hides it, so later layout
                // passes will not show it again.
                if (menuTipsMap != null) {
                    MenuTipsView tipsView = menuTipsMap.remove(item);
                    if (tipsView != null && tipsView.isShowing()) {
                        tipsView.hide();
                    }
                }

                // The mute item is handled locally and returns before tracking or any external
                // callback runs.
                if (menuId == MuteMenu.MUTE_ID) {
                    MuteMenu.onMenuClick(item, item.getTitle());
                    return true;
                }

                UTClickMenu(item.getActionView(), position + 1, title);

                // A copy is made so that merging bannerBundle never changes the shared custom-data
                // bundle.
                Bundle extras = null;
                if (menuExtras == null) {
                    extras = new Bundle();
                } else {
                    extras = new Bundle(menuExtras);
                }

                // With no callback at all the click is reported as unhandled by returning false.
                if (menuCallback == null && lmenuCallback == null) {
                    return false;
                }

                if (bannerBundle != null) {
                    extras.putAll(bannerBundle);
                }
                // A non-empty action string goes to the action-based callback; otherwise, or when
                // that callback is missing, the numeric id goes to the other one.
                if (!TextUtils.isEmpty(action) && lmenuCallback != null) {
                    lmenuCallback.onMenuClick(activity, action, extras);
                } else if (menuCallback != null) {
                    menuCallback.onMenuClick(activity, menuId, extras);
                }
                return true;
            }
        });

        // Only items with tip text get a MenuTipsView; the map is created lazily on the first such
        // item.
        if (!TextUtils.isEmpty(tips)) {
            if (menuTipsMap == null) {
                menuTipsMap = new IdentityHashMap<>();
            }

            MenuTipsView tipsView = new MenuTipsView(activity, tips);
            menuTipsMap.put(newItem, tipsView);

        }
        EIMLogUtil.i(TAG, "setMenuView start");
    }

    /**
     * Reads the list held by the MemberManager.INT() singleton, not the passed manager's list. The
     * first non-empty list replaces everything in frameLayout with the icon layout; later calls
     * only rerun setup on the existing controller. An empty list falls back to the plain text
     * title.
     */
    public void updateTitle(MemberManager memberManager, Intent intent) {
        EIMLogUtil.i(TAG, "updateTitle start");
        List<MemberInfo> memberInfos = MemberManager.INT().getMemberList();
        if (memberInfos != null && !memberInfos.isEmpty()) {
            if (memberIconsViewController == null) {
                View customTitle = LayoutInflater.from(activityRef.get()).inflate(R.layout.im_view_toolbar_custom_icon,
                        null);

                frameLayout.removeAllViews();
                frameLayout.addView(customTitle);
                memberIconsViewController = new NavBarMemberIconsViewController((LinearLayout) customTitle);
            }
            memberIconsViewController.setup(activityRef.get(), intent, memberManager, memberStatusListener);
        } else {
            // 直接设置主标题，没有图标
            inflateTitleBarAndUpdate(activityRef.get(), intent);
        }
        EIMLogUtil.i(TAG, "updateTitle end");
    }

    /**
     * Empty or null text clears the view and hides it; other text shows it. A null view is
     * ignored.
     */
    private void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until updateTitle has created the icons controller.
     */
    public void updateMemberIcons(List<MemberInfo> memberInfos) {
        if (memberIconsViewController != null) {
            memberIconsViewController.updateMemberIcons(memberInfos);
        }
    }

    public Bundle getBannerBundle() {
        return bannerBundle;
    }

    public void setBannerBundle(Bundle bannerBundle) {
        this.bannerBundle = bannerBundle;
    }

    /**
     * Finds the views anywhere inside the toolbar, so it works with whichever title layout was
     * inflated. A null title leaves the text unchanged; an empty or null subtitle hides the
     * subtitle view.
     */
    public void setTitle(String title, String subTitle) {
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        TextView subTitleView = (TextView) toolbar.findViewById(R.id.sub_title);
        if (subTitleView != null) {
            if (subTitle != null) {
                subTitleView.setText(subTitle);
            }

            subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Releases what setup and updateTitle created: the icons controller, the pending member
     * subscription and the connection listener.
     */
    public void destory() {
        if (memberIconsViewController != null) {
            memberIconsViewController.destory();
        }

        if (memberDisposable != null && !memberDisposable.isDisposed()) {
            memberDisposable.dispose();
        }

        EIMManager.removeConnectStatusListener(connectStatusListener);
    }

    /**
     * Skips the pass whenever Utils.antiShakeCheck(1000) returns true. Otherwise it hides all
     * tips, then shows each one again next to its current item view.
     */
    private void showTips(Toolbar toolbar) {
        if (Utils.antiShakeCheck(1000)) {
            return;
        }
        if (menuTipsMap == null || menuTipsMap.isEmpty()) {
            return;
        }
        for (MenuItem item : menuTipsMap.keySet()) {
            menuTipsMap.get(item).hide();
        }
        int childNum = toolbar.getChildCount();
        //寻找菜单项
        ActionMenuView actionMenuView = null;
        for (int i = 0; i < childNum; i++) {
            View childView = toolbar.getChildAt(i);
            if (childView instanceof ActionMenuView) {
                actionMenuView = (ActionMenuView) childView;
                break;
            }
        }
        if (actionMenuView == null) {
            return;
        }
        int menuCount = actionMenuView.getChildCount();
        for (int i = 0; i < menuCount; i++) {
            View menuView = actionMenuView.getChildAt(i);
            // Only items shown as actions have an ActionMenuItemView, so tips of overflow items
            // are never shown. getItemData returns the same MenuItem object used as the
            // identity-map key.
            if (menuView instanceof ActionMenuItemView) {
                ActionMenuItemView menuItemView = (ActionMenuItemView) menuView;
                MenuItemImpl item = menuItemView.getItemData();
                MenuTipsView tipsView = menuTipsMap.get(item);
                if (tipsView != null) {
                    tipsView.show(menuItemView);
                    autoHideTips(item);
                }
            }
        }

    }

    /**
     * 自动hide tips定时器
     */
    private void autoHideTips(final MenuItem menuItem) {
        // After two seconds the tip is removed from the map as well as hidden, so later layout
        // passes no longer show it.
        UI.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MenuTipsView tipsView = menuTipsMap.remove(menuItem);
                if (tipsView != null && tipsView.isShowing()) {
                    tipsView.hide();
                }
            }
        }, 2000);
    }

    /**
     * Instantiates the class named in the intent through the custom loader. A blank name or a null
     * loader gives null, while any loading or instantiation failure is rethrown unchecked and
     * aborts setup.
     */
    private EIMNavigationCallback getNavigationCallback(EIMClassLoader loader, Intent intent, Bundle extras) {
        try {
            String callbackClassName = intent.getStringExtra("me.ele.im.extra.NAVIGATION_CALLBACK");
            if (!TextUtils.isEmpty(callbackClassName) && loader != null) {
                Class<?> callbackClass = loader.loadClass(extras, callbackClassName);
                return (EIMNavigationCallback) callbackClass.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return null;
    }

    /**
     * Same loading rules as the navigation callback, for the id-based menu callback.
     */
    private EIMMenuCallback getMenuCallback(EIMClassLoader loader, Intent intent, Bundle extras) {
        try {
            String callbackClassName = intent.getStringExtra("me.ele.im.extra.MENU_CALLBACK");
            if (!TextUtils.isEmpty(callbackClassName) && loader != null) {
                Class<?> callbackClass = loader.loadClass(extras, callbackClassName);
                return (EIMMenuCallback) callbackClass.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return null;
    }

    /**
     * Same loading rules, for the action-based menu callback.
     */
    private LIMMenuCallback getlMenuCallback(EIMClassLoader loader, Intent intent, Bundle extras) {
        try {
            String callbackClassName = intent.getStringExtra("me.ele.im.extra.LMENU_CALLBACK");
            if (!TextUtils.isEmpty(callbackClassName) && loader != null) {
                Class<?> callbackClass = loader.loadClass(extras, callbackClassName);
                return (LIMMenuCallback) callbackClass.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return null;
    }

    /**
     * Calls the hidden MenuBuilder method through PrivacyApi.invoke so overflow rows can show
     * icons; if reflection fails the error is printed and the menu keeps its default look.
     */
    private static void makeOptionalIconsVisible(Menu menu) {
        try {
            Method m = MenuBuilder.class.getDeclaredMethod(
                    "setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            PrivacyApi.invoke(m, menu, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a static appcompat field, so the row layout applies to every MenuAdapter in the
     * process, not only this toolbar's popup.
     */
    private static void setMenuItemLayoutRes(int layoutRes) {
        try {
            Field field = MenuAdapter.class.getDeclaredField("ITEM_LAYOUT");
            field.setAccessible(true);
            field.set(null, layoutRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the callback getters, failures here, such as a null loader, are printed and give null
     * rather than being rethrown.
     */
    private EIMemberStatusListener setupMemberStatusListener(Intent intent, EIMClassLoader loader) {
        String className = intent.getStringExtra("me.ele.im.extra.MEMBER_STATUS_ADAPTER");
        Bundle extras = intent.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        try {
            Class<?> clazz = loader.loadClass(extras, className);
            return (EIMemberStatusListener) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Delegates to KeyBoardMenuManager with this toolbar and the given conversation id.
     */
    public void refreshKeyBoardMenu(String mConversationId) {
        KeyBoardMenuManager.getInstance().refreshMenu(toolbar, mConversationId);
    }

    /**
     * Delegates to PhoneMenuManager, which uses this toolbar to show the phone menu for the given
     * bundle.
     */
    public void showPhoneMenu(Bundle phoneNumber) {
        PhoneMenuManager.getInstance().showMenu(phoneNumber, toolbar);
    }
}
