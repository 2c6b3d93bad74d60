/*
 * Minimal group that holds only a group id, given at construction, and an owner user id set
 * afterwards; every other getter returns a fixed null or 0 whatever its arguments.
 */
package me.ele.im.base.group;

import java.util.List;

import me.ele.im.base.entity.EIMGroupMember;

public class EIMGroupImpl implements EIMGroup {
    /**
     * Package-private, so code in the same package can read or replace the id directly.
     */
    String groupId;
    private String eimUserId;

    public EIMGroupImpl(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getEimUserId() {
        return eimUserId;
    }

    public void setEimUserId(String eimUserId) {
        this.eimUserId = eimUserId;
    }

    @Override
    public String getId() {
        // A null id is reported as an empty string, so callers never get null from getId.
        return groupId != null ? groupId : "";
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getLocalExt(String key, String defaultValue) {
        return null;
    }

    @Override
    public List<EIMGroupMember> getMemberList() {
        return null;
    }

    @Override
    public int getMemeberCount() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getRemoteExt(String key, String defaultValue) {
        return null;
    }

    @Override
    public String getRemotePrivateExt(String key, String defaultValue) {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public long getUpdateTime() {
        return 0;
    }
}
