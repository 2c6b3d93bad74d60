/*
 * Keys read from SettingsManager for vibration, forced maximum volume and the repeat counts of the
 * four configurable sounds.
 */
package com.valravel.ebai.soundpool;

public class SoundPoolConstant {

    public static final String SETTINGS_SOUND_VIBRATE = "sound_vibrate";
    public static final String SETTINGS_SOUND_MAX_VOLUME = "sound_max_volume";
    //设置中心语音播报配置
    public static final String SETTINGS_SOUND_NEW = "setting_sound_new";
    public static final String SETTINGS_SOUND_REFUND = "setting_sound_refund";
    public static final String SETTINGS_SOUND_ERROR = "setting_sound_error";
    public static final String ANALYSIS_PROFIT_LOSS = "analysis_profit_loss";
}
