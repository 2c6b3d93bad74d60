/*
 * Lazily created, process-wide single instance of the base sound pool manager, made with
 * double-checked locking.
 */
package com.valravel.ebai.detection;

import com.valravel.ebai.soundpool.BaseSoundPoolManager;

public class SoundPoolManager  extends BaseSoundPoolManager {

    /**
     * volatile makes the unlocked null check see a fully built instance.
     */
    private static volatile SoundPoolManager mInstance;

    private SoundPoolManager(){

    }

    public static SoundPoolManager getInstance() {

        if (mInstance == null) {
            synchronized (SoundPoolManager.class) {
                // Checked again under the lock so that two threads passing the first check create
                // only one instance.
                if (mInstance == null) {
                    mInstance = new SoundPoolManager();
                }
            }
        }

        return mInstance;
    }
}
