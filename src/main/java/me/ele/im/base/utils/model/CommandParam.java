/*
 * Holds an operate state and a list of role-specific description texts; each DescText pairs an app
 * name and role type with the text to show.
 */
package me.ele.im.base.utils.model;

import java.util.List;

public class CommandParam {

    /**
     * operate == 0 开放状态
     * operate == 1 禁言状态
     */
    private String operate;

    /**
     * One entry for each app and role combination.
     */
    private List<DescText> desc;

    public String getOperate() {
        return operate;
    }

    public List<DescText> getDesc() {
        return desc;
    }

    public static class DescText {
        private String appName;
        private String roleType;
        private String text;

        public String getAppName() {
            return appName;
        }

        public String getRoleType() {
            return roleType;
        }

        public String getText() {
            return text;
        }
    }
}
