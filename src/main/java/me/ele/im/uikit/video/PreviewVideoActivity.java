/*
 * Previews a local video whose path comes in the intent, playing it once on a LimooSurfaceView
 * through a MediaPlayer that onCreate prepares synchronously. Any setup failure is logged and
 * closes the screen. The SurfaceHolder callbacks hand the surface to the player, the video size
 * listener resizes the surface to fit, and a Timer pushes the playback position into a SeekBar
 * every 50 ms unless the user is dragging it. Opened from message content, it shows progress
 * controls; otherwise it shows a button that returns the path and duration as an OK result.
 */
package me.ele.im.uikit.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.R;

public class PreviewVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * The extra keys are public and static so that callers can build the intent; VID_PATH must
     * name a file MediaPlayer can open.
     */
    public static String VID_PATH = "PreviewVideoActivity.vid.path";
    public static String VID_DURATION = "PreviewVideoActivity.vid.duration";

    public static String SCENE_FROM = "PreviewVideoActivity.scene.from";
    public static String SCENE_FROM_MESSAGE_CONTENT = "PreviewVideoActivity.scene.from.message.content";

    private static final String TAG = PreviewVideoActivity.class.getSimpleName();
    private LimooSurfaceView mLimooSv;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private String mPath;
    private String mSceneFrom;
    private ImageView mIvPlayerControl;
    private TextView mTvUse;
    private RelativeLayout mRlVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_preview_video);
        mLimooSv = findViewById(R.id.sv_main);
        mIvPlayerControl = findViewById(R.id.iv_player_control);
        mTvUse = findViewById(R.id.tv_use_this);
        mRlVideo = findViewById(R.id.rv_play);
        mIvPlayerControl.setOnClickListener(this);
        mTvUse.setOnClickListener(this);
        findViewById(R.id.sv_main).setOnClickListener(this);
        findViewById(R.id.tv_left_back).setOnClickListener(this);
        mPath = getIntent().getStringExtra(VID_PATH);
        mSceneFrom = getIntent().getStringExtra(SCENE_FROM);

        // Viewing a sent message shows the seek controls and hides the use button; any other
        // scene, including a missing one, does the opposite.
        boolean fromMessageContent = SCENE_FROM_MESSAGE_CONTENT.equals(mSceneFrom);
        findViewById(R.id.ll_progress_controller).setVisibility(fromMessageContent ? View.VISIBLE : View.GONE);
        mTvUse.setVisibility(!fromMessageContent ? View.VISIBLE : View.GONE);

        try {
            holder = mLimooSv.getHolder();
            holder.addCallback(this);
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as the player is prepared and hides the play icon,
                    // which shows only while paused or finished.
                    if (!player.isPlaying()) {
                        player.start();
                        mIvPlayerControl.setVisibility(View.GONE);
                    }

                    // The info listener is added once the player is prepared, so it sees the first
                    // rendered frame, after which the surface's own background stops covering the
                    // video.
                    player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(final MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                //显示黑屏修为背景色为透明
                                mLimooSv.setBackgroundColor(0x00000000);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // With looping off, the end of the video brings back the play icon so a tap
                    // can start it again.
                    mIvPlayerControl.setVisibility(View.VISIBLE);
                }
            });
            // A video that cannot be set up or prepared is logged and closes the preview.
            player.setDataSource(mPath);
            player.setLooping(false);
            // prepare blocks the main thread until the file is ready and throws for a path it
            // cannot open, which the catch below handles.
            player.prepare();
            // Each new video size reported by the player resizes the surface through
            // changeVideoSize.
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    changeVideoSize();
                }
            });
        } catch (Exception e) {
            EIMLogUtil.i(TAG, String.format("[player] Exception: %s", e.getMessage()));
            finish();
            // Returning here keeps initView and initSeek from running for a player that never
            // prepared.
            return;
        }

        initView();
        // getDuration and getCurrentPosition are in milliseconds and the labels show whole
        // seconds, so 95500 ms shows as 01:35.
        int totalseconds = player.getDuration() / 1000;// 总得秒数
        int currentposition = player.getCurrentPosition();//已播放的位置
        tv_start.setText(calculateTime(currentposition / 1000));
        tv_end.setText(calculateTime(totalseconds));
        initSeek();
    }

    @Override
    protected void onStop() {
        // Pausing on stop keeps the video from playing while the screen is hidden; the play icon
        // resumes it.
        player.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if onCreate returned early, so it is checked before cancel; it is
        // stopped first so its task no longer polls the player once the player is released.
        if (null != timer) {
            timer.cancel();
        }
        player.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 将显示层设置到Player下
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface is handed over again when its size or format changes.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            EIMLogUtil.i(TAG, String.format("[player stopping] Exception: %s", e.getMessage()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_player_control) {
            if (null != player && !player.isPlaying()) {
                player.start();
                mIvPlayerControl.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tv_use_this) {
            Intent intent = new Intent();
            intent.putExtra("result", mPath);
            // Returns the path, the duration passed in under VID_DURATION (0 if it is absent) and
            // beSend set to true.
            intent.putExtra("duration", getIntent().getLongExtra(VID_DURATION, 0));
            intent.putExtra("beSend", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.sv_main) {
            // A tap on the video pauses it only while it plays; resuming is left to the play icon.
            if (player.isPlaying()) {
                player.pause();
                mIvPlayerControl.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.tv_left_back) {
            finish();
        }
    }

    /**
     * Posts to the surface so the laid-out size is read. It divides both video sides by the larger
     * of the video-to-surface width and height ratios, so the video fits inside the surface with
     * its shape kept, and centers it in the parent.
     */
    public void changeVideoSize() {
        mLimooSv.post(new Runnable() {
            public void run() {
                //获取视频文件的宽高
                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();
                int surfaceHeight = mLimooSv.getHeight();
                int surfaceWidth = mLimooSv.getWidth();
                float max;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
                } else {
                    max = Math.max(((float) videoWidth / (float) surfaceWidth), (float) videoHeight / (float) surfaceHeight);
                }
                // A 1280x720 video on a 640x1280 surface gives ratios 2.0 and 0.5625; dividing by
                // 2.0 yields 640x360.
                videoWidth = (int) Math.ceil((float) videoWidth / max);
                videoHeight = (int) Math.ceil((float) videoHeight / max);
                //根据两者之间的最大比例
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                // For CENTER_IN_PARENT, RelativeLayout treats any nonzero subject as true, so the
                // id only switches the rule on.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, mRlVideo.getId());
                mLimooSv.setLayoutParams(layoutParams);
            }
        });
    }

    protected SeekBar seekBar;
    protected TextView tv_start, tv_end;
    private boolean isSeekbarChaning;// 互斥变量，防止定时器与SeekBar拖动时进度冲突

    private void initSeek() {
        int totalDuration = player.getDuration();
        seekBar.setMax(totalDuration);
        // The task runs on the Timer's own thread, starts at once and repeats every 50 ms; the
        // bar's max is the duration in ms, so positions map directly onto progress.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (!isSeekbarChaning) {
                    seekBar.setProgress(player.getCurrentPosition());
                }
            }
        }, 0, 50);

    }

    private void initView() {
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The labels come from the player's position rather than the progress argument, so
                // while the user drags they show where playback is, not where the thumb is.
                int totalseconds = player.getDuration() / 1000;// 总得秒数
                int currentposition = player.getCurrentPosition();//已播放的位置
                tv_start.setText(calculateTime(currentposition / 1000));
                tv_end.setText(calculateTime(totalseconds));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarChaning = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarChaning = false;
                // Seeks to the dragged position in ms, and the cleared flag lets the timer resume
                // tracking.
                player.seekTo(seekBar.getProgress());
                tv_start.setText(calculateTime(player.getCurrentPosition() / 1000));
            }
        });
    }

    private Timer timer;

    /**
     * Formats whole seconds as minutes:seconds, each at least two digits, and minutes keep growing
     * past 59 instead of rolling into hours: 5 gives 00:05, 754 gives 12:34 and 3725 gives 62:05.
     */
    public String calculateTime(int time) {
        int minute;
        String second;
        if (time >= 60) {
            minute = time / 60;
            int seconds = time % 60;
            if (minute < 10) {
                if (seconds < 10) {
                    second = "0" + seconds;
                    return "0" + minute + ":" + second;
                } else {
                    return "0" + minute + ":" + seconds;
                }
            } else {
                if (seconds < 10) {
                    second = "0" + seconds;
                    return minute + ":" + second;
                } else {
                    return minute + ":" + seconds;
                }
            }
        } else if (time < 60 && time >= 0) {
            if (time < 10) {
                return "00:0" + time;
            } else {
                return "00:" + time;
            }
        } else {
            // Negative input is only prefixed, so -3 gives 00:-3.
            return "00:" + time;
        }

    }
}
