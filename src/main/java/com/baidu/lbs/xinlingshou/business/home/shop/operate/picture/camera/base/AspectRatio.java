package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base;

import androidx.annotation.NonNull;

/**
 * Immutable aspect ratio (x:y), kept in lowest terms so equal ratios compare equal.
 */
public class AspectRatio implements Comparable<AspectRatio> {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    /**
     * Reduced by the greatest common divisor, so of(1920, 1080) and of(16, 9) are both 16:9 and
     * compare equal.
     */
    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    /**
     * Parses "x:y".
     */
    public static AspectRatio parse(String s) {
        // Only the first colon splits; a part that isn't an integer throws NumberFormatException.
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        return of(Integer.parseInt(s.substring(0, position)), Integer.parseInt(s.substring(position + 1)));
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public boolean matches(Size size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        // Reduces the size the same way as of, so 1280x720 matches 16:9.
        return mX == size.getWidth() / gcd && mY == size.getHeight() / gcd;
    }

    public float toFloat() {
        return (float) mX / mY;
    }

    public AspectRatio inverse() {
        return of(mY, mX);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio ratio = (AspectRatio) o;
        return mX == ratio.mX && mY == ratio.mY;
    }

    @Override
    public int hashCode() {
        return mY ^ ((mX << (Integer.SIZE / 2)) | (mX >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    @Override
    public int compareTo(@NonNull AspectRatio another) {
        // Orders by x / y, smallest first; SizeMap's TreeMap keys sort by this.
        return Float.compare(toFloat(), another.toFloat());
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        // gcd(0, 0) gives 1, so callers never divide by zero.
        return a == 0 ? 1 : a;
    }
}
