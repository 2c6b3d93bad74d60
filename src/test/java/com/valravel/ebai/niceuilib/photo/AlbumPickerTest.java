package com.valravel.ebai.niceuilib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityPhotoClassify;
import com.valravel.ebai.niceuilib.photo.take_photo.ActivityPhotoThumbnail;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;

/**
 * Choosing pictures from the album: the folders of the phone's pictures are listed, a folder
 * shows its pictures, and the pictures picked go back to the home page's script.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    /**
     * The columns the provider returns. Every row fills them in this order.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH};

    /** The phone's pictures, as the media store lists them. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the external images uri is answered. Any other query gets no cursor.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // The three pictures share bucket "cam" and display name "Camera", so they form one
            // folder. Their ids ascend 1 to 3.
            cursor.addRow(new Object[]{"1", "cam", "", "/sdcard/DCIM/a.jpg", "a.jpg", "a", "1000", "Camera", "1080", "1920"});
            cursor.addRow(new Object[]{"2", "cam", "", "/sdcard/DCIM/b.jpg", "b.jpg", "b", "1000", "Camera", "1080", "1920"});
            cursor.addRow(new Object[]{"3", "cam", "", "/sdcard/DCIM/c.jpg", "c.jpg", "c", "1000", "Camera", "1080", "1920"});
            // too small to offer: left out of every folder
            cursor.addRow(new Object[]{"4", "icons", "", "/sdcard/icons/d.png", "d.png", "d", "10", "Icons", "64", "64"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Installed before each test so the album reads these rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
    }

    /**
     * Measures and lays the list out at 1080 x 1920 so view holders exist. The position must be
     * laid out, or findViewHolderForAdapterPosition gives null. Id 0 returns the row itself; any
     * other id returns that child.
     */
    static View item(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void picturesPickedInAFolderGoBackToTheHomePage() throws Exception {
        Activity home = AppSession.logIn();
        // The picker needs read permission to query the store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Asks for at most 2 pictures. The third pick below is refused with a toast.
        HomeScript.Settled picked = HomeScript.call("SelectPhoto", "selectPhotoFromAlbum", "商品图", 2, "0");
        // The buffer activity opens first, then the folder list.
        Activity buffer = AppSession.next();

        ActivityPhotoClassify folders = (ActivityPhotoClassify) AppSession.next();
        RecyclerView folderList = folders.findViewById(R.id.recycler_view);
        // One folder, because the small icon's row is left out.
        assertEquals(1, folderList.getAdapter().getItemCount());
        item(folderList, 0, 0).performClick();

        ActivityPhotoThumbnail pictures = (ActivityPhotoThumbnail) AppSession.next();
        RecyclerView grid = pictures.findViewById(R.id.shopadd_image_upload_gridview);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Newest first: positions 0, 1 and 2 are c.jpg, b.jpg and a.jpg.
        item(grid, 0, R.id.item_check).performClick();
        item(grid, 1, R.id.item_check).performClick();
        item(grid, 2, R.id.item_check).performClick();
        // The toast for the third pick shows only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("超过最大可选择图片", ShadowToast.getTextOfLatestToast());
        pictures.findViewById(R.id.btn_confirm).performClick();

        // Each result goes back one screen at a time, from the thumbnails down to home, in this
        // order.
        HomeScript.giveBack(pictures, folders);
        HomeScript.giveBack(folders, buffer);
        HomeScript.giveBack(buffer, home);
        // newest first: the folder is shown in reverse order
        String chosen = String.valueOf(picked.value);
        assertTrue(chosen, chosen.contains("/sdcard/DCIM/c.jpg") && chosen.contains("/sdcard/DCIM/b.jpg"));
        // a.jpg was the third pick, the one refused.
        assertFalse(chosen, chosen.contains("a.jpg"));
    }
}
