/*
 * Keeps a list of items behind an Android list adapter and tells attached views when it changes.
 * Subclasses supply the views, while count, item lookup and ids come from the internal list, with
 * the position used as the id. Each mutator edits the list in place and then calls
 * notifyDataSetChanged, unless it rejects its input, in which case nothing happens.
 */
package com.valravel.ebai.widget.baseui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    /**
     * The setters copy elements into this list rather than keeping the caller's list.
     */
    protected List<T> mGroup = new ArrayList<T>();

    protected Context mContext;

    public BaseGroupAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mGroup.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing, e.g. position 3 in a list of 3.
        if (position >= 0 && position < mGroup.size()) {
            return mGroup.get(position);
        }
        return null;
    }

    public boolean isEmpty() {
        return mGroup.isEmpty();
    }

    public void clear() {
        mGroup.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public List<T> getGroup() {
        return mGroup;
    }

    public void setGroup(List<T> group) {
        mGroup.clear();
        // Null entries are kept here, while addGroup drops them.
        if (group != null && group.size() > 0) {
            mGroup.addAll(group);
        }
        notifyDataSetChanged();
    }

    public void setGroup(T[] group) {
        if (group != null) {
            setGroup(Arrays.asList(group));
        } else {
            setGroup((List<T>) null);
        }
    }

    public void addGroup(List<T> group) {
        // A null list changes nothing and sends no notification.
        if (group != null) {
            for (T temp : group) {
                if (temp != null)
                    mGroup.add(temp);
            }
            notifyDataSetChanged();
        }
    }

    public void addGroup(T[] group) {
        if (group != null) {
            addGroup(Arrays.asList(group));
        } else {
            addGroup((List<T>) null);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mGroup.size()) {
            mGroup.remove(position);
            notifyDataSetChanged();
        }
    }

    public void insertItem(T t, int position) {
        // A position equal to the size appends, e.g. 3 in a list of 3.
        if (position >= 0 && position <= mGroup.size()) {
            mGroup.add(position, t);
            notifyDataSetChanged();
        }
    }

    public void replaceItem(int position, T t) {
        if (t != null && position >= 0 && position < mGroup.size()) {
            mGroup.set(position, t);
            notifyDataSetChanged();
        }
    }

}
