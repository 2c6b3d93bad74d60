package me.ele.im.uikit.picture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgImageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import local.im.ImEngine;
import local.server.ImApis;
import local.server.RetailServer;
import me.ele.im.limoo.activity.ChatSession;
import me.ele.im.uikit.ImagePreviewActivity;
import me.ele.im.uikit.R;
import me.ele.im.uikit.drawable.CornerDrawable;
import me.ele.im.uikit.widget.BubbleImageView;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.im.chat.IMChatActivity;

/** A picture the customer sends shows in the chat; tapping it opens the full-screen preview of it. */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewFromChatTest {
    static final String CID = "single-store-customer";

    /** The picture an image view shows (the chat's bubble draws it through its corner drawable), or null. */
    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        return drawable instanceof CornerDrawable ? ReflectionHelpers.getField(drawable, "mBitmap") : null;
    }

    /** Whether the view shows the customer's 60x36 red picture. */
    static boolean showsPicture(ImageView view) {
        Bitmap bitmap = shown(view);
        return bitmap != null && bitmap.getWidth() == 60 && bitmap.getHeight() == 36 && bitmap.getPixel(30, 18) == Color.RED;
    }

    /** The customer's phone sends a 60x36 photo (its PNG bytes given); the engine uploads it to the IM server. */
    static AIMMsgImageContent customerSendsPicture(byte[] png) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "customer.png");
        Files.write(photo.toPath(), png);
        AIMMsgImageContent image = new AIMMsgImageContent();
        image.localPath = photo.getAbsolutePath();
        image.mimeType = "image/png";
        image.width = 60;
        image.height = 36;
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE;
        content.imageContent = image;
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, content, new HashMap<String, String>());
        // gone from here: what the chat shows comes from the IM server
        photo.delete();
        return image;
    }

    static byte[] redPicture() {
        Bitmap picture = Bitmap.createBitmap(60, 36, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void openConversation() throws Exception {
        ChatSession.logIn();
        ImEngine.get().openSingleConversation(CID, new com.alibaba.dingpaas.base.DPSUserId(
                com.valravel.retail.im.impl.manager.helper.MangerHelper.getRolePrefixedUserId(), "eleme"), ChatSession.CUSTOMER);
    }

    /** The picture's view in the chat. */
    static BubbleImageView pictureView(IMChatActivity chat) {
        RecyclerView list = ChatSession.messageList(chat);
        BubbleImageView row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.image);
            if (view instanceof BubbleImageView) row = (BubbleImageView) view;
        }
        assertNotNull(row);
        return row;
    }

    /** The customer sends the red picture; once the chat shows it, the store taps it: its full-screen preview. */
    private static ImagePreviewActivity openPreviewOfCustomersPicture() throws Exception {
        openConversation();
        customerSendsPicture(redPicture());
        IMChatActivity chat = ChatSession.open(CID);

        BubbleImageView row = pictureView(chat);
        ChatSession.waitUntil(() -> showsPicture(row));

        row.performClick();
        ChatSession.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (ImagePreviewActivity) AppSession.next();
    }

    @Test
    public void receivedPictureOpensInPreview() throws Exception {
        ImagePreviewActivity preview = openPreviewOfCustomersPicture();
        ImageView big = preview.findViewById(R.id.image);
        ChatSession.waitUntil(() -> showsPicture(big));
    }

    @Test
    public void pictureShowsThoughARowDetachesWhileItDownloads() throws Exception {
        openConversation();
        ImEngine.get().deliverText(CID, ChatSession.CUSTOMER, "看看这个");
        byte[] png = redPicture();
        AIMMsgImageContent image = customerSendsPicture(png);
        // the IM server holds the picture back until the chat is open
        CountDownLatch sent = new CountDownLatch(1);
        RetailServer.get().route(ImApis.PATH_MEDIA + image.mediaId, exchange -> {
            try {
                sent.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        IMChatActivity chat = ChatSession.open(CID);
        BubbleImageView row = pictureView(chat);
        View text = ChatSession.rowWithText(chat, "看看这个");

        // the downloads end; before the chat takes their results, the keyboard opens: the list
        // shrinks and the customer's text above the picture leaves the screen
        sent.countDown();
        for (Thread download : Thread.getAllStackTraces().keySet()) {
            if (download.getName().startsWith("AIM download")) download.join();
        }
        RecyclerView list = chat.findViewById(R.id.message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, row.getHeight());
        assertFalse(text.isAttachedToWindow());
        ChatSession.waitUntil(() -> showsPicture(row));
    }

    @Test
    public void saveWithWriteDeniedAsksOnlyOnce() throws Exception {
        ImagePreviewActivity preview = openPreviewOfCustomersPicture();

        // the store taps save; in the system's dialog it allows reading the photos but not writing them
        AppSession.standInPermissionDialog();
        View save = preview.findViewById(R.id.iv_save);
        save.performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(preview).getLastRequestedPermission();
        assertNotNull(asked);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        preview.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ChatSession.settle();

        assertSame(asked, Shadows.shadowOf(preview).getLastRequestedPermission());
        assertTrue(save.isClickable());
    }

    @Test
    public void aWidePictureSizedOnlyByItsAddressShowsWide() throws Exception {
        openConversation();
        Bitmap picture = Bitmap.createBitmap(160, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the message carries no size; the IM server's address of the picture names it, width by height
        AIMMsgImageContent image = new AIMMsgImageContent();
        image.mediaId = ImApis.of(RetailServer.get()).putMedia(png.toByteArray());
        image.originalUrl = image.thumbnailUrl = RetailServer.get().baseUrl() + ImApis.PATH_MEDIA + image.mediaId + "_1600x100.png";
        image.mimeType = "image/png";
        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE;
        content.imageContent = image;
        ImEngine.get().deliver(CID, ChatSession.CUSTOMER, content, new HashMap<String, String>());
        IMChatActivity chat = ChatSession.open(CID);

        BubbleImageView row = pictureView(chat);
        ChatSession.waitUntil(() -> shown(row) != null);
        ViewGroup.LayoutParams size = row.getLayoutParams();
        assertTrue(size.width + "x" + size.height, size.width > size.height);
    }
}
