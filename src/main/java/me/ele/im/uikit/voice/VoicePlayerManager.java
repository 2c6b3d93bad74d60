package me.ele.im.uikit.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.im.base.EIMClient;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.uikit.internal.Lazy;
import me.ele.im.uikit.internal.UI;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.io.FileDownloadManager;

import okio.BufferedSink;
import okio.Okio;

public class VoicePlayerManager {

    /**
     * States reach OnStateChangedListener in the order INIT, DOWNLOADING, PLAYING, FINISH;
     * DOWNLOADING is also sent while in-memory bytes are written to the temp file.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_FINISH = 3;
    /**
     * Subdirectory of the app's files dir that holds the single file named tmp, which every task
     * overwrites.
     */
    private static final String DIRECTORY_NAME = "IMAudio_Temp";

    private final Context context;
    private final ExecutorService ioExecutor;
    /**
     * Posts to the main-thread handler, so the continuations that create MediaPlayer and notify
     * listeners run on the UI thread.
     */
    private final Executor uiExecutor;

    /**
     * Built on the first get(), which happens in the first play call.
     */
    private final Lazy<FileDownloadManager> downloadManagerLazy = new Lazy<FileDownloadManager>() {
        @Override
        protected FileDownloadManager newInstance() {
            return new FileDownloadManager(context);
        }
    };

    /**
     * The only task that may be downloading or playing; play, registerListener, unregisterListener
     * and release replace or clear it.
     */
    private PlayerTask currentTask;
    /**
     * Maps a URL or voiceId to its view's listener; a lookup miss gives null, so the new task runs
     * without a listener until one is registered.
     */
    private final Map<String, OnStateChangedListener> urlListenerMap = new HashMap<>();

