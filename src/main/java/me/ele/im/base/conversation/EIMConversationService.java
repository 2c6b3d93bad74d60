package me.ele.im.base.conversation;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.InvocationFuture;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.message.EIMMessage;

/**
 * Conversation and group operations, scoped by eimUserId so several logged-in users can each keep
 * their own conversation state.
 */
public interface EIMConversationService {

    /**
     * 查询会话信息
     * 只返回会话基本信息，不包含最新消息信息等等。
     */
    InvocationFuture<EIMConversation> queryConversationInfo(String eimUserId, String cid);

    /**
     * 从云端拉会话列表
     * 若需要获取最新消息请使用此方法。
     *
     * @return 返回会话列表是按照tag排序的
     */
    InvocationFuture<List<EIMConversation>> getConversationList(String eimUserId, int count);

    /**
     * 从云端拉会话列表
     * 若需要获取最新消息请使用此方法。
     * <p>
     * 如果从指定去以后的会话列表中，过滤并同步的会话个数达到count，则返回。指定去之前的会话列表不做处理。
     *
     * @param offsetCid 从offsetCid开始获取后面的会话列表
     * @param count     会话数量
     * @return
     */
    InvocationFuture<List<EIMConversation>> getConversationListOffset(String eimUserId, int offsetCid, int count);

    /**
     * 从云端拉会话列表(im1私有，表示一周内活跃的会话)
     * 若需要获取最新消息请使用此方法。
     *
     * @return 返回会话列表是按照tag排序的
     */
    InvocationFuture<List<EIMConversation>> getConversationListEx(String eimUserId, int count);

    /**
     * 从云端拉取所有会话列表
     * 建议使用本地分页的方式进行查看
     */
    InvocationFuture<List<EIMConversation>> getAllConversationList(String eimUserId);

    /**
     * Callback variant that fetches only the conversations whose ids are listed in cids, instead
     * of paging through the whole list.
     */
    void getConversationList(String eimUserId, ArrayList<String> cids, EIMRequestCallback<List<EIMConversation>> callback);

    /**
     * 更新会话的ext信息，
     * 该ext会发送至服务端并更新云端数据，该协议当前不可用，请使用 bulkUpdateRemotePrivateExtByKey 进行ext扩展
     *
     * @param eimConversation
     * @param remoteExt       云端扩展字段，key-value形式保存。
     * @return
     */
    InvocationFuture<Void> updateRemoteExt(EIMConversation eimConversation, Map<String, String> remoteExt);

    /**
     * 更新privateExt
     * 该ext仅与某个user相关，发送至服务端更新云端数据，是一种安全的扩展方式。key训练最大长度为128，value为64*1024
     *
     * @param eimConversation
     * @param privateExt
     * @return
     */
    InvocationFuture<Void> updateRemotePrivateExt(EIMConversation eimConversation, Map<String, String> privateExt);

    /**
     * 使用示例：
     * HashMap<String, HashMap<String, String>> ext = new HashMap<>();
     * HashMap<String, String> chat = new HashMap<>();
     * chat.put("nextId", "xxx");
     * chat.put("preId", "xxxx");
     * ext.put("chat", chat);
     * ext.put(EIMExt.KEY_MESSAGE_NEW, null);
     * bulkUpdateLocalExtensionByKeys(ext);
     * <p>
     * 异步批量更新本地会话ext扩展信息（本地保存，仅当前实例可见）
     * 更新维度为第一层key
     * key长度128，value长度为64*1024.
     *
     * @param updateBundle
     */
    void bulkUpdateLocalExtensionByKeys(String eimUserId, HashMap<String, HashMap<String, String>> updateBundle);

    /**
     * 使用示例：
     * Map<String, String> update = new HashMap<>();
     * update.put("value", value);
     * conversation.updateLocalExt(update);
     * <p>
     * 异步更新会话 ext 信息（本地保存，仅当前实例可见）
     * 更新的是第一层key是value的新值
     * 如果想要更新某个key的值，可以参考 bulkUpdateLocalExtensionByKeys
     * key长度128，value长度为64*1024.
     *
     * @param conversation
     * @param ext
     */
    void updateLocalExt(EIMConversation conversation, Map<String, String> ext);

    /**
     * 更新buzzId
     *
     * @param eimUserId
     * @param cid
     * @param ext
     */
    void updateLocalExtNew(String eimUserId, String cid, Map<String, String> ext);

    /**
     * 置顶（取消）某个会话
     *
     * @param cid
     * @param isTop
     * @param callback
     */
    void setTop(String eimUserId, String cid, boolean isTop, EIMRequestCallback<Long> callback);

    /**
     * 设置当前conversation标识
     *
     * @param cid
     */
    void setCurConversation(String eimUserId, String cid);

