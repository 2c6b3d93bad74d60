/*
 * Connects the push-to-talk VoiceBoard to a VoiceRecorder and a floating VoiceToast. setup must be
 * called to attach the board listener; board transitions then start, stop or cancel a recorder.
 * The recorder's callbacks update or dismiss the toast and pass finished files to
 * OnSendVoiceListener. The recorder and toast fields are shared by both paths: each is replaced
 * when something new starts and set to null once it is stopped, cancelled or dismissed.
 */
package me.ele.im.uikit.voice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;

import me.ele.im.uikit.internal.UI;

public class VoiceController implements VoiceRecorder.Callback {
    private final Context context;
    private final VoiceBoard voiceBoard;
    private final OnSendVoiceListener listener;
    private VoiceRecorder recorder;
    private VoiceToast toast;

    public VoiceController(VoiceBoard voiceBoard, OnSendVoiceListener listener) {
        this.context = voiceBoard.getContext();
        this.voiceBoard = voiceBoard;
        this.listener = listener;
    }

    public void setup() {
        voiceBoard.setOnStateChangeListener(new VoiceBoard.OnStateChangeListener() {
            @Override
            public void onStateChanged(int lastState, int currentState) {
                // Any change out of idle calls onBeginRecord and then starts a new recorder;
                // switching between send and cancel while the finger is down only updates the
                // toast.
                if (lastState == VoiceBoard.STATE_PRESS_TO_SPEAK) {
                    VoiceController.this.listener.onBeginRecord();
                    VoiceController.this.onStarted();
                } else if (currentState == VoiceBoard.STATE_PRESS_TO_SPEAK && lastState == VoiceBoard.STATE_RELEASE_TO_SEND) {
                    VoiceController.this.onFinished();
                } else if (currentState == VoiceBoard.STATE_PRESS_TO_SPEAK && lastState == VoiceBoard.STATE_RELEASE_TO_CANCEL) {
                    VoiceController.this.onCanceled();
                    VoiceController.this.voiceBoard.UTTrackData(
                            "Expo_IM_input_voice_float_view_cancel",
                            "cx94099", "dx94195_2");
                }

                // Runs after every transition, so the toast shows the cancel hint exactly while
                // the state is cancel.
                if (toast != null) {
                    toast.setReleaseToCancel(currentState == VoiceBoard.STATE_RELEASE_TO_CANCEL);
                }
            }
        });
    }

    private void onStarted() {
        recorder = new VoiceRecorder(context, this);
        recorder.start();
    }

    /**
     * Clearing the field turns a second stop or cancel in the same gesture into a no-op.
     */
    private void onFinished() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    private void onCanceled() {
        if (recorder != null) {
            recorder.cancel();
            recorder = null;
        }
    }

    @Override
    public void onRecordStarted() {
        // Any toast left from an earlier recording is dismissed first, so only one is on screen.
        hideToast();
        toast = new VoiceToast(context);
        toast.updateProgress(0, 0);
        toast.show();
        voiceBoard.UTTrackData("Expo_IM_input_voice_long_button", "cx94091", "dx94187");
        voiceBoard.UTTrackData("Expo_IM_input_voice_float_view", "cx94099", "dx94195");
    }

    @Override
    public void onRecordSuccess(File file, long millis) {
        // Integer division: 999 ms gives 0 and is rejected as too short, 59999 ms gives 59 and is
        // sent normally, and 60000 ms gives 60 and hits the limit branch.
        long seconds = millis / 1000;
        if (seconds < 1) {
            if (toast != null) {
                toast.notifyTooShortSpeech();
                final VoiceToast shown = toast;
                UI.postDelayFixed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the toast that showed the hint is closed; if hideToast or a new
                        // recording has replaced it since, the current toast stays.
                        if (toast == shown) hideToast();
                    }
                });
                voiceBoard.UTTrackData("Expo_IM_input_voice_float_view_short", "cx94099", "dx94195_3");
            }
        } else if (seconds >= 60) {
            // At the limit the file is still sent, and then the board is reset. The reset moves it
            // to idle, which through the state listener calls onFinished, and the finger still
            // held down no longer affects it.
            listener.onSendVoice(file, seconds);
            voiceBoard.resetTouchEvent();
            if (toast != null) {
                toast.notifyTooLongSpeech();
                final VoiceToast shown = toast;
                UI.postDelayFixed(new Runnable() {
                    @Override
                    public void run() {
                        if (toast == shown) hideToast();
                    }
                });
            }
        } else {
            listener.onSendVoice(file, seconds);
            hideToast();
        }
    }

    @Override
    public void onRecordProgress(int recordState, long recordTimeMills) {
        if (toast != null) {
            toast.updateProgress(recordState, recordTimeMills);
        }
    }

    @Override
    public void onRecordFailed(Throwable t) {
        // A RecordException shows its own message, a cancellation shows nothing, and any other
        // failure is treated as a missing microphone permission.
        if (t instanceof VoiceRecorder.RecordException) {
            Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (!(t instanceof VoiceRecorder.CanceledException)) {
            alertPermissionSettings();
        }

        // The toast is hidden for every kind of failure, whether or not anything else was shown.
        hideToast();
    }

    private void alertPermissionSettings() {
        new AlertDialog.Builder(context)
                .setMessage("录制音频权限被关闭，请开启权限后重试\n\n参考设置路径：设置->应用程序->饿了么->权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tries this app's details page in settings, then the general settings
                        // screen, and shows a toast only if neither can be opened.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            } catch (Exception ignore) {
                                Toast.makeText(context, "Ops，请自行前往设置修改", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .show();
    }

    private void hideToast() {
        if (toast != null) {
            // Errors from dismiss are ignored and the field is cleared anyway, so hideToast can be
            // called any number of times.
            try {
                toast.dismiss();
            } catch (Exception ignore) {
            }
            toast = null;
        }
    }

    public interface OnSendVoiceListener {
        void onBeginRecord();

        void onSendVoice(File file, long durationSeconds);
    }
}
