package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Sizes grouped by their aspect ratio.
 */
public class SizeMap {

    /**
     * Sorted by AspectRatio.compareTo, so ratios() runs from the smallest x / y to the largest.
     */
    private final TreeMap<AspectRatio, SortedSet<Size>> mRatios = new TreeMap<>();

    /**
     * Adds a size; false when the same size is already there.
     */
    public boolean add(Size size) {
        // Within one ratio, equal area means the same size, so the area-ordered set never merges
        // two different sizes.
        for (AspectRatio ratio : mRatios.keySet()) {
            if (ratio.matches(size)) {
                SortedSet<Size> sizes = mRatios.get(ratio);
                if (sizes.contains(size)) {
                    return false;
                }
                sizes.add(size);
                return true;
            }
        }
        SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        // Keyed by the reduced ratio, so 1280x720 goes under 16:9.
        mRatios.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public void remove(AspectRatio ratio) {
        mRatios.remove(ratio);
    }

    public Set<AspectRatio> ratios() {
        return mRatios.keySet();
    }

    public SortedSet<Size> sizes(AspectRatio ratio) {
        // Null for a ratio that isn't in the map.
        return mRatios.get(ratio);
    }

    public void clear() {
        mRatios.clear();
    }

    public boolean isEmpty() {
        return mRatios.isEmpty();
    }
}
