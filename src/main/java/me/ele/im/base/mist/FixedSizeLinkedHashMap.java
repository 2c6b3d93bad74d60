/*
 * A LinkedHashMap in access order that drops its least recently used entry once it holds more than
 * mMax entries.
 */
package me.ele.im.base.mist;

import java.util.LinkedHashMap;
import java.util.Map;

public class FixedSizeLinkedHashMap extends LinkedHashMap {

    private static final long serialVersionUID = 6918023506928428613L;
    private static int mMax;

    public FixedSizeLinkedHashMap(int max) {
        // The true flag selects access order, so a get moves an entry to the end. With max 30, the
        // 31st put evicts the entry that was accessed longest ago.
        super(max, 0.75f, true);
        mMax = max;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > mMax;
    }

}
