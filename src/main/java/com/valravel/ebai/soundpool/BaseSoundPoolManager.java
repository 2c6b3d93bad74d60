/*
 * Queues voice alerts and plays them one at a time through the shared SoundPlayer. A request goes
 * into the global SoundPool with a repeat count taken from SoundController settings, and
 * startSoundPlayer takes the entry with the smallest priority value into beanSound and plays it.
 * Each finished play runs a completion callback that decides whether to repeat the current entry,
 * move to the next queued one or drop a finished preview, and it schedules the next play after a 2
 * second timer. beanSound, trySound and the flags on the Sound constants are the state shared
 * between the request path and that callback.
 */
package com.valravel.ebai.soundpool;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;

import com.valravel.ebai.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 语音播放引擎
 */
public class BaseSoundPoolManager {

    public static String TAG = BaseSoundPoolManager.class.getSimpleName() + "_ymqvoice_";

    /**
     * Entry currently being played or repeated, or null when idle. The completion callback reads
     * it, so it stays set until its repeats are used up or getNextSound replaces it.
     */
    protected SoundMo beanSound = null;

    /**
     * Preview sound. While it is non-null and not yet played it takes precedence over the queue in
     * startSoundPlayer and soundPlay, and the completion callback clears it once it has played.
     */
    private Sound trySound = null;

    //不需要播放声音
    private boolean noPlaySound = false;

    /**
     * Notified with the current entry and the pool when a queued play starts and on every
     * completion.
     */
    private List<SoundPlayListener> listeners = new ArrayList<>();

    //振动
    public void vibrate() {
        // Gives a single 500 ms pulse through the application-wide Vibrator service.
        Vibrator vibrator = (Vibrator) AppUtils.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE) ;

