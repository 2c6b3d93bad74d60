/*
 * Serializable wrapper around the list of AIMMsgCombineForward entries; the getter returns the
 * list itself, and toString uses ArrayList formatting, which prints each entry's own toString.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMMsgCombineForwardContent implements Serializable {
    private static final long serialVersionUID = 3276482746329155296L;

    /**
     * Null when built with the no-argument constructor.
     */
    public ArrayList<AIMMsgCombineForward> combineForward;

    public AIMMsgCombineForwardContent(
            ArrayList<AIMMsgCombineForward> combineForward) {
        this.combineForward = combineForward;
    }

    public AIMMsgCombineForwardContent() {
    }

    public ArrayList<AIMMsgCombineForward> getCombineForward() {
        return this.combineForward;
    }

    @Override
    public String toString() {
        return "AIMMsgCombineForwardContent{" +
                "combineForward=" + this.combineForward +
        "}";
    }
}
