package me.ele.im.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Viewing the snapshot of a picked place: the picture saved when the place was sent shows large. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void theSavedSnapshotIsShown() throws Exception {
        File saved = new File(LocationUtils.generateTempImageFilePath());
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra(SelectLocateActivity.KEY_DATA,
                new LocationResult(saved.getAbsolutePath(), "人民广场店", "黄浦区人民大道1号", 31.2306, 121.4738));
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();

        ImageView image = activity.findViewById(R.id.iv_location);
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
