/*
 * Records microphone audio into a new AMR-NB file for at most 60 seconds and reports the outcome
 * once through Callback. start() prepares MediaRecorder, takes transient audio focus and begins a
 * 500 ms sampling loop. The loop turns peak amplitude into a 0–5 level and posts it to the main
 * thread with the elapsed time. stop(), cancel(), a recorder error and any recorder info event all
 * go through stopInternal, which shuts the loop down, stops and frees the recorder and gives up
 * focus.
 */
package me.ele.im.uikit.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import me.ele.im.base.EIMClient;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.internal.Utils;

class VoiceRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Passed to setMaxDuration; VoiceToast also reads it for its countdown.
     */
    static final int MAX_DURATION = 60 * 1000;
    /**
     * Delay before the first amplitude sample and between later samples.
     */
    private static final int VU_DELAY = 500;
    /**
     * Number of amplitude levels, which gives levels 0 to 5.
     */
    private static final int MAX_VU_SIZE = 6;

    private final Context context;
    private final Callback callback;

    private MediaRecorder recorder;
    private File audioFile;

    private boolean hasAudioRequest = false;
    /**
     * Set by the first success or failure dispatch and not cleared anywhere in this class, so an
     * instance reports one outcome; started and progress events are not gated by it.
     */
    private boolean dispatchOnce = false;
    private long startMillis = 0;

    private ScheduledExecutorService vuExecutor;
    private final Runnable vuRunnable = new Runnable() {
        @Override
        public void run() {
            // Copied to a local so the null check and the call use the same object even if
            // stopInternal clears the field in between.
            MediaRecorder currentRecorder = recorder;
            if (currentRecorder != null) {
                // getMaxAmplitude returns the peak since the last call, 0 to 32767, so
                // 32767*6/32768 gives 5 and 16384*6/32768 gives 3.
                int vuSize = currentRecorder.getMaxAmplitude() * MAX_VU_SIZE / 32768;
                long duration = System.currentTimeMillis() - startMillis;
                dispatchProgress(vuSize, duration);
            }
        }
    };

    VoiceRecorder(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call creates a fresh output file; if no file is created, it fails before touching the
     * recorder.
     */
    public void start() {
        audioFile = Utils.createFile(context, "AUDIO", ".amr");

        if (audioFile == null) {
            dispatchFailed(new RecordException("\u521b\u5efa\u97f3\u9891\u6587\u4ef6\u5931\u8d25"));
            return;
        }

        // Elapsed time in progress and success is measured from here, just before prepare, not
        // from the moment recording starts.
        startMillis = System.currentTimeMillis();

        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(1);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(4750);
            recorder.setMaxDuration(MAX_DURATION);
            recorder.setOnErrorListener(this);
            recorder.setOnInfoListener(this);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            // Focus is requested only after prepare succeeds; the catch releases it if start
            // throws.
            requestAudioFocus();
            recorder.start();
        } catch (Exception e) {
            // Released here so a later stopInternal finds no recorder to stop.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            releaseAudioFocus();
            dispatchFailed(e);
            ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
                put("msg", e.getMessage());
                put("version", EIMClient.getImSdkVer().version);
            }});
            return;
        }

        dispatchStarted();

        // The sampler gets its own thread, which stopInternal ends with shutdownNow.
        vuExecutor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "im-vu-thread");
                thread.setDaemon(false);
                return thread;
            }
        });
        // The first sample comes 500 ms after start, and each later one 500 ms after the previous
        // one finishes.
        vuExecutor.scheduleWithFixedDelay(vuRunnable, VU_DELAY, VU_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * Success carries the audioFile and the time since startMillis; stopping 3200 ms after it
     * reports 3200.
     */
    void stop() {
        if (stopInternal()) {
            long duration = System.currentTimeMillis() - startMillis;
            dispatchSuccess(audioFile, duration);
        }
    }

    /**
     * A user cancel arrives as CanceledException rather than RecordException.
     */
    void cancel() {
        if (stopInternal()) {
            dispatchFailed(new CanceledException());
        }
    }

    private void cancelWithError(final Exception exception) {
        if (stopInternal()) {
            dispatchFailed(exception);
            ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
                put("msg", exception.getMessage());
                put("version", EIMClient.getImSdkVer().version);
            }});
        }
    }

    /**
     * Returns true when cleanup completed. On false it has already dispatched a RecordException,
     * so callers skip their own dispatch. A throwing recorder.stop(), as happens when no audio was
     * captured, is only logged, and the recorder is still released.
     */
    private boolean stopInternal() {
        try {
            // vuExecutor is null when start() failed before scheduling.
            if (vuExecutor != null && !vuExecutor.isShutdown()) {
                vuExecutor.shutdownNow();
            }
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
                        put("msg", e.getMessage());
                        put("version", EIMClient.getImSdkVer().version);
                    }});
                }
                recorder.release();
                recorder = null;
            }
            releaseAudioFocus();
        } catch (final Exception e) {
            dispatchFailed(new RecordException("\u505c\u6b62\u5f55\u97f3\u53d1\u751f\u5f02\u5e38\uff1a" + e.getMessage()));
            ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
                put("msg", e.getMessage());
                put("version", EIMClient.getImSdkVer().version);
            }});
            return false;
        }
        return true;
    }

    /**
     * Not gated by dispatchOnce; it runs on the thread that called start().
     */
    private void dispatchStarted() {
        callback.onRecordStarted();
    }

    private void dispatchSuccess(File file, long duration) {
        if (dispatchOnce) {
            return;
        }
        dispatchOnce = true;
        callback.onRecordSuccess(file, duration);
    }

    private void dispatchFailed(final Throwable throwable) {
        if (dispatchOnce) {
            return;
        }
        dispatchOnce = true;
        callback.onRecordFailed(throwable);
        ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
            put("msg", throwable.getMessage());
            put("version", EIMClient.getImSdkVer().version);
        }});
    }

    /**
     * Called on the sampler thread and moved to the main thread, so onRecordProgress can touch
     * views.
     */
    private void dispatchProgress(final int progress, final long duration) {
        UI.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordProgress(progress, duration);
            }
        });
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // The what code is appended to the message.
        cancelWithError(new RecordException("\u5f55\u97f3\u53d1\u751f\u5f02\u5e38\uff1a" + what));
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Any info event, including reaching the maximum duration, ends the recording as a success
        // with the audio recorded so far.
        stop();
    }

    /**
     * The flag is set only if focus is granted, so after a denied request releaseAudioFocus does
     * nothing.
     */
    private void requestAudioFocus() {
        if (hasAudioRequest) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int result = audioManager.requestAudioFocus(null, // the listener
                AudioManager.STREAM_MUSIC, // music
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT); // temporary focus
            hasAudioRequest = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Gives up only focus this instance took; the flag stays set if abandoning is not granted.
     */
    private void releaseAudioFocus() {
        if (!hasAudioRequest) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int result = audioManager.abandonAudioFocus(null);
            hasAudioRequest = !(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
    }

    public interface Callback {

        void onRecordStarted();

        void onRecordSuccess(File file, long duration);

        void onRecordFailed(Throwable throwable);

        void onRecordProgress(int progress, long duration);
    }

    static class RecordException extends Exception {
        RecordException(String msg) {
            super(msg);
        }
    }

    static class CanceledException extends Exception {
    }

}
