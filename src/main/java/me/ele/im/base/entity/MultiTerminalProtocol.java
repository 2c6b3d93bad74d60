package me.ele.im.base.entity;

import java.io.Serializable;

/**
 * A card element meant for one role and, optionally, one app: the chat shows the element whose
 * role (and app name, when given) match the current user.
 */
public class MultiTerminalProtocol implements Serializable {
    /**
     * Public fields with no constructor, so they are set by whoever parses or builds the card.
     */
    public int role;
    public String appName;
}
