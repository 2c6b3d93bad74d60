package me.ele.im.uikit.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgVideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A video the customer sends shows in the chat; tapping it opens the preview, which plays it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFromChatTest {
    static final String CID = "single-store-customer";

    @Test
    public void receivedVideoPlaysInPreview() throws Exception {
        ChatSession.logIn();
        ImEngine.get().openSingleConversation(CID, new com.alibaba.dingpaas.base.DPSUserId(
                com.valravel.retail.im.impl.manager.helper.MangerHelper.getRolePrefixedUserId(), "eleme"), ChatSession.CUSTOMER);
        File clip = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "shelf.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        String url = "file://" + clip.getAbsolutePath();
        // the phone's player knows the clip: 15 seconds
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 0));
        AIMMsgVideoContent video = new AIMMsgVideoContent();
        video.url = url;
        video.mimeType = "video/mp4";
        video.width = 640;
        video.height = 360;
        video.duration = 15000;
        video.fileSize = clip.length();
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO;
        content.videoContent = video;
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, content, new HashMap<String, String>());
        IMChatActivity chat = ChatSession.open(CID);

        RecyclerView list = ChatSession.messageList(chat);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_video_duration) != null) row = list.getChildAt(i);
        }
        assertNotNull(row);
        assertEquals("00:15", ((TextView) row.findViewById(R.id.tv_video_duration)).getText().toString());
        row.findViewById(R.id.image).performClick();
        PreviewVideoActivity preview = (PreviewVideoActivity) AppSession.next();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_progress_controller).getVisibility());
        assertEquals("00:15", ((TextView) preview.findViewById(R.id.tv_end)).getText().toString());
    }

    @Test
    public void aMissingVideoClosesThePreview() {
        String path = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getAbsolutePath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("No such file"));
        Intent intent = new Intent().putExtra(PreviewVideoActivity.VID_PATH, path)
                .putExtra(PreviewVideoActivity.SCENE_FROM, PreviewVideoActivity.SCENE_FROM_MESSAGE_CONTENT);
        ActivityController<PreviewVideoActivity> preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).create();
        assertTrue(preview.get().isFinishing());
        preview.destroy();
    }
}
