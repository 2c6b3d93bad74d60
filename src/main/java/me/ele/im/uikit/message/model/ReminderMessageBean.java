/*
 * Holds the fields of an order-reminder message to be sent and turns them into the extension map
 * that ReminderMessage reads back. The setters return this so they can be chained after the
 * constructor. getMap writes only title, detail, replies and remind_id, passing each through
 * Utils.checkNull, so the name fields stay out of the map.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.ele.im.uikit.internal.Utils;

public class ReminderMessageBean implements Serializable {
    private final String defaultTitle = "催单";
    public String title = "";
    public String detail;
    public String replies = "";//可回复角色
    public boolean isRepled = false;
    public String selfName = "";
    public String otherName = "";
    public String roleName = "";
    public String reminderId = "";

    public ReminderMessageBean(String title, String detail, String replies) {
        // A null or empty title falls back to defaultTitle, so the stored title is never empty.
        if (TextUtils.isEmpty(title)) {
            this.title = defaultTitle;
        } else {
            this.title = title;
        }
        this.detail = detail;
        this.replies = replies;
    }

    public ReminderMessageBean setMessageTitle(String selfName, String otherName, String roleName) {
        this.selfName = selfName;
        this.otherName = otherName;
        this.roleName = roleName;
        return this;
    }

    public ReminderMessageBean setReminderId(String reminderId) {
        this.reminderId = reminderId;
        return this;
    }

    public ReminderMessageBean isRepled(boolean isRepled) {
        this.isRepled = isRepled;
        return this;
    }

    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("title", Utils.checkNull(title));
        map.put("detail", Utils.checkNull(detail));
        map.put("replies", Utils.checkNull(replies));
        map.put("remind_id", Utils.checkNull(reminderId));

        return map;
    }
}
