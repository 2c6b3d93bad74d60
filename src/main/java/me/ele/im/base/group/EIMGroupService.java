package me.ele.im.base.group;

/**
 * Group service of the IM SDK; group calls go through EIMConversationService.
 */
public interface EIMGroupService {
}