    public VoicePlayerManager(Context context) {
        this.context = context;

        ioExecutor = Executors.newSingleThreadExecutor(Utils.newThreadFactory("Voice Player Thread"));
        uiExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                UI.getHandler().post(command);
            }
        };
    }

    /**
     * Starts playing url, or only stops it if that URL's task is still unfinished. Example:
     * tapping URL A while A plays sends FINISH and leaves no task; tapping A after it finished, or
     * tapping B, stops the old task and starts a fresh one.
     */
    public void play(String url) {
        if (url == null) {
            return;
        }

        // stop() already sends FINISH to the old listener but leaves state untouched, so
        // isFinished() below still tells whether the task was downloading or playing.
        if (currentTask != null) {
            currentTask.stop();
            if (!currentTask.isFinished()) {
                OnStateChangedListener listener = currentTask.getListener();
                if (listener != null) {
                    listener.onStateChanged(STATE_FINISH);
                }
                if (currentTask.isTarget(url)) {
                    currentTask = null;
                    return;
                }
            }
            currentTask = null;
        }

        // The listener is bound before start(), so it first hears INIT from setListener and then
        // DOWNLOADING from start.
        currentTask = new PlayerTask(context, downloadManagerLazy.get(), url, ioExecutor, uiExecutor);
        currentTask.setListener(urlListenerMap.get(url));
        currentTask.start();
    }

    /**
     * Same toggle flow as play(String), keyed by voiceId for audio already in memory. A null
     * voiceId never matches isTargetD, and since registerListener rejects null keys, it also finds
     * no listener.
     */
    public void play(byte[] data, String voiceId) {
        if (data == null) {
            return;
        }

        if (currentTask != null) {
            currentTask.stop();
            if (!currentTask.isFinished()) {
                OnStateChangedListener listener = currentTask.getListener();
                if (listener != null) {
                    listener.onStateChanged(STATE_FINISH);
                }
                if (currentTask.isTargetD(voiceId)) {
                    currentTask = null;
                    return;
                }
            }
            currentTask = null;
        }

        currentTask = new PlayerTask(context, downloadManagerLazy.get(), data, voiceId, ioExecutor, uiExecutor);
        currentTask.setListener(urlListenerMap.get(voiceId));
        currentTask.start();
    }

    /**
     * Stores listener under key and, if the current task plays that URL or voiceId, binds it there
     * so it hears the current state at once. A finished current task is stopped and dropped
     * instead, which sends its listener one more FINISH.
     */
    public void registerListener(String key, OnStateChangedListener listener) {
        if (key == null) {
            return;
        }

        urlListenerMap.put(key, listener);
        if (currentTask != null) {
            if (currentTask.isFinished()) {
                currentTask.stop();
                currentTask = null;
                return;
            }
            if (currentTask.isTarget(key)) {
                currentTask.setListener(listener);
                return;
            }
            if (currentTask.isTargetD(key)) {
                currentTask.setListener(listener);
            }
        }
    }

    /**
     * Removes key's listener and tells it FINISH so its view resets, then unbinds it from the
     * current task if that task targets key; as in registerListener, a finished task is dropped.
     */
    public void unregisterListener(String key) {
        if (key == null) {
            return;
        }

        OnStateChangedListener listener = urlListenerMap.remove(key);

        if (listener != null) {
            listener.onStateChanged(STATE_FINISH);
        }

        if (currentTask != null) {
            if (currentTask.isFinished()) {
                currentTask.stop();
                currentTask = null;
                return;
            }
            if (currentTask.isTarget(key)) {
                currentTask.setListener(null);
                return;
            }
            if (currentTask.isTargetD(key)) {
                currentTask.setListener(null);
            }
        }
    }

    /**
     * Stops the current task, which sends FINISH, cancels pending steps and frees the player;
     * registered listeners stay in the map for later plays.
     */
    public void release() {
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
    }

    public interface OnStateChangedListener {
        /**
         * Receives one of the STATE_ constants; the same value can arrive more than once, for
         * example FINISH from both stop() and play().
         */
        void onStateChanged(int STATE);
    }

    /**
     * 播放器的状态机：
     * <p>
     * 开始 - Init状态 - 调用Play 进入Downloading状态
     *                           - 文件下载失败，结束
     *                           - 文件下载成功MediaPlayer开始播放，进入Playing状态
     *                                    - 触发了播放完成，结束
     * <p>
     * 右边的状态随时可以被切换，通过Listener告知状态切换，并最终结束
     */
    static class PlayerTask implements ProximitySensorManager.Listener {

        private final Context context;
        private final FileDownloadManager downloadManager;
        private final String url;
        private final byte[] data;
        private final String voiceId;
        private final ExecutorService ioExecutor;
        private final Executor uiExecutor;
        private final ProximitySensorManager proximityManager;
        private final AudioManager mAudioManager;
        /**
         * Created in each start(); stop() cancels it so queued steps skip playback, and onNear's
         * stop/start pair replaces it.
         */
        private CancellationTokenSource cancelSource;
        /**
         * Set by play(File) and freed by stop() or finishAfterError; completion and error
         * callbacks leave it allocated until stop().
         */
        private MediaPlayer mediaPlayer;
        private OnStateChangedListener listener;
        /**
         * Last state sent through notifyStateChange; stop() does not change it, so a stopped task
         * keeps its last state.
         */
        private int state = STATE_INIT;

        /**
         * Each constructor sets exactly one of url or data, and start() chooses its path by which
         * one is present.
         */
        PlayerTask(Context context,
                   FileDownloadManager downloadManager,
                   String url,
                   ExecutorService ioExecutor,
                   Executor uiExecutor) {
            this.context = context;
            this.downloadManager = downloadManager;
            this.url = url;
            this.data = null;
            this.voiceId = null;
            this.ioExecutor = ioExecutor;
            this.uiExecutor = uiExecutor;
            this.proximityManager = new ProximitySensorManager(context);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        PlayerTask(Context context,
                   FileDownloadManager downloadManager,
                   byte[] data,
                   String voiceId,
                   ExecutorService ioExecutor,
                   Executor uiExecutor) {
            this.context = context;
            this.downloadManager = downloadManager;
            this.url = null;
            this.data = data;
            this.voiceId = voiceId;
            this.ioExecutor = ioExecutor;
            this.uiExecutor = uiExecutor;
            this.proximityManager = new ProximitySensorManager(context);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        void start() {
            // A non-empty URL takes this path; a URL task with an empty URL has null data too, so
            // neither branch runs and the state stays INIT.
            if (!TextUtils.isEmpty(url)) {
                proximityManager.setListener(this);
                notifyStateChange(STATE_DOWNLOADING); // 首先通知下载中
                cancelSource = new CancellationTokenSource();
                CancellationToken cancelToken = cancelSource.getToken();
                // Opens or downloads the stream, copies it into the temp file on ioExecutor, then
                // plays it on the main thread; every step gets the cancel token, so stop() can
                // halt the chain before playback.
                downloadTask(cancelToken)
                    .onSuccess(new Continuation<InputStream, File>() {
                        @Override
                        public File then(Task<InputStream> task) throws Exception {
                            return createTempFile(task.getResult());
                        }
                    }, ioExecutor, cancelToken)
                    .continueWith(new Continuation<File, Void>() {
                        @Override
                        public Void then(Task<File> task) throws Exception {
                            // Failures from the download or the copy arrive here, because
                            // onSuccess passes a faulted task on without running its body.
                            if (task.isFaulted()) {
                                finishAfterError();
                                return null;
                            }
                            // Cancelled through stop(), which already sent FINISH, so nothing more
                            // is reported.
                            if (task.isCancelled()) {
                                return null;
                            }
                            // Only IOException is caught; such a failure releases the player and
                            // sends FINISH.
                            try {
                                play(task.getResult());
                            } catch (IOException e) {
                                e.printStackTrace();
                                finishAfterError();
                                ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
                                    put("msg", e.getMessage());
                                    put("version", EIMClient.getImSdkVer().version);
                                }});
                            }
                            return null;
                        }
                    }, uiExecutor, cancelToken);
            } else if (data != null) {
                proximityManager.setListener(this);
                notifyStateChange(STATE_DOWNLOADING); // 首先通知下载中
                cancelSource = new CancellationTokenSource();
                CancellationToken cancelToken = cancelSource.getToken();
                // The bytes go to the temp file first so MediaPlayer can read them by file
                // descriptor, as on the URL path.
                saveData2File(cancelToken)
                    .continueWith(new Continuation<File, Void>() {
                        @Override
                        public Void then(Task<File> task) throws Exception {
                            if (task.isFaulted()) {
                                finishAfterError();
                                return null;
                            }
                            if (task.isCancelled()) {
                                return null;
                            }
                            try {
                                play(task.getResult());
                            } catch (IOException e) {
                                e.printStackTrace();
                                finishAfterError();
                                ApfUtils.logCount("VoiceRecordAndPlayError", null, new HashMap<String, Object>() {{
                                    put("msg", e.getMessage());
                                    put("version", EIMClient.getImSdkVer().version);
                                }});
                            }
                            return null;
                        }
                    }, uiExecutor, cancelToken);
            }
        }

        /**
         * Task.call without an executor, so unlike the URL copy this write does not go through
         * ioExecutor; an IOException comes back as a faulted task.
         */
        private Task<File> saveData2File(final CancellationToken cancelToken) {
            return Task.call(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    return createTempFile(data);
                }
            });
        }

        private Task<InputStream> downloadTask(CancellationToken cancelToken) {
            if (url.startsWith("file://")) {
                return Task.call(new Callable<InputStream>() {
                    @Override
                    public InputStream call() throws Exception {
                        return new FileInputStream(new File(url.substring(7)));
                    }
                }, ioExecutor, cancelToken);
            } else {
                return downloadManager.download(url, cancelToken);
            }
        }

        /**
         * Sends FINISH without changing state, detaches the proximity listener so sensor changes
         * can no longer restart this task, cancels pending steps and frees the player. A second
         * call has nothing left to cancel or free but sends FINISH again.
         */
        void stop() {
            if (listener != null) {
                listener.onStateChanged(STATE_FINISH);
            }
            proximityManager.setListener(null);
            if (cancelSource != null) {
                cancelSource.cancel();
                cancelSource = null;
            }
            if (mediaPlayer != null) {
                // MediaPlayer.stop() is called only while playing; reset and release then free the
                // player in whatever state it reached.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        /**
         * Null-safe match on url; a data task always answers false.
         */
        boolean isTarget(String url) {
            if (this.url == null) {
                return false;
            }
            return this.url.equals(url);
        }

        /**
         * Null-safe match on voiceId; a URL task always answers false.
         */
        boolean isTargetD(String voiceId) {
            if (this.voiceId == null) {
                return false;
            }
            return this.voiceId.equals(voiceId);
        }

        boolean isFinished() {
            return state == STATE_FINISH;
        }

        OnStateChangedListener getListener() {
            return listener;
        }

        /**
         * Replays the current state at once, so a newly bound view shows INIT, DOWNLOADING,
         * PLAYING or FINISH without waiting for the next change.
         */
        void setListener(OnStateChangedListener listener) {
            this.listener = listener;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }

        private void notifyStateChange(int state) {
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }

        /**
         * Unlike stop(), this records FINISH in state, so the manager treats the task as done.
         */
        private void finishAfterError() {
            proximityManager.setListener(null);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            notifyStateChange(STATE_FINISH);
        }

        /**
         * Runs on the main thread through uiExecutor. PLAYING is sent before the player exists; if
         * setup below throws IOException, start() follows it with FINISH through finishAfterError.
         * prepare() blocks until the file is ready.
         */
        public void play(File file) throws IOException {
            notifyStateChange(STATE_PLAYING);
            mediaPlayer = new MediaPlayer();
            setupVolume(mediaPlayer, proximityManager.isNear());
            // Completion and error both end in FINISH and detach the proximity listener, so sensor
            // changes after playback do not restart it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    proximityManager.setListener(null);
                    notifyStateChange(STATE_FINISH);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    proximityManager.setListener(null);
                    notifyStateChange(STATE_FINISH);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            FileInputStream is = new FileInputStream(file);
            mediaPlayer.setDataSource(is.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
        }

        /**
         * Both createTempFile overloads write to the same IMAudio_Temp/tmp path and delete any
         * earlier copy first, so only the latest task's audio is on disk. A failed mkdirs or
         * delete throws IOException, which faults the chain.
         */
        private File createTempFile(InputStream inputStream) throws IOException {
            File directory = new File(context.getFilesDir(), DIRECTORY_NAME);
            if (directory.exists() || directory.mkdirs()) {
                File file = new File(directory, "tmp");
                if (file.exists() && !file.delete()) {
                    throw new IOException("Delete Voice tmp File failed");
                }
                // Copies the whole stream into the file through an Okio buffer.
                Okio.buffer(Okio.source(inputStream)).readAll(Okio.sink(file));
                return file;
            } else {
                throw new IOException("Create Voice Temp Dir Failed");
            }
        }

        private File createTempFile(byte[] inputData) throws IOException {
            File directory = new File(context.getFilesDir(), DIRECTORY_NAME);
            if (directory.exists() || directory.mkdirs()) {
                File file = new File(directory, "tmp");
                if (file.exists() && !file.delete()) {
                    throw new IOException("Delete Voice tmp File failed");
                }
                BufferedSink currentSink = Okio.buffer(Okio.sink(file));
                currentSink.write(inputData).close();
                return file;
            } else {
                throw new IOException("Create Voice Temp Dir Failed");
            }
        }

        /**
         * Near the ear this uses the voice-call stream with the speakerphone off, so sound comes
         * from the earpiece; otherwise it uses the music stream through the speaker. The
         * speakerphone flag is an AudioManager setting, not a per-player one.
         */
        private void setupVolume(MediaPlayer player, boolean isNear) {
            player.setAudioStreamType(isNear ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            if (isNear) {
                mAudioManager.setSpeakerphoneOn(false);
            } else {
                mAudioManager.setSpeakerphoneOn(true);
            }
        }

        /**
         * Called by ProximitySensorManager with the current nearness. An unfinished task restarts
         * from the beginning on the matching stream: it re-reads its source and sends FINISH,
         * DOWNLOADING and then PLAYING again.
         */
        @Override
        public void onNear(boolean isNear) {
            if (isFinished()) {
                return;
            }
            stop();
            start();
        }
    }

}
