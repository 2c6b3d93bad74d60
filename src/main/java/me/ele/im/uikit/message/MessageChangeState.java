/*
 * Describes how the message list changed, so a caller can choose between a full refresh, an update
 * of listed positions, or an insert. It carries a state code, an index list, and optional insert
 * and delete ranges, each held as a start/end pair.
 */
package me.ele.im.uikit.message;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageChangeState {
    /**
     * Start and end of the inserted range as given to setInsertPair; stays null until that setter
     * is called.
     */
    private Pair<Integer, Integer> insertPair;
    private Pair<Integer, Integer> deletePair;

    /**
     * 全部更新
     */
    public static final int MSG_REFRESH = 0;
    /**
     * 部分更新
     */
    public static final int MSG_UPDATE = 1;
    /**
     * 局部插入
     */
    public static final int MSG_INSERT = 2;

    /**
     * One of MSG_REFRESH, MSG_UPDATE or MSG_INSERT; the no-argument constructor defaults to
     * MSG_REFRESH.
     */
    private int state;
    private List<Integer> indexList;

    public MessageChangeState(int state) {
        this.state = state;
        indexList = new ArrayList<>();
    }

    public MessageChangeState() {
        this.state = MSG_REFRESH;
        indexList = new ArrayList<>();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addIndex(int index) {
        indexList.add(index);
    }

    public void addIndexList(List<Integer> list) {
        indexList.addAll(list);
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later addIndex calls.
     */
    public List<Integer> getIndexList() {
        return indexList == null ? Collections.<Integer>emptyList() : indexList;
    }

    public Pair<Integer, Integer> getInsertPair() {
        return insertPair;
    }

    public int getState() {
        return state;
    }

    public void setInsertPair(int start, int end) {
        insertPair = new Pair<>(start, end);
    }

    public void setDeletePair(int start, int end) {
        deletePair = new Pair<>(start, end);
    }

    public Pair<Integer, Integer> getDeletePair() {
        return deletePair;
    }
}
