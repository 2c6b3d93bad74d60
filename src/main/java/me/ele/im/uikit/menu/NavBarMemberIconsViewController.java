/*
 * Shows avatars with status dots for up to five members in a navigation-bar LinearLayout, and
 * sends exposure tracking for members. setup must run first. It stores the activity and image
 * loader that addItem needs, and it creates the NavBarMemberIconsProvider, passing it the listener
 * through which member lists come back. Each onMembersUpdate call rebuilds the row from scratch,
 * while updateMemberIcons only forwards new lists to the provider.
 */
package me.ele.im.uikit.menu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMemberStatusListener;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.Utils;

class NavBarMemberIconsViewController {

    private WeakReference<LinearLayout> iconViewRef;
    private WeakReference<Activity> activityRef;
    private NavBarMemberIconsProvider dataProvider;
    private EIMImageLoaderAdapter imageLoader;
    private List<MemberInfo> cacheMemberInfoList = new ArrayList();
    /**
     * Listener given to the provider; its two callbacks do all the icon rendering and exposure
     * tracking in this class.
     */
    private NavBarMemberIconsProvider.OnMembersUpdateListener onMembersUpdateListener = new NavBarMemberIconsProvider.OnMembersUpdateListener() {
        public void onMembersUpdate(List<MemberInfo> memberInfos) {
            // Clearing first makes every update a full replacement: a list of eight members shows
            // the first five icons, and a null list leaves the row empty.
            NavBarMemberIconsViewController.this.clearItems();
            if (memberInfos != null) {
                for(int i = 0; i < memberInfos.size() && i < 5; ++i) {
                    NavBarMemberIconsViewController.this.addItem(memberInfos.get(i));
                }
            }

        }

        // Sends one exposure event for the whole row, then one per member; a null or empty list
        // sends nothing.
        public void onUTData(List<MemberInfo> members) {
            if (members != null && members.size() != 0) {
                try {
                    String cid = EIMConvManager.getInstance().getCid();
                    // The same args map is reused for every event, so each loop pass overwrites
                    // the role key, and the first, row-level event is sent before that key is set.
                    Map<String, String> args = EIMUTManager.getDefaultMap(cid);
                    if (NavBarMemberIconsViewController.this.iconViewRef != null) {
                        EIMUTManager.getInstance().trackExposureView((View)NavBarMemberIconsViewController.this.iconViewRef.get(), "IM", "Expo_IM_role", String.format("%s.%s.%s", "bx24059", "cx81715", "dx89011"), args);
                    }

                    int size = members.size();
                    for(int i = 0; i < size; i++) {
                        MemberInfo info = members.get(i);
                        if (info != null) {
                            String roleStr = "";
                            if (info.roleType != null) {
                                roleStr = info.roleType.roleName();
                            }

                            // The suffix is the one-based list position, so the third member is
                            // tracked as "dx89011_3"; null entries are skipped but still use up
                            // their position.
                            String dxValue = "dx89011_" + (i + 1);
                            args.put("limoo_biztype_ext", roleStr);

                            if (NavBarMemberIconsViewController.this.iconViewRef != null) {
                                EIMUTManager.getInstance().trackExposureView((View)NavBarMemberIconsViewController.this.iconViewRef.get(), "IM", "Expo_IM_role", String.format("%s.%s.%s", "bx24059", "cx81715", dxValue), args);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception while tracking is printed and stops the remaining events for
                    // this list.
                    e.printStackTrace();
                }
            }
        }
    };

    NavBarMemberIconsViewController(LinearLayout linearLayout) {
        this.iconViewRef = new WeakReference(linearLayout);
    }

    void setup(Activity activity, Intent intent, MemberManager membmerManager, EIMemberStatusListener listener) {
        this.activityRef = new WeakReference(activity);
        // The image loader is looked up on the activity under a custom service name; if none is
        // returned, icons are added without images.
        this.imageLoader = (EIMImageLoaderAdapter)activity.getSystemService("me.ele.im.service.IMAGE_LOADER");
        // The provider is created only once, so later setup calls refresh the activity and loader
        // but keep the first intent, manager and listener.
        if (this.dataProvider == null) {
            this.dataProvider = new NavBarMemberIconsProvider(intent, membmerManager, listener, this.onMembersUpdateListener);
        }

    }

    /**
     * Drops the activity and loader, empties the container and releases the provider; once
     * iconViewRef is null, addItem and clearItems no longer touch views.
     */
    void destory() {
        this.activityRef = null;
        this.imageLoader = null;
        if (this.iconViewRef != null) {
            this.iconViewRef.get().destroyDrawingCache();
            this.iconViewRef.get().removeAllViews();
            this.iconViewRef = null;
        }

        if (this.dataProvider != null) {
            this.dataProvider.destory();
        }

    }

    /**
     * Inflates one icon item, sets its status dot, starts the avatar load and appends the item to
     * the container; members that are null or have an empty id are skipped.
     */
    private void addItem(MemberInfo memberInfo) {
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.id)) {
            String url = memberInfo.avatar;
            MemberInfo.MemberStatus status = memberInfo.status;
            if (this.iconViewRef == null) {
                return;
            }

            // Inflated against the container with attachToRoot false, so the item gets layout
            // params from the container, and it is added explicitly later.
            View convertView = LayoutInflater.from(this.activityRef.get()).inflate(R.layout.im_item_nav_icon, this.iconViewRef.get(), false);
            ImageView iconView = (ImageView)convertView.findViewById(R.id.im_nav_icon);
            ImageView statusView = (ImageView)convertView.findViewById(R.id.im_nav_icon_dot);
            // BUSY shows the offline drawable, OFFLINE hides the dot but keeps its space, and a
            // null status leaves the dot as the layout defines it.
            if (status != null) {
                switch(status) {
                    case ONLINE:
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setImageResource(R.drawable.im_member_status_online);
                        break;
                    case OFFLINE:
                        statusView.setVisibility(View.INVISIBLE);
                        break;
                    case BUSY:
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setImageResource(R.drawable.im_member_status_offline);
                }
            }

            int size = Utils.dp2px(this.activityRef.get(), 28.0F);
            EIMImageLoaderAdapter.Quality iconQuality = new EIMImageLoaderAdapter.Quality(size, size);
            if (this.imageLoader != null) {
                this.imageLoader.loadImage(url, iconView, iconQuality, memberInfo.roleType.roleId());
            }

            if (this.iconViewRef != null) {
                this.iconViewRef.get().addView(convertView);
            }

        }
    }

    /**
     * Does nothing until setup has created the provider.
     */
    public void updateMemberIcons(List<MemberInfo> infoList) {
        if (this.dataProvider != null) {
            this.dataProvider.updateMembers(infoList);
        }

    }

    private void clearItems() {
        if (this.iconViewRef != null) {
            this.iconViewRef.get().removeAllViews();
        }

    }



}