        //震动的持续时间，单位是毫秒
        long milliseconds = 500;
        vibrator.vibrate(milliseconds);
    }

    public void playSound(Sound sound, boolean isHost) {
        // Shortcut for sounds with no order: fixed ids of "000000", no URI and source "local".
        playSound(sound, "000000", "000000", isHost, null, "local");
    }

    public void playSound(Sound sound, String orderId, String taskId, boolean isHost, String uri, String source) {
        playNormalSound(sound, orderId, taskId, source);
    }

    private void playNormalSound(Sound sound, String orderId, String taskId, String source) {
        // The count of 1 only has to be positive, because addSound replaces it with the configured
        // repeat count.
        addSound(sound, 1, orderId, taskId, source);
        // If something is already playing, this returns at once and the completion callback picks
        // up the queued entry later.
        startSoundPlayer(null);
    }

    /**
     * Removes and returns the first queued entry that holds the same enum constant (identity
     * comparison), or null if there is none. The iterator's remove takes the entry out of the
     * queue itself.
     */
    private SoundMo removeSound(Sound sound, String orderId, String taskId, String source) {
        Iterator<SoundMo> it = SoundPool.getInstance().iterator();
        Log.i(TAG, "语音池大小before：" + SoundPool.getInstance().getSize());
        while (it.hasNext()) {
            SoundMo curSound = it.next();
            Log.i(TAG, "删除语音：curSound name:" + curSound.getSound() + "；sound Name:" + sound.getName());
            if (sound == curSound.getSound()) {
                Log.i(TAG,"删除语音：" + sound + "result:");
                it.remove();
                return curSound;
            }
        }
        Log.i(TAG, "语音池大小after：" + SoundPool.getInstance().getSize());
        return null;
    }

    //释放beanSound
    private void releaseBeanSound(){
        Log.i(TAG, "releaseBeanSound,释放beanSound，isNull：" + (beanSound == null));
        // Resets the old entry's count and clears the played flag on its Sound constant. Because
        // Sound is an enum, that flag is shared by every entry of the same sound.
        if (beanSound != null) {
            beanSound.setPlayCount(0);
            beanSound.getSound().setPlayed(false);
            beanSound = null;
        }
    }

    public void startSoundPlayer(String uri) {
        // A pending preview wins over the queue; otherwise the next queued entry is played.
        if(trySound != null && !trySound.isPlayed()){
            playTrySound();
        }else{
            playSoundPool(uri);
        }
    }

    /**
     * 播放试听语音
     */
    private void playTrySound() {
        // A play in progress is left alone, and the completion callback retries the preview 2
        // seconds later through alarmPlayTrySound.
        if (SoundPlayer.getInstance().isPlaying()) {
            return;
        }

        // Requests audio focus, frees the previous source and binds the preview's URI before
        // playing.
        pauseMusic();
        SoundPlayer.getInstance().releaseResource();
        SoundPlayer.getInstance().bindSoundURI(trySound.getUri());
        if(trySound != null) {
            soundPlay(null);
            addMediaPlayerListener();
        }
    }

    /**
     * Builds an entry, then merges it into the queue, drops it or queues it. The repeat count
     * comes from SoundController, not from count: with ORDER_NEW configured to 3, the entry gets
     * playCount and totalPlayCount 3, and a configured 0 drops the request.
     */
    public void addSound(Sound sound, int count, String orderId, String taskId, String source){
        // A non-positive count drops the request before any setting is read.
        if(count <= 0){
            return;
        }
        SoundMo posBean = new SoundMo(sound, count, orderId, taskId, source);
        int addCount = SoundController.getInstance().getSoundPlayCount(sound);
        // contains has a side effect: a queued entry for the same sound gets this orderId and
        // taskId appended, so the request is folded into that entry and nothing new is added.
        if (addCount > 0){
            //判断是否包含多订单语音
            if (hasSound(findMultiSound(sound), orderId, taskId)) {
                Log.i(TAG,"包含多订单语音，直接返回");
                return;
            }
            //判断是否包含该语音
            if(hasSound(sound, "", "")){
                Log.i(TAG,"包含该语音，删除语音");
                // Empty ids were passed to the check above, so nothing was appended there. Here
                // the queued entry is removed and its ids are carried over to the new entry.
                SoundMo deleteMo = removeSound(sound, orderId, taskId, source);
                Log.i(TAG,"包含该语音，替换为多订单语音加入");
                posBean.setSound(findMultiSound(sound));
                if (deleteMo != null) {
                    posBean.addOrderId(deleteMo.getOrderId());
                    posBean.addTaskId(deleteMo.getTaskId());
                }
            }

            //判断当前播报的语音是否大于3次，判断是否能够被阻断
            if(this.beanSound != null && this.beanSound.getSound() != sound &&
                    SoundController.getInstance().getSoundPlayCount(this.beanSound.getSound()) > 3 &&
                    sound.getPriority() < this.beanSound.getSound().getPriority()){
                // Marks the playing sound for interruption when it is a different sound, is
                // configured to repeat more than 3 times, and the new sound has a smaller priority
                // value, so it is polled earlier. Example: ORDER_REFUND (6) set to 5 repeats is
                // flagged when ORDER_NEW (2) arrives; after its current play it is re-queued and
                // ORDER_NEW goes first.
                this.beanSound.getSound().setInterrupt(true);
            }

            posBean.setPlayCount(addCount);
            posBean.setTotalPlayCount(addCount);
            Log.i(TAG, "添加语音：" + posBean);
            // The queue orders entries by Sound priority, so this entry may go ahead of ones added
            // earlier.
            SoundPool.getInstance().add(posBean);
        }
    }

    private boolean hasSound(Sound sound, String orderId, String taskId) {
        // Delegates to SoundPool.contains, which also appends the ids to any match.
        return SoundPool.getInstance().contains(sound, orderId, taskId);
    }

    /**
     * 循环播放队列单元
     */
    private void playSoundPool(String url) {
        Log.i(TAG, "playSoundPool");

        // Stops when there is nothing to play or the player is busy. When it returns false, audio
        // focus has already been requested.
        if(checkParams()){
            return;
        }

        try {
            // Takes a new entry only when there is none or the current one has used up its
            // repeats. A remaining count replays the same entry.
            if(beanSound == null || beanSound.getPlayCount()<= 0){
                getNextSound();
            }
            if (beanSound != null) {
                // Binds the URI on every call, even when the same entry is replayed.
                SoundPlayer.getInstance().bindSoundURI(beanSound.getSound().getUri());
                Log.i(TAG, "playSoundPool uri:" + beanSound);
                soundPlay(url);
                addMediaPlayerListener();
            }
        } catch (Exception e) {
            // A failure while binding or playing is only printed, and beanSound stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 没有可播放的语音或正在播放时返回true，否则获取音频焦点并返回false
     */
    private boolean checkParams() {
        // Only an empty queue together with no current entry counts as nothing to play. A current
        // entry with repeats left still goes ahead.
        if (beanSound == null && SoundPool.getInstance().isEmpty()){
            return true;
        }

        if (SoundPlayer.getInstance().isPlaying()) {
            return true;
        }
        pauseMusic();
        return false;
    }

    /**
     * Resets the old entry and replaces beanSound with the head of the queue, or with null when
     * the queue is empty. The player's resource is released so the next bind starts fresh.
     */
    protected void getNextSound() {
        Log.i(TAG,"getNextSound，releaseBeanSound");
        releaseBeanSound();
        beanSound = SoundPool.getInstance().poll();
        Log.i(TAG,"getNextSound，" + beanSound);
        SoundPlayer.getInstance().releaseResource();
    }

    /**
     * Plays whatever URI is already bound. For a queued entry the repeat count is decremented
     * first, so an entry with playCount 3 plays on calls that leave 2, 1 and 0, and a call at 0
     * does nothing.
     */
    private void soundPlay(String url) {
        Log.i(TAG,"soundPlay");
        //请求试听声音
        if(trySound != null) {
            if (!noPlaySound){
                trySound.setPlayed(true);
                SoundPlayer.getInstance().play();
            }
        } else if(beanSound != null){
            Log.i(TAG,"soundPlay:beanSound.getPlayCount():" + beanSound.getPlayCount());
            if (beanSound.getPlayCount() > 0) {
                // Decrementing before the play means the completion callback sees 0 after the last
                // repeat and moves on.
                beanSound.setPlayCount(beanSound.getPlayCount() - 1);
                Log.i(TAG,"soundPlay:beanSound.getPlayCount()" + beanSound.getPlayCount() + "noPlaySound:" + noPlaySound);
                // When noPlaySound is set, the repeat is still counted but nothing plays and no
                // listener is notified.
                if (!noPlaySound) {
                    beanSound.getSound().setPlayed(true);
                    SoundPlayer.getInstance().play();
                    for (SoundPlayListener l:listeners){
                        l.onPlayStart(beanSound, SoundPool.getInstance());
                    }
                }
            }
        }
    }

    /**
     * 添加播放完毕的事件监听
     */
    public void addMediaPlayerListener() {
        try {
            SoundPlayer.getInstance().addCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (SoundPlayListener l:listeners){
                        // beanSound can be null here, for example when a preview finishes with no
                        // current entry.
                        l.onPlayEnd(beanSound, SoundPool.getInstance());
                    }
                    try {
                        Log.i(TAG, "语音播放完毕，语音池大小：" + SoundPool.getInstance().getSize());
                        //释放语音播放完毕的试听声音
                        if(trySound != null && trySound.isPlayed()){
                            Log.i(TAG, "试听声音播放完毕,置为null");
                            trySound = null;
                        }
                        if(trySound != null && !trySound.isPlayed()){
                            Log.i(TAG, "试听声音播放未完毕,继续播放");
                            alarmPlayTrySound();
                            return;
                        }
                        //当前没有beanSound，播放下一条
                        if (beanSound == null && !SoundPool.getInstance().isEmpty()){
                            //延迟2s播放语音
                            Log.i(TAG, "beanSound空，SoundPool不空，播放下一个");
                            // There is no current entry but something is queued: fetch it now and
                            // play it after 2 seconds.
                            playNextSound();
                            return;
                        }
                        //当前beanSound播放完毕，播放下一条
                        if(beanSound != null && beanSound.getPlayCount() <= 0
                                && beanSound.getSound().isPlayed()){
                            // All repeats are done. Move on only if something is queued; otherwise
                            // beanSound stays in place until the next playSoundPool call replaces
                            // it.
                            Log.i(TAG, "beanSound不空，beanSound的playcount小于0，已经播放");
                            if (SoundPool.getInstance().isEmpty()){
                                return;
                            }
                            playNextSound();
                            return;
                        }
                        // Repeats remain. An interrupted entry is re-queued through addSound,
                        // which gives it the full configured count again rather than the
                        // remainder, and then the queue head plays. Otherwise the same entry
                        // repeats after 2 seconds.
                        if(beanSound != null && beanSound.getPlayCount() > 0){
                            Log.i(TAG, "beanSound不空，beanSound的playcount大于0");
                            //被阻断的语音重新加入队列中
                            if(beanSound.getSound().isInterrupt()){
                                Log.i(TAG, "beanSound不空，beanSound的playcount大于0，被阻断，加入队列，继续播放");
                                // The flags are cleared on the shared enum before re-queueing, so
                                // the sound is not interrupted again on its next play.
                                beanSound.getSound().setInterrupt(false);
                                beanSound.getSound().setPlayed(false);
                                addSound(beanSound.getSound(), 1, beanSound.getOrderId(), beanSound.getTaskId(), beanSound.getSource());
                                playNextSound();
                            }else{
                                Log.i(TAG, "beanSound不空，beanSound的playcount大于0，未被阻断，继续播放");
                                alarmPlayCurrentSound();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            SoundPlayer.getInstance().addErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false leaves the error unhandled, so MediaPlayer then calls the
                    // completion listener, which advances the loop.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playNextSound() {
        // Switches beanSound to the queue head now; playback follows after the 2 second delay.
        getNextSound();
        alarmPlaySoundPool();
    }

    private void alarmPlayCurrentSound() {
        // A single 2000 ms interval with an empty onTick, used only as a delay. The timers below
        // follow the same pattern.
        new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long arg0) {

            }

            @Override
            public void onFinish() {
                // Replays the bound URI only if nothing else started in the meantime. It skips
                // checkParams, so no audio focus is requested.
                if (!SoundPlayer.getInstance().isPlaying()) {
                    soundPlay(null);
                }
            }
        }.start();
    }

    private void alarmPlaySoundPool() {
        new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long arg0) {

            }

            @Override
            public void onFinish() {
                // Goes through checkParams, so a sound started during the delay is not cut off.
                playSoundPool(null);
            }
        }.start();
    }

    private void alarmPlayTrySound() {
        new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long arg0) {

            }

            @Override
            public void onFinish() {
                playTrySound();
            }
        }.start();
    }

    /**
     * 获得音频焦点
     */
    private static void pauseMusic() {
        try {
            // Requests transient focus on the ring stream with no focus-change listener; any
            // failure is only printed.
            AudioManager am = (AudioManager) AppUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否设置语音最大
     */
    public static void neededToMakeVolumeMax() {
        // Raises the music stream to its maximum when the max-volume setting is on. The flag
        // suppresses the volume-change sound and vibration.
        if (SoundController.getInstance().isSetMaxValue()) {
            AudioManager audioManager = (AudioManager) AppUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public static boolean isSoundLessHalf() {
        AudioManager audioManager = (AudioManager) AppUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int soundMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Uses integer division: with a maximum of 15 the threshold is 5, so a volume of 5 returns
        // true and 6 returns false.
        return (current <= soundMax / 3);
    }

    public static boolean isSilence() {
        AudioManager audioManager = (AudioManager) AppUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // True only when the music stream volume is exactly 0.
        return (current == 0);
    }

    /**
     * Callbacks for queued playback. The entry passed to onPlayEnd may be null.
     */
    public interface SoundPlayListener {
        void onPlayStart(SoundMo sound, SoundPool sp);

        void onPlayEnd(SoundMo sound, SoundPool sp);
    }

    private Sound findMultiSound(Sound sound){
        // Returns its argument, so the multi-order lookup in addSound checks the same sound
        // constant.
        return sound;
    }
}
