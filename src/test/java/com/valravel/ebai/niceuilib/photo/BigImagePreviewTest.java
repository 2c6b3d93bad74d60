package com.valravel.ebai.niceuilib.photo;

import static com.valravel.ebai.niceuilib.photo.AlbumPickerTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityForBigImagePre;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityPhotoThumbnail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;

/**
 * The big preview of a folder's picture zooms on a double tap and its check toggles the picture's
 * selection, which the thumbnail page (and from there the home page's script) takes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BigImagePreviewTest {

    /**
     * Two taps at (100, 100), each held 50 ms, with the second down 100 ms after the first.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long[] step : new long[][]{{t, t, MotionEvent.ACTION_DOWN}, {t, t + 50, MotionEvent.ACTION_UP},
                {t + 100, t + 100, MotionEvent.ACTION_DOWN}, {t + 100, t + 150, MotionEvent.ACTION_UP}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(step[0], step[1], (int) step[2], 100, 100, 0));
        }
    }

    /** Taps the grid picture's image: the preview it opens for result 1009. */
    private static ActivityForBigImagePre preview(ActivityPhotoThumbnail pictures, RecyclerView grid, int position) {
        // Tapping the image, not the check, opens the preview.
        item(grid, position, R.id.item_image_combination).performClick();
        ActivityForBigImagePre preview = (ActivityForBigImagePre) AppSession.next();
        // Started for a result, so the preview's pick comes back to the grid.
        assertEquals(1009, shadowOf(pictures).getNextStartedActivityForResult().requestCode);
        return preview;
    }

    @Test
    public void theSelectionToggledInThePreviewComesBackToTheGridAndTheHomePage() throws Exception {
        // Registered here because this class has no @Before of its own.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AlbumPickerTest.MediaStoreProvider());
        Activity home = AppSession.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeScript.Settled picked = HomeScript.call("SelectPhoto", "selectPhotoFromAlbum", "商品图", 2, "0");
        // The same order as the album picker: buffer first, then folders.
        Activity buffer = AppSession.next(), folders = AppSession.next();
        item(folders.findViewById(R.id.recycler_view), 0, 0).performClick();
        ActivityPhotoThumbnail pictures = (ActivityPhotoThumbnail) AppSession.next();
        RecyclerView grid = pictures.findViewById(R.id.shopadd_image_upload_gridview);
        TextView confirm = pictures.findViewById(R.id.btn_confirm);
        // Picks c.jpg (position 0), one of two.
        item(grid, 0, R.id.item_check).performClick();

        // b.jpg, not picked: the preview zooms on a double tap, its check picks it
        ActivityForBigImagePre preview = preview(pictures, grid, 1);
        View check = preview.findViewById(R.id.item_check);
        ImageView big = preview.findViewById(R.id.act_for_big);
        assertFalse(check.isSelected());
        doubleTap(big);
        float[] values = new float[9];
        big.getImageMatrix().getValues(values);
        // A double tap zooms to 1.75x, give or take 0.01.
        assertEquals(1.75f, values[Matrix.MSCALE_X], 0.01f);
        check.performClick();
        assertTrue(check.isSelected());
        preview.findViewById(R.id.btn_back).performClick();
        // Hands the preview's result to the thumbnail page, which updates its grid and count.
        HomeScript.giveBack(preview, pictures);
        assertTrue(item(grid, 1, R.id.item_check).isSelected());
        // The count reads picked over maximum.
        assertEquals("确定(2/2)", confirm.getText().toString());

        // b.jpg again, left picked: it stays picked once, though the list is full
        preview = preview(pictures, grid, 1);
        preview.findViewById(R.id.btn_back).performClick();
        HomeScript.giveBack(preview, pictures);
        assertTrue(item(grid, 1, R.id.item_check).isSelected());
        // Going back from a picked picture must not add it twice, so the count stays 2/2.
        assertEquals("确定(2/2)", confirm.getText().toString());

        // c.jpg, picked in the grid: the preview shows it picked, its check drops it
        preview = preview(pictures, grid, 0);
        check = preview.findViewById(R.id.item_check);
        assertTrue(check.isSelected());
        check.performClick();
        preview.findViewById(R.id.btn_back).performClick();
        HomeScript.giveBack(preview, pictures);
        assertFalse(item(grid, 0, R.id.item_check).isSelected());
        // Dropping c.jpg in the preview frees one place.
        assertEquals("确定(1/2)", confirm.getText().toString());

        confirm.performClick();
        HomeScript.giveBack(pictures, folders);
        HomeScript.giveBack(folders, buffer);
        HomeScript.giveBack(buffer, home);
        String chosen = String.valueOf(picked.value);
        assertTrue(chosen, chosen.contains("/sdcard/DCIM/b.jpg"));
        // Only b.jpg is left: c.jpg was dropped in the preview and a.jpg never picked.
        assertFalse(chosen, chosen.contains("c.jpg") || chosen.contains("a.jpg"));
    }
}
