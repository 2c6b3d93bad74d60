/*
 * Supplies playback settings to the sound manager from a SettingsManager scoped to the current
 * shop: whether to vibrate, whether to force maximum volume, and how many times each sound
 * repeats. One lazily created instance is shared. initSettingManager has to run before the first
 * read so that getSettingsManager uses the shop-scoped store rather than the global
 * SettingsManager instance.
 */
package com.valravel.ebai.soundpool;

import android.text.TextUtils;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.util.AppUtils;

public class SoundController {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SoundController mInstance;

    //播放频率
    private static final int DEFAULT_FREQUENCY = 1;

    private SettingsManager mSettingsManager;

    private String shopId;

    private boolean isSupplier;

    private SoundController() {
    }

    public static SoundController getInstance() {
        if (mInstance == null) {
            synchronized (SoundController.class) {
                if (mInstance == null)
                    mInstance = new SoundController();
            }
        }
        return mInstance;
    }

    public void initSettingManager(String shopId, boolean isSupplier){
        this.shopId = shopId;
        this.isSupplier = isSupplier;
        // An empty shopId leaves any existing manager in place, so settings keep coming from the
        // previous store.
        if(!TextUtils.isEmpty(shopId)){
            mSettingsManager = new SettingsManager(AppUtils.getApplicationContext(), shopId);
        }
    }

    protected String getShopId(){
        return this.shopId;
    }

    public SettingsManager getSettingsManager() {
        // The store is created once, on first use. A later change of shopId has no effect unless
        // initSettingManager replaces it.
        if(mSettingsManager == null){
            if(!TextUtils.isEmpty(shopId)){
                mSettingsManager = new SettingsManager(AppUtils.getApplicationContext(), shopId);
            } else {
                mSettingsManager = SettingsManager.getInstance();
            }
        }
        return mSettingsManager;
    }

    public boolean canVibrate() {
        return getSettingsManager().getBoolean(SoundPoolConstant.SETTINGS_SOUND_VIBRATE, false);
    }

    public boolean isSetMaxValue() {
        return getSettingsManager().getBoolean(SoundPoolConstant.SETTINGS_SOUND_MAX_VOLUME, false);

    }

    /**
     * Only four sounds have a configured count; every other sound returns 1. Example: ORDER_NEW
     * with a setting of 3 returns 3, and PRINTER_WARNING returns 1. A stored 0 makes addSound drop
     * the request.
     */
    public int getSoundPlayCount(Sound sound) {
        int count = DEFAULT_FREQUENCY;
        switch (sound) {
            case ORDER_NEW:
                count = getSettingsManager().getInt(SoundPoolConstant.SETTINGS_SOUND_NEW, DEFAULT_FREQUENCY);
                break;
            case ORDER_REFUND:
                count = getSettingsManager().getInt(SoundPoolConstant.SETTINGS_SOUND_REFUND , DEFAULT_FREQUENCY);
                break;
            case ORDER_ERROR:
                count = getSettingsManager().getInt(SoundPoolConstant.SETTINGS_SOUND_ERROR, DEFAULT_FREQUENCY);
                break;
            case ANALYSIS_PROFIT_LOSS:
                count = getSettingsManager().getInt(SoundPoolConstant.ANALYSIS_PROFIT_LOSS, DEFAULT_FREQUENCY);
                break;
        }
        return count;
    }
}
