package me.ele.im.uikit.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/**
 * A voice clip held on the chat's voice board is recorded and sent. This app's launcher turns the
 * voice input button off (PanelInterceptor), so the board is reached directly.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceFromChatTest {
    static final String CID = "single-store-customer";

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (1, 1), inside the board, with the down time and event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void heldVoiceIsRecordedAndSent() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "能发语音吗");
        // The audio button stays hidden, which is why the test touches the board itself.
        assertEquals(View.GONE, chat.findViewById(R.id.btn_audio).getVisibility());
        View board = chat.findViewById(R.id.voice_board);

        touch(board, MotionEvent.ACTION_DOWN);
        // the microphone fills the clip the recorder writes while the finger is held
        File[] clips = chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("AUDIO"));
        assertEquals(1, clips.length);
        try (FileOutputStream out = new FileOutputStream(clips[0])) {
            // The AMR file header, then 50 frames of 13 bytes at 20 ms a frame, which is one
            // second of audio.
            out.write("#!AMR\n".getBytes());
            out.write(new byte[13 * 50]);
        }
        // held for two seconds
        Thread.sleep(2000);
        ChatSession.settle();
        // with more than ten seconds left the toast shows the level icon, not the countdown
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, toast.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, toast.findViewById(R.id.number).getVisibility());
        touch(board, MotionEvent.ACTION_UP);
        // There are two contents: the customer's opening text and then the voice clip.
        ChatSession.waitUntil(() -> ImEngine.get().contentsOf(CID).size() == 2);
        AIMMsgContent voice = ImEngine.get().contentsOf(CID).get(1);
        assertEquals(AIMMsgContentType.CONTENT_TYPE_AUDIO, voice.contentType);
        assertEquals("audio/amr", voice.audioContent.mimeType);
        // This audio duration is in seconds, unlike the video's milliseconds.
        assertTrue(voice.audioContent.duration >= 2);
    }

    @Test
    public void newRecordingKeepsItsToastAfterATooShortOne() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "能发语音吗");
        View board = chat.findViewById(R.id.voice_board);

        // a tap too short for a clip, then the finger goes straight back down to record
        touch(board, MotionEvent.ACTION_DOWN);
        // Lifting the finger straight after touching down is too short to make a clip.
        touch(board, MotionEvent.ACTION_UP);
        touch(board, MotionEvent.ACTION_DOWN);
        Dialog toast = ShadowDialog.getLatestDialog();
        // The second touch has shown a toast, and it is the latest dialog.
        assertTrue(toast.isShowing());
        // Settling runs whatever the short tap left pending on the main looper; that work must not
        // close the new recording's toast.
        ChatSession.settle();

        // the second recording still shows its toast while the finger is held
        assertTrue(toast.isShowing());
        // Lifting the finger ends the recording, so none is left running after the test.
        touch(board, MotionEvent.ACTION_UP);
    }
}
