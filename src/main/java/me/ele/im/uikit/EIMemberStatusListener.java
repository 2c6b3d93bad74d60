/*
 * Listener that, given a Bundle, returns member statuses as Status entries pairing an optional
 * user id with a role type and an online, busy or offline state.
 */
package me.ele.im.uikit;

import android.os.Bundle;

import java.util.List;

public interface EIMemberStatusListener {

    public List<Status> onLoad(Bundle bundle);

    public static class Status {

        public String userID;
        public MemberInfo.RoleType roleType;
        public MemberInfo.MemberStatus status;

        /**
         * Leaves userID null; only the role and the status are set.
         */
        public Status(MemberInfo.RoleType roleType, MemberInfo.MemberStatus status) {
            this.roleType = roleType;
            this.status = status;
        }

        public Status(String userID, MemberInfo.RoleType roleType, MemberInfo.MemberStatus status) {
            this.roleType = roleType;
            this.status = status;
            this.userID = userID;
        }

        @Override
        public String toString() {
            return "Status{" +
                    ", roleType=" + roleType +
                    ", status=" + status +
                    '}';
        }
    }
}
