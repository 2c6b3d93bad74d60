package me.ele.im.uikit.picture;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import local.im.ImEngine;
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

    @Test
    public void receivedPictureOpensInPreview() throws Exception {
        ChatSession.logIn();
        ImEngine.get().openSingleConversation(CID, new com.alibaba.dingpaas.base.DPSUserId(
                com.valravel.retail.im.impl.manager.helper.MangerHelper.getRolePrefixedUserId(), "eleme"), ChatSession.CUSTOMER);
        // the customer's phone sends a 60x36 photo; the engine uploads it to the IM server
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "customer.png");
        Bitmap picture = Bitmap.createBitmap(60, 36, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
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
        IMChatActivity chat = ChatSession.open(CID);

        RecyclerView list = ChatSession.messageList(chat);
        BubbleImageView row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.image);
            if (view instanceof BubbleImageView) row = (BubbleImageView) view;
        }
        assertNotNull(row);
        BubbleImageView inRow = row;
        ChatSession.waitUntil(() -> showsPicture(inRow));

        row.performClick();
        ChatSession.waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ImagePreviewActivity preview = (ImagePreviewActivity) AppSession.next();
        ImageView big = preview.findViewById(R.id.image);
        ChatSession.waitUntil(() -> showsPicture(big));
    }
}
