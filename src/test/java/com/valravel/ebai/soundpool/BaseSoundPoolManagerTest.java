package com.valravel.ebai.soundpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valravel.ebai.data.SettingsManager;
import com.valravel.ebai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Order sounds: a sound plays as many times as its stored setting says, two seconds apart; a
 * setting of 0 plays nothing. Needs no start, so the plain Application runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSoundPoolManagerTest {

    /** Reads the entry being played. */
    static class Manager extends BaseSoundPoolManager {
        /**
         * Exposes the inherited beanSound, the entry currently playing.
         */
        SoundMo current() {
            return beanSound;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application does not set the context the sound classes read.
        AppUtils.setApplicationContext(app);
        // Every sound reports 500 ms, so playback ends on the main looper's simulated clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void newOrderSoundRepeatsAsOftenAsTheSettingSays() {
        SettingsManager.getInstance().putInt(SoundPoolConstant.SETTINGS_SOUND_NEW, 2);
        Manager manager = new Manager();

        manager.playSound(Sound.ORDER_NEW, true);

        assertTrue(SoundPlayer.getInstance().isPlaying());
        assertEquals(Sound.ORDER_NEW, manager.current().getSound());
        assertEquals(2, manager.current().getTotalPlayCount());
        // The count goes down as plays start: 2 in all leaves 1 after the first and 0 after the
        // repeat.
        assertEquals(1, manager.current().getPlayCount());

        // Ends after 500 ms; the repeat starts two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(SoundPlayer.getInstance().isPlaying());
        // 600 + 2100 = 2700 ms, past the end at 500 ms plus the 2000 ms gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(SoundPlayer.getInstance().isPlaying());
        assertEquals(0, manager.current().getPlayCount());
    }

    @Test
    public void soundSetToZeroTimesIsNotQueued() {
        SettingsManager.getInstance().putInt(SoundPoolConstant.SETTINGS_SOUND_REFUND, 0);
        // The pool is shared, so its size is compared with its size before rather than with 0.
        int before = SoundPool.getInstance().getSize();

        new Manager().addSound(Sound.ORDER_REFUND, 1, "o1", "t1", "local");

        assertEquals(before, SoundPool.getInstance().getSize());
    }

    @Test
    public void soundQueuedBetweenRepeatsDoesNotCutTheReplay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SettingsManager.getInstance().putInt(SoundPoolConstant.SETTINGS_SOUND_NEW, 3);
        SettingsManager.getInstance().putInt(SoundPoolConstant.SETTINGS_SOUND_REFUND, 1);
        Manager manager = new Manager();
        manager.playSound(Sound.ORDER_NEW, true);

        // The first play ends at 3 s; a sound queued in the gap starts the repeat at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        manager.playSound(Sound.ORDER_REFUND, true);
        // 1 of 3 left shows the new-order repeat took the player.
        assertEquals(1, manager.current().getPlayCount());

        // The gap's timer fires while that repeat plays and leaves it alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(SoundPlayer.getInstance().isPlaying());
        assertEquals(1, manager.current().getPlayCount());
        // Stops the 3 s playback and empties the shared pool, so neither carries into another
        // test.
        SoundPlayer.getInstance().releaseResource();
        SoundPool.getInstance().clear();
    }
}
