/*
 * Base for payloads that are sent as custom messages. It carries an extra string map and a list of
 * per-role target URLs. getJson turns the object into JSON with the shared Gson utility, first
 * adding a target entry for the current role when extra holds a non-empty "url".
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.GsonUtils;

public abstract class BaseSendCustomBean implements Serializable {

    protected Map<String, String> extra;
    protected List<MsgTargetUrl> targetUrls;

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public List<MsgTargetUrl> getTargetUrls() {
        return targetUrls;
    }

    public void setTargetUrls(List<MsgTargetUrl> targetUrls) {
        this.targetUrls = targetUrls;
    }

    /**
     * Each call with a non-empty extra "url" appends one MsgTargetUrl for the current role's
     * appType before serializing. Calling it twice therefore leaves two such entries in
     * targetUrls.
     */
    public String getJson() {
        Map<String, String> map = getExtra();
        if (map != null) {
            String url = map.get("url");
            if (!TextUtils.isEmpty(url)) {
                // Creates the list lazily, so a bean without a url in extra serializes with
                // targetUrls left as it was, possibly null.
                if (targetUrls == null) {
                    targetUrls = new ArrayList<>();
                }
                EIMRoleModel.EIMRoleType role = EIMUserManager.INT().getCurrentRoleType();
                MsgTargetUrl targetUrl = new MsgTargetUrl(role.appType, url);
                targetUrls.add(targetUrl);
            }
        }
        return GsonUtils.singleton().toJson(this);
    }
}
