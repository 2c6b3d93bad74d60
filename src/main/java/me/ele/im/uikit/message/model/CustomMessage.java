/*
 * Base model for custom card messages. It holds display fields (title, subtitle, icon, background
 * colour, ext), an extra map and two kinds of per-role link lists. getTargetUrl resolves the link
 * to open for the signed-in user's role. It uses urlDispatchModels when that list is non-empty and
 * otherwise uses targetUrls. Both lookups return null when the EIM client configuration is not
 * set.
 */
package me.ele.im.uikit.message.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.entity.MsgTargetUrl2;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.MemberInfo;

public class CustomMessage extends Message {

    protected Map<String, String> extra;
    protected String title;
    protected String subTitle;
    protected String icon;
    /**
     * Package-private so subclasses such as AutoConsultMessage can set it directly in their
     * constructors.
     */
    EIMImageLoaderAdapter.Quality iconQuality;
    protected List<MsgTargetUrl> targetUrls;
    protected List<MsgTargetUrl2> urlDispatchModels;
    protected String bgColor;
    protected String ext;

    CustomMessage(MemberInfo memberInfo, EIMMessage message, int type) {
        super(memberInfo, message, type);
    }

    /**
     * A null extra yields a new empty map on every call, so entries put into that returned map are
     * not kept on the message.
     */
    public Map<String, String> getExtra() {
        return extra == null ? new HashMap<String, String>() : extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconQuality(EIMImageLoaderAdapter.Quality quality) {
        this.iconQuality = quality;
    }

    public List<MsgTargetUrl> getTargetUrls() {
        return targetUrls;
    }

    public void setTargetUrls(List<MsgTargetUrl> targetUrls) {
        this.targetUrls = targetUrls;
    }

    public List<MsgTargetUrl2> getUrlDispatchModels() {
        return urlDispatchModels;
    }

    public void setUrlDispatchModels(List<MsgTargetUrl2> urlDispatchModels) {
        this.urlDispatchModels = urlDispatchModels;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public EIMImageLoaderAdapter.Quality getIconQuality() {
        return iconQuality;
    }

    /**
     * Returns the first targetUrls entry whose role equals the current role's appType, or null.
     * When urlDispatchModels is non-empty it returns getTargetUrl2's result as is and never falls
     * back to targetUrls, even when that result is null.
     */
    public String getTargetUrl() {
        if (EIMClient.getEimConfig() != null) {
            if (urlDispatchModels != null && urlDispatchModels.size() > 0) {
                return getTargetUrl2();
            }
            EIMRoleModel.EIMRoleType role = EIMUserManager.INT().getCurrentRoleType();
            if (role != null && CollectionUtils.isNotEmpty(targetUrls)) {
                for (MsgTargetUrl targetUrl : targetUrls) {
                    if (targetUrl.getRole() == role.appType) {
                        return targetUrl.getUrl();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks urlDispatchModels in order and returns the first match. An entry with no appName
     * matches on role alone. An entry with an appName must also match the current app type name
     * after upper-casing, so an appName of "abc" matches the name "ABC". An earlier entry with no
     * appName wins over a later entry with a matching name.
     */
    public String getTargetUrl2() {
        if (EIMClient.getEimConfig() != null) {
            EIMRoleModel.EIMRoleType role = EIMUserManager.INT().getCurrentRoleType();
            String currentAppName = AppNameTypeManager.getInstance().getCurrentType().name;
            if (role != null && CollectionUtils.isNotEmpty(urlDispatchModels)) {
                for (MsgTargetUrl2 targetUrl : urlDispatchModels) {
                    String appName = targetUrl.getAppName();
                    if (TextUtils.isEmpty(appName)) {
                        if (targetUrl.getRole() == role.appType) {
                            return targetUrl.getUrl();
                        }
                    } else {
                        if (targetUrl.getRole() == role.appType && currentAppName.equals(appName.toUpperCase())) {
                            return targetUrl.getUrl();
                        }
                    }
                }
            }
        }
        return null;
    }
}
