/*
 * Immutable record of where a shown image came from, as a source type and path. checkSame compares
 * the type by identity and the path null-safely.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.text.TextUtils;

public class ImageInfo {
    public final Type type;
    public final String path;

    public ImageInfo(Type type, String path) {
        this.type = type;
        this.path = path;
    }

    public boolean checkSame(Type type, String path) {
        if (type == this.type && TextUtils.equals(path, this.path)) {
            return true;
        } else {
            return false;
        }
    }

    public enum Type {
        LOCAL, NETWORK, FALLBACK
    }
}
