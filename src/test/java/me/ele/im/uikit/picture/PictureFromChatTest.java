package me.ele.im.uikit.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import local.im.ImEngine;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.R;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A picture picked from the phone's gallery through the chat's extension panel is sent and shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class PictureFromChatTest {
    static final String CID = "single-store-customer";

    /** The panel button whose title is the given one. */
    static View panelButton(ViewGroup root, String title) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (root instanceof GridView) {
                TextView text = child.findViewById(R.id.tv_title);
                if (text != null && title.contentEquals(text.getText())) return child;
            } else if (child instanceof ViewGroup) {
                View found = panelButton((ViewGroup) child, title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the chat's extension panel and gives its button with the given title. */
    public static View openPanelButton(IMChatActivity chat, String title) {
        chat.findViewById(R.id.btn_extension).performClick();
        ChatSession.settle();
        ViewGroup panel = chat.findViewById(R.id.extension_panel_holder);
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 720);
        return panelButton(panel, title);
    }

    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Logs in and opens the chat of an eleme order's conversation, which offers the album, after the
     * customer has said the given texts; the phone has a gallery app and lets the app use its pictures.
     */
    private static IMChatActivity openWithGallery(String... customerSays) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ChatSession.logIn();
        ImEngine.get().openSingleConversation(CID, new com.alibaba.dingpaas.base.DPSUserId(
                com.valravel.retail.im.impl.manager.helper.MangerHelper.getRolePrefixedUserId(), "eleme"), ChatSession.CUSTOMER);
        ImEngine.get().setConversationExtension(CID, "channel", "ELE");
        for (String text : customerSays) {
            ImEngine.get().deliverText(CID, ChatSession.CUSTOMER, text);
        }
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.Gallery";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return ChatSession.open(CID);
    }

    @Test
    public void pickedPictureIsSent() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a conversation of an eleme order offers the album; the phone has a gallery app
        IMChatActivity chat = openWithGallery("发张图看看");

        View album = openPanelButton(chat, "相册");
        assertNotNull(album);
        tap(album);
        ChatSession.settle();

        ShadowActivity.IntentForResult pick = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ChatSession.waitUntil(() -> ImEngine.get().contentsOf(CID).size() == 2);
        assertEquals(AIMMsgContentType.CONTENT_TYPE_IMAGE, ImEngine.get().contentsOf(CID).get(1).contentType);
        // the store's own picture row shows under the customer's text
        ChatSession.waitUntil(() -> ChatSession.rowWithText(chat, "发张图看看") != null && pictureRow(chat) != null);
    }

    @Test
    public void panelTouchCancelledBySwipeStartsNothing() throws Exception {
        IMChatActivity chat = openWithGallery();

        // the finger lands on the album button, then swipes the panel's pager, which cancels the touch
        View album = openPanelButton(chat, "相册");
        assertNotNull(album);
        long now = SystemClock.uptimeMillis();
        album.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        album.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        ChatSession.settle();

        for (Intent started; (started = Shadows.shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    /** The row on screen that shows a picture. */
    static View pictureRow(IMChatActivity chat) {
        RecyclerView list = ChatSession.messageList(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.image) != null) return list.getChildAt(i);
        }
        return null;
    }
}