    /**
     * 获取所有有未读消息会话的未读数和
     *
     * @param timestamp 历史时间戳（ms），即发送的消息时间小于该时间戳时，计入消息的未读数和
     * @param callback  成功时返回未读数和
     */
    void getUnReadCount(String eimUserId, long timestamp, EIMRequestCallback<Long> callback);

    /**
     * 清除单个会话的未读
     *
     * @param eimUserId
     * @param cid
     * @param conversationType
     */
    void clearUnreadCount(String eimUserId, String cid, EIMConversationTypeEnum conversationType);

    /**
     * 清除所有会话的未读
     *
     * @param eimUserId
     * @param callback
     */
    void clearAllConvsRedPoint(String eimUserId, EIMRequestCallback<Object> callback);

    /**
     * 此方法可以帮助获取会话数量，在查询过程中可能会产生阻塞请注意！！！
     *
     * @return 返回会话ID和最新一条消息，自己主动处理业务类型
     */
    void getConvInfoForMessageCenter(String eimUserId, EIMRequestCallback<Pair<Long, EIMMessage>> callback);

    /**
     * 被踢出群聊或主动退群之后，调用这个方法清理本地的会话缓存
     *
     * @param cid
     * @return
     */
    InvocationFuture<Boolean> removeLocalConversation(String eimUserId, String cid);

    /**
     * 删除会话
     *
     * @param cid
     * @return
     */
    InvocationFuture<Void> removeConversation(String eimUserId, EIMConversationTypeEnum cType, String cid, EIMSdkVer sdkVer);

    /**
     * 删除所有会话
     *
     * @return
     */
    InvocationFuture<Void> removeAllConversation(String eimUserId);

    // 群成员方法

    /**
     * 查询群成员
     * 成员物理顺序：管理员（从大到小）- 管理员表（从大到小） - 普通成员（从大到小）
     * 业务：新加入成员的排序排在老成员之后
     *
     * @param eimUserId
     * @param eimConversationId
     * @param offset
     * @param size
     * @param callback
     */
    void getGroupMembers(String eimUserId, String eimConversationId, int offset, int size, EIMRequestCallback<List<EIMGroupMember>> callback);

    /**
     * 查询群成员
     * 成员物理顺序：管理员（从大到小）- 管理员表（从大到小） - 普通成员（从大到小）
     * 业务：新加入成员的排序排在老成员之后
     *
     * @param eimUserId
     * @param conversation
     * @param offset
     * @param size
     * @param callback
     */
    void getGroupMembers(String eimUserId, EIMConversation conversation, int offset, int size, EIMRequestCallback<List<EIMGroupMember>> callback);

    /**
     * 更新群成员信息（插入）
     *
     * @param groupMemberList
     */
    void updateGroupMembers(List<EIMGroupMember> groupMemberList);

    /**
     * 更新群成员信息
     *
     * @param eimUserId
     * @param groupId
     * @param uids      群成员id列表
     */
    InvocationFuture<List<EIMGroupMember>> getMembers(String eimUserId, String groupId, ArrayList<String> uids);

    /**
     * 获取本地存储的所有群成员，建议使用分页查询成员{@listLocalMembers}
     *
     * @return
     */
    InvocationFuture<List<EIMGroupMember>> listAllMembers(String eimUserId, String groupId, boolean forceRefresh);

    /**
     * 获取本地存储群成员
     * 建议使用该方法获取分页的群成员数据
     *
     * @param eimUserId
     * @param groupId
     * @param offset
     * @param count
     * @return
     */
    InvocationFuture<List<EIMGroupMember>> listLocalMembers(String eimUserId, String groupId, int offset, int count);

    /**
     * 分页获取群成员信息
     * 可接第一次本地获取，通过缓存回调。第二次，走远端接口。最终拉通远端接口后返回
     *
     * @param eimUserId
     * @param groupId
     * @param callback
     */
    void listAllMembers(String eimUserId, String groupId, EIMGroupCallback<List<EIMGroupMember>> callback);

    /**
     * 添加会话的变更监听
     *
     * @param eimUserId
     * @param eimConversationListener
     */
    void addConversationListener(String eimUserId, EIMConversationListener eimConversationListener);

    /**
     * 删除群聊或群成员变化的监听
     *
     * @param eimConversationListener
     */
    void removeConversationListener(final EIMConversationListener eimConversationListener);

    /**
     * 仅用于群组会话！！！
     * 退出群聊，退出后不在本地保存群信息
     *
     * @param groupId 群聊ID
     */
    InvocationFuture<Boolean> leaveGroup(String eimUserId, String groupId);

    /**
     * 获取群公告
     *
     * @param eimUserId
     * @param groupId
     */
    InvocationFuture<EIMGroupAnnouncement> queryAnnouncement(String eimUserId, String groupId);

    /**
     * 设置房间免打扰
     *
     * @param eimUserId
     * @param groupId
     * @param muteFlag  免打扰状态
     * @return
     */
    InvocationFuture<Boolean> setMuteFlag(String eimUserId, String groupId, boolean muteFlag);
}
