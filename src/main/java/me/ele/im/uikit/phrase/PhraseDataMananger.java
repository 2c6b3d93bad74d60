/*
 * Keeps one process-wide list of phrases and edits it in place. Entries are located by matching
 * message text, and callers read them through a live, read-only view.
 */
package me.ele.im.uikit.phrase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.im.base.phrase.Phrase;

public class PhraseDataMananger {

    /**
     * CopyOnWriteArrayList lets get() callers iterate while another thread edits, without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Phrase> mPhrases = new CopyOnWriteArrayList<>();
    /**
     * The view wraps mPhrases, so it shows later changes and rejects writes from callers.
     */
    private final List<Phrase> unmodifiablePhrases = Collections.unmodifiableList(mPhrases);

    /**
     * The holder class is loaded on the first INT() call, so the singleton is built lazily, and
     * class loading makes that step thread-safe.
     */
    public static class Holder {

        private static final PhraseDataMananger INSTANCE = new PhraseDataMananger();
    }

    /**
     * Copies each entry with the Phrase copy constructor into a new ArrayList. A null or empty
     * input gives an empty list, never null.
     */
    public static List<Phrase> cloneList(List<Phrase> phrases) {
        List<Phrase> clonePhrases = new ArrayList<>();
        if (phrases == null || phrases.size() == 0) {
            return clonePhrases;
        }
        for (Phrase p : phrases) {
            clonePhrases.add(new Phrase(p));
        }
        return clonePhrases;
    }

    public static PhraseDataMananger INT() {
        return Holder.INSTANCE;
    }

    public void clear() {
        mPhrases.clear();
    }

    public List<Phrase> get() {
        return unmodifiablePhrases;
    }

    /**
     * Removes only the first entry whose message matches; a null, empty or unmatched message does
     * nothing.
     */
    public void deleData(Phrase data) {
        int index = getIndex(data);
        if (index == -1) {
            return;
        }
        mPhrases.remove(index);
    }

    /**
     * Returns the position of the first stored entry with an equal, non-empty message. It returns
     * -1 when data or its message is null or empty, or nothing matches. For example, with messages
     * [a, b, b] and data b, the result is 1.
     */
    private int getIndex(Phrase data) {
        int index = -1;
        if (mPhrases == null || mPhrases.size() == 0 || data == null
                || TextUtils.isEmpty(data.message)) {
            return index;
        }
        int size = mPhrases.size();
        for (int i = 0; i < size; i++) {
            if (mPhrases.get(i) == null) {
                continue;
            }
            Phrase des = mPhrases.get(i);
            if (TextUtils.isEmpty(des.message)) {
                continue;
            }
            if (des.message.equals(data.message)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Finds the entry by desData's message, then overwrites that stored object through set(data);
     * the list itself keeps its size and order.
     */
    public void updateData(Phrase desData, Phrase data) {
        int index = getIndex(desData);
        if (index == -1) {
            return;
        }
        mPhrases.get(index).set(data);
    }

    public void addDataAtFirst(Phrase data) {
        mPhrases.add(0, data);
    }

    /**
     * Copies only the id from each given phrase onto the stored entry with the same message;
     * unmatched phrases are skipped.
     */
    public void resetData(List<Phrase> datas) {
        for (Phrase me : datas) {
            int index = getIndex(me);
            if (index == -1) {
                continue;
            }
            mPhrases.get(index).id = me.id;
        }
    }

    /**
     * Appends to the end; a null or empty list is ignored.
     */
    public void addData(List<Phrase> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        mPhrases.addAll(datas);
    }
}
