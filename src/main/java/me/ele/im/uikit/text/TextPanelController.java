/*
 * Keeps the @-mention panel for one conversation filled with the people who can be mentioned.
 * setup builds the panel, reads the conversation id and IM user id from the intent and registers a
 * conversation listener. attach puts the panel into a container and fills it, and a member change
 * reloads member info on an io thread before refilling the panel on the main thread. destory
 * unregisters the listener and disposes the latest reload, so setup must run before attach or
 * destory. parseAtContent is a separate static helper that pulls mentioned names out of sent text.
 */
package me.ele.im.uikit.text;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.im.base.EIMConversationAdapter;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.group.EIMGroup;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.shortcut.OnSendAtTextListener;

public class TextPanelController {

    public static final String TEXT_START_FLAG = "@";
    /**
     * A mention runs from TEXT_START_FLAG to this end marker, which Utils.convertUnicode builds
     * from the escape; parseAtContent needs both flags to find names.
     */
    public static final String TEXT_END_FLAG = Utils.convertUnicode("\\u2004");
    /**
     * Null until setup runs; attach and detach do nothing while it is null.
     */
    private TextAtPanel atPanel;

    private MemberManager memberManager;

    private String mUserId;
    private String conversationId;

    /**
     * Holds only the subscription from the most recent member reload, so that destory can cancel
     * it.
     */
    private Disposable memberDisposable;

    public TextPanelController() {
    }

    public void setup(Context context, Intent intent, MemberManager memberManager, OnSendAtTextListener listener) {
        this.atPanel = new TextAtPanel(context, memberManager);
        this.atPanel.setListener(listener);
        this.memberManager = memberManager;
        // getStringExtra gives null when the caller did not put the extra.
        this.conversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
        this.mUserId = intent.getStringExtra("me.ele.im.extra.EIM_USER_ID");
        addGroupListener();
    }

    public void attach(FrameLayout frameLayout) {
        if (this.atPanel != null) {
            this.atPanel.attachToParent(frameLayout);
            // Each attach refills the names from the member manager's current data.
            updateMemberNames();
        }
    }

    public void detach() {
        if (this.atPanel != null) {
            this.atPanel.detachFromParent();
        }
    }

    /**
     * Requires setup to have run, because it clears the panel's listener without a null check.
     */
    public void destory() {
        removeGroupListener();
        this.atPanel.setListener(null);
        if (this.memberDisposable != null && !this.memberDisposable.isDisposed()) {
            this.memberDisposable.dispose();
        }
    }

    /**
     * 获取被@的人的名字
     */
    public static List<String> parseAtContent(String content) {
        // Null or empty text gives null rather than an empty list, so callers must check for null;
        // text with no complete mention gives an empty list.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // The lazy group stops at the first end marker after each @, so @Ann<end> hi @Bob<end>
        // yields Ann and Bob, and an @ never followed by the marker yields nothing. The backslash
        // makes the regex read the marker literally.
        Pattern pattern = Pattern.compile("\\@(.*?)\\" + TEXT_END_FLAG);
        Matcher matcher = pattern.matcher(content);
        List<String> matchList = new ArrayList<>(3);
        while (matcher.find()) {
            matchList.add(matcher.group(1));
        }
        return matchList;
    }

    /**
     * Registered for mUserId in setup and removed in destory; it reads mUserId only when
     * getEimUserId is called.
     */
    private EIMConversationListener conversationListener = new EIMConversationAdapter() {
        @Override
        public String getEimUserId() {
            return mUserId;
        }

        @Override
        public void onOnRefreshed(List<EIMConversation> conversations) {

        }

        @Override
        public void onMemberChanged(List<EIMConversation> conversations) {
            super.onMemberChanged(conversations);
            // Reloads member info on an io thread, then refills the panel on the main thread,
            // where views can be touched. Failures are printed and reported and never reach the
            // panel.
            memberManager.refreshMemberInfos().doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    // Stored when the reload is subscribed, so destory can dispose it even while
                    // it is still running.
                    memberDisposable = disposable;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Consumer<ArrayList<MemberInfo>>() {
                          @Override
                          public void accept(ArrayList<MemberInfo> memberInfos) throws Exception {
                              updateMemberNames();
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) throws Exception {
                              throwable.printStackTrace();
                              EIMLogManager.getInstance().reportIMError("", throwable);
                          }
                      });
        }

        @Override
        public void onDismiss(List<EIMGroup> groups) {
            super.onDismiss(groups);
            for (EIMGroup group : groups) {
                // When the group behind this conversation is dismissed, the listener removes
                // itself; inside the anonymous class, this is the same object as
                // conversationListener.
                if (conversationId.equals(group.getId())) {
                    EIMManager.removeConversationListener(this);
                }
            }
        }
    };

    /**
     * Picks the panel's entries by group size: a large group offers only robot members under their
     * names, and any other group offers one entry per role under the role's name. An empty result
     * hides the panel instead of showing an empty list.
     */
    private void updateMemberNames() {
        // Group size comes from the shared MemberManager.INT(), while the members themselves come
        // from the instance given to setup.
        if (MemberManager.INT().isLargeGroup()) {
            List<MemberInfo> memberInfoList = memberManager.getRobotsMembers();
            if (memberInfoList == null || memberInfoList.size() == 0) {
                detach();
                return;
            }
            List<TextAtModel> atModels = new ArrayList<>();
            for (MemberInfo memberInfo : memberInfoList) {
                if (memberInfo == null) {
                    continue;
                }
                atModels.add(new TextAtModel(memberInfo.name, new EIMUserId(memberInfo.id, memberInfo.domain)));
            }
            if (CollectionUtils.isEmpty(atModels)) {
                detach();
            } else {
                atPanel.setNames(atModels, true);
            }
        } else {
            List<MemberInfo> memberInfoList = memberManager.getMemberListWithoutMine();
            // A null member list leaves the panel as it is, unlike an empty result, which ends in
            // detach below.
            if (memberInfoList == null) {
                return;
            }
            // keep one member per role name
            Map<String, MemberInfo> roleNameMappingMemberInfo = new HashMap<>();
            for (MemberInfo memberInfo : memberInfoList) {
                if (memberInfo == null) {
                    continue;
                }
                // put overwrites a repeated key, so the last member of each role wins: members A
                // and B with role X and C with role Y leave X to B and Y to C. Members without a
                // role share the empty-string key and are dropped below.
                roleNameMappingMemberInfo.put(memberInfo.roleType != null ? memberInfo.roleType.roleName() : "", memberInfo);
            }
            List<TextAtModel> atModels = new ArrayList<>(roleNameMappingMemberInfo.size());
            // HashMap values come back in no set order, so the entries may not follow the member
            // list's order.
            Collection<MemberInfo> memberInfos = roleNameMappingMemberInfo.values();
            for (MemberInfo memberInfo : memberInfos) {
                if (memberInfo == null) {
                    return;
                }
                if (memberInfo.roleType == null || TextUtils.isEmpty(memberInfo.roleType.roleName())) {
                    continue;
                }
                atModels.add(new TextAtModel(memberInfo.roleType.roleName(), new EIMUserId(memberInfo.id, memberInfo.domain)));
            }
            if (CollectionUtils.isEmpty(atModels)) {
                detach();
            } else {
                atPanel.setNames(atModels, false);
            }
        }
    }

    private void removeGroupListener() {
        EIMManager.removeConversationListener(conversationListener);
    }

    /**
     * Uses mUserId, so it must run after setup has read the intent.
     */
    private void addGroupListener() {
        EIMManager.addConversationListener(this.mUserId, conversationListener);
    }
}
