/*
 * Read-only view of a chat group: its id, owning user id, name, type, member list and count,
 * timestamps, and string extension values looked up by key with a fallback.
 */
package me.ele.im.base.group;

import java.util.List;

import me.ele.im.base.entity.EIMGroupMember;

public interface EIMGroup {
    String getEimUserId();
    String getId();
    long getCreateTime();
    String getLocalExt(String key, String defaultValue);
    List<EIMGroupMember> getMemberList();
    int getMemeberCount();
    String getName();
    String getRemoteExt(String key, String defaultValue);
    String getRemotePrivateExt(String key, String defaultValue);
    int getType();
    long getUpdateTime();
}
