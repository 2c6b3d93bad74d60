package me.ele.im.uikit;

import android.os.Bundle;

/** Loads the host app's callback classes named in the launch intent. */
public interface EIMClassLoader {
    /**
     * Any exception thrown here must be handled by the caller.
     */
    Class<?> loadClass(Bundle customData, String className) throws Exception;
}
