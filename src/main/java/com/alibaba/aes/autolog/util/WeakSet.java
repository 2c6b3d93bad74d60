package com.alibaba.aes.autolog.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that does not keep its elements alive.
 */
public class WeakSet<T> extends AbstractSet<T> {
    /**
     * Backed by a WeakHashMap: an element can vanish once nothing else holds it, so size and
     * iteration may shrink between calls.
     */
    private final Set<T> items = Collections.newSetFromMap(new WeakHashMap<T, Boolean>());

    @Override
    public boolean add(T t) {
        return items.add(t);
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
