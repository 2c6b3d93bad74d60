package me.ele.im.uikit.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Taking a picture for the chat: the camera's picture is saved and its path handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LCameraActivityTest {

    @Test
    public void capturedPictureIsSavedAndItsPathReturned() {
        LCameraActivity activity = Robolectric.buildActivity(LCameraActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Setup must already have started the capture for a result. Otherwise this is null and the
        // next line throws.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // With no output URI, ACTION_IMAGE_CAPTURE returns a thumbnail under "data". A 4×3 bitmap
        // is enough to give a non-empty file.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(capture, Activity.RESULT_OK, data);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File file = new File(shadow.getResultIntent().getStringExtra(LCameraActivity.EXTRA_FILE_PATH));
        assertTrue(file.exists() && file.length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledCameraAnswersCancelled() {
        LCameraActivity activity = Robolectric.buildActivity(LCameraActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        // A cancel comes with null data. The activity must pass the cancel on and still finish.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }
}
