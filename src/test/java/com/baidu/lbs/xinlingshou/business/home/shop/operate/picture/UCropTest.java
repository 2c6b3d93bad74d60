package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.ucrop.UCrop;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * UCrop's round trip: the request starts the crop page for a result, which comes back with the
 * cropped file.
 */
@RunWith(RobolectricTestRunner.class)
public class UCropTest {

    @Test
    public void cropRequestReturnsThePictureCutToTheAskedRatio() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(caller.getCacheDir(), "wide.png");
        File target = new File(caller.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The source is 200x100, so a 1:1 crop keeps the shorter side: 100x100.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UCrop.of(Uri.fromFile(source), Uri.fromFile(target)).withAspectRatio(1, 1).start(caller);
        // Robolectric records the started activity instead of running it, so the test builds the
        // crop page from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);

        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        // The crop page finishes on its own during setup with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = UCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(Uri.fromFile(target), output);
        Bitmap cropped = BitmapFactory.decodeFile(target.getPath());
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }
}
