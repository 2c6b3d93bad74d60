package me.ele.im.uikit.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.dingpaas.aim.AIMMsgAudioContent;
import com.alibaba.dingpaas.aim.AIMMsgAudioType;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A customer's voice message is tapped in the chat: the app downloads the clip and plays it. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayFromChatTest {
    static final String CID = "single-store-customer";

    /** The phone's player takes any clip as a one-minute recording: the player the chat creates, once it does. */
    private static AtomicReference<ShadowMediaPlayer> playerOfAnyClip() {
        // Every data source is answered as 60 seconds long, so whatever path the chat hands the
        // player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // This holds the shadow of the player the chat creates; it stays null until the chat
        // creates one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(shadow));
        return player;
    }

    @Test
    public void tappedVoiceIsDownloadedAndPlayed() throws Exception {
        AtomicReference<ShadowMediaPlayer> player = playerOfAnyClip();
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "听一下");
        // the customer's phone recorded a three-second clip and sends it
        byte[] clip = new byte[6 + 13 * 150];
        System.arraycopy("#!AMR\n".getBytes(), 0, clip, 0, 6);
        File recorded = File.createTempFile("customer", ".amr");
        recorded.deleteOnExit();
        Files.write(recorded.toPath(), clip);
        AIMMsgContent voice = new AIMMsgContent();
        voice.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO;
        voice.audioContent = new AIMMsgAudioContent();
        // The content has only a local path and no url: the chat has to get the bytes through the
        // IM engine.
        voice.audioContent.localPath = recorded.getAbsolutePath();
        voice.audioContent.mimeType = "audio/amr";
        voice.audioContent.audioType = AIMMsgAudioType.AUDIO_TYPE_AMR;
        voice.audioContent.duration = 3;
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, voice, new HashMap<>());
        // The row shows the duration in seconds followed by a double quote; delivery is
        // asynchronous, so the test waits for the row.
        ChatSession.waitUntil(() -> ChatSession.rowWithText(chat, "3\"") != null);

        ChatSession.rowWithText(chat, "3\"").findViewById(R.id.content).performClick();
        ChatSession.waitUntil(() -> player.get() != null && player.get().getState() == ShadowMediaPlayer.State.STARTED);
        // what plays is the clip the customer sent, fetched from the IM server
        assertArrayEquals(clip, Files.readAllBytes(new File(chat.getFilesDir(), "IMAudio_Temp/tmp").toPath()));
    }

    @Test
    public void voiceTappedAgainAfterAFailedDownloadIsPlayed() throws Exception {
        AtomicReference<ShadowMediaPlayer> player = playerOfAnyClip();
        IMChatActivity chat = ChatSession.openWithCustomer(CID, "听一下");
        // the clip's file cannot be reached at first, and the IM server has no copy
        File clipFile = new File(chat.getCacheDir(), "customer.amr");
        AIMMsgContent voice = new AIMMsgContent();
        voice.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO;
        voice.audioContent = new AIMMsgAudioContent();
        voice.audioContent.url = "file://" + clipFile.getAbsolutePath();
        // The server knows no media with this id, so fetching from it fails too.
        voice.audioContent.mediaId = "voice-not-on-server";
        voice.audioContent.mimeType = "audio/amr";
        voice.audioContent.audioType = AIMMsgAudioType.AUDIO_TYPE_AMR;
        voice.audioContent.duration = 3;
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, voice, new HashMap<>());
        ChatSession.waitUntil(() -> ChatSession.rowWithText(chat, "3\"") != null);
        ChatSession.rowWithText(chat, "3\"").findViewById(R.id.content).performClick();
        ChatSession.settle();
        // After the failed download no player has been created.
        assertNull(player.get());

        // once the clip can be reached, a second tap plays it
        byte[] clip = new byte[6 + 13 * 150];
        System.arraycopy("#!AMR\n".getBytes(), 0, clip, 0, 6);
        Files.write(clipFile.toPath(), clip);
        // A tap after the failure tries again, instead of keeping the failure.
        ChatSession.rowWithText(chat, "3\"").findViewById(R.id.content).performClick();
        ChatSession.waitUntil(() -> player.get() != null && player.get().getState() == ShadowMediaPlayer.State.STARTED);
    }
}
