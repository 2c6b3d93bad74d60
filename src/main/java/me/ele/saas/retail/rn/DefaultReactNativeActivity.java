/*
 * Hosts a React Native screen whose module name comes from the launching intent's "appName" extra.
 * When that name is "messageSetting", it takes over the hardware volume keys: each press moves the
 * music stream by one step, kept within 0 and the stream maximum, and reports the new level to
 * JavaScript through RNEvent. Other screens and keys, and any failure, fall through to the base
 * class key handling.
 */
package me.ele.saas.retail.rn;

import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.bridge.Arguments;

import me.ele.saas.retail.helper.DebugHelper;

public class DefaultReactNativeActivity extends BaseReactNativeActivity {

    private static final String TAG = "DefaultRNActivity";
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the base class and the framework
        // restore no saved state when the activity is recreated.
        super.onCreate(null);
        DebugHelper.openDebugger(this);
    }

    @Override
    public String getAppName() {
        // An absent extra gives "notFoundWithoutAction". An extra that is present but holds no
        // string gives null.
        return getIntent().hasExtra("appName") ? getIntent().getStringExtra("appName")
                : "notFoundWithoutAction";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system does not also change the volume or show
        // its own volume UI.
        if (handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 音量键事件的处理
     */
    private boolean handleVolumeKey(int keyCode) {
        try {
            if ("messageSetting".equals(getAppName())) {
                // The AudioManager is fetched on the first volume key press and then reused.
                if (audioManager == null) {
                    audioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
                }
                Bundle bundle = new Bundle();
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    // Lowers by one and never goes below zero: 5 becomes 4, and 0 stays 0.
                    int volumeDown = volume > 0 ? volume - 1 : 0;
                    // FLAG_REMOVE_SOUND_AND_VIBRATE changes the level without the system's
                    // feedback sound or vibration.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeDown,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                    bundle.putString("eventType", "volumeDown");
                    bundle.putInt("volume", volumeDown);
                    bundle.putInt("maxVolume", maxVolume);
                    // JavaScript receives eventType, the new volume and maxVolume, so it can
                    // render a level such as 4 out of 15.
                    RNEvent.sendEventToRN(RNEvent.NA_TO_RN_VolumeChanged, Arguments.fromBundle(bundle));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // Raises by one and stops at the maximum: with a maximum of 15, 14 becomes 15
                    // and 15 stays 15.
                    int volumeUp = volume < maxVolume ? volume + 1 : maxVolume;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeUp,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                    bundle.putString("eventType", "volumeUp");
                    bundle.putInt("volume", volumeUp);
                    bundle.putInt("maxVolume", maxVolume);
                    RNEvent.sendEventToRN(RNEvent.NA_TO_RN_VolumeChanged, Arguments.fromBundle(bundle));
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the method then returns false, so the key gets
            // default handling.
            e.printStackTrace();
        }
        return false;
    }

}
