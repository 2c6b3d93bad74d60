package com.valravel.ebai.soundpool;

import android.media.MediaPlayer;
import android.util.Log;

import com.valravel.ebai.util.AppUtils;

/**
 * 单个 MediaPlayer 的播放器：绑定一个 raw 语音，播放，完成/出错时通知监听
 */
public class SoundPlayer {

    private static volatile SoundPlayer mInstance;

    private MediaPlayer mediaPlayer;

    private SoundPlayer() {
    }

    /**
     * Double-checked locking. volatile makes sure other threads see the instance fully built.
     */
    public static SoundPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SoundPlayer.class) {
                if (mInstance == null) {
                    mInstance = new SoundPlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * 绑定 raw 语音资源；已绑定的播放器先释放
     */
    public void bindSoundURI(int rawId) {
        // Only one player is held at a time. If create fails, mediaPlayer stays null and play and
        // the listener setters do nothing.
        releaseResource();
        mediaPlayer = MediaPlayer.create(AppUtils.getApplicationContext(), rawId);
        if (mediaPlayer == null) {
            Log.i(BaseSoundPoolManager.TAG, "bindSoundURI failed: " + rawId);
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        // MediaPlayer throws IllegalStateException in some states; that is read as not playing.
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Listeners attach to the current player only, so set them after bindSoundURI; binding again
     * drops them.
     */
    public void addCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void addErrorListener(MediaPlayer.OnErrorListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(listener);
        }
    }

    public void releaseResource() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
