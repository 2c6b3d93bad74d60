/*
 * Lets a slider and the hardware volume keys control the music stream volume, with the slider
 * showing it as 0–100 percent. init inflates the layout, reads the stream's maximum and current
 * volume, reports the sound level to React Native, positions the bar and takes focus so that key
 * presses reach onKeyDown. Releasing the thumb, pressing volume up or down, and a GlobalEvent
 * requesting maximum volume all go through setVolume, which sets the stream and moves the bar, and
 * each is followed by reportSoundLevel. The view is subscribed to the default EventBus only while
 * attached to a window.
 */
package me.ele.saas.retail.rn.views;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.valravel.ebai.detection.SoundPoolManager;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import me.ele.saas.retail.R;
import me.ele.saas.retail.rn.GlobalEvent;
import me.ele.saas.retail.rn.RNMultiBundleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 声音调节
 *
 */

public class SeekBarForRN extends RelativeLayout {
    /**
     * audioManager and maxVolume are set in init before the listener, the key handler or events
     * can use them.
     */
    private AudioManager audioManager;
    private int maxVolume;
    private SeekBar seekBar;

    public SeekBarForRN(Context context) {
        super(context);
        init(context);
    }

    public SeekBarForRN(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarForRN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        View root = inflate(context, R.layout.view_seekbar_view_for_rn, this);
        seekBar = ((SeekBar) root.findViewById(R.id.sb_for_rn));
        seekBar.setOnSeekBarChangeListener(seekListener);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes back the unchanged current volume with flags 0, so no system volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        reportSoundLevel();
        seekBar.setProgress(toPercent(volume));

        // Focus is needed for onKeyDown below to receive the volume key presses.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();

    }


    /**
     * Only the end of a drag changes the volume; intermediate progress changes are ignored, so the
     * stream updates once, when the thumb is released.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int volume = fromPercent(seekBar.getProgress());
            setVolume(volume);
            reportSoundLevel();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    private void reportSoundLevel() {
        WritableMap data = Arguments.createMap();
        // The level is reported as "0" when silent, "1" when audible but below half, and "2" at
        // half or more, as judged by SoundPoolManager.
        if (SoundPoolManager.isSoundLessHalf()) {
            if (SoundPoolManager.isSilence()) {
                data.putString("soundLevel", "0");
            } else {
                data.putString("soundLevel", "1");
            }
        } else {
            data.putString("soundLevel", "2");
        }
        RNMultiBundleEvent.sendEventToRnNew(AppUtils.getApplicationContext(), "na_to_rn_sound_setting_soundlevel", data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 25 and 24 are KEYCODE_VOLUME_DOWN and KEYCODE_VOLUME_UP. Each press moves the stream by
        // one unit, and returning true marks the key as handled here.
        if (keyCode == 25) {
            setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
            reportSoundLevel();
            return true;
        } else if (keyCode == 24) {
            setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
            reportSoundLevel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private int toPercent(int volume) {
        // Integer division truncates: volume 7 with a maximum of 15 gives 700 / 15 = 46.
        return volume * 100 / maxVolume;
    }

    private void setVolume(int volume) {
        // FLAG_REMOVE_SOUND_AND_VIBRATE asks for no sound or vibration feedback on the change. The
        // bar is then moved to match the new volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        seekBar.setProgress(toPercent(volume));
    }

    private int fromPercent(int percent) {
        // This conversion also truncates: 46 * 15 / 100 = 6, so a volume of 7 shown as 46 percent
        // comes back one step lower when set from the bar.
        return percent * maxVolume / 100;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach ties the GlobalEvent subscription to the
        // view's time in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GlobalEvent event) {
        // Null events and messages other than the maximum-volume request are ignored.
        if (event == null) {
            return;
        }
        // MSG_SOUND_SETTING_SET_MAX_VOLUME sets the music stream to its maximum.
        if (event.msg == GlobalEvent.MSG_SOUND_SETTING_SET_MAX_VOLUME) {
            setVolume(maxVolume);
            reportSoundLevel();
        }
    }
}
