package me.ele.im.uikit.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import me.ele.im.uikit.EIMBitmapCallback;
import me.ele.im.uikit.EIMBitmapLoaderAdapter;
import me.ele.im.uikit.R;

/** The full-screen pager with its save button: saving the shown picture into the phone's camera folder. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPictureActivityTest {

    /** Hands the pager's save a 60x36 picture for any address. */
    public static class Loader implements EIMBitmapLoaderAdapter {
        @Override
        public void loadBitmap(String url, EIMBitmapCallback callback) {
            callback.setBitmap(Bitmap.createBitmap(60, 36, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndFreesTheButton() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone has no camera folder, so the picture cannot be written
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPictureActivity.class)
                .putExtra(PreviewPictureActivity.BUTTON_SHOW, true)
                .putExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER", Loader.class.getName())
                .putStringArrayListExtra(PreviewPictureActivity.PIC_PATHS, new ArrayList<>(Collections.singletonList("https://img.example/a.png")));
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, intent).setup().get();

        View save = preview.findViewById(R.id.iv_save);
        save.performClick();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !save.isClickable()) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(save.isClickable());
        assertEquals(View.GONE, preview.findViewById(R.id.progress_indicator).getVisibility());
        assertEquals("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25", ShadowToast.getTextOfLatestToast());
    }
}
