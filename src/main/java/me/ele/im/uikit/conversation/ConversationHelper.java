package me.ele.im.uikit.conversation;

public class ConversationHelper {
}
