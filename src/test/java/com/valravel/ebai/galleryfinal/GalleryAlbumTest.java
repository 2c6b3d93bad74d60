package com.valravel.ebai.galleryfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.ShopTakeEditPictureActivity;
import com.facebook.react.bridge.ReadableArray;
import com.valravel.ebai.niceuilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;

/**
 * The home page's album (PictureManager.openAlbum): the gallery runs the album picker, the picture
 * chosen goes through the edit page and back to the page's script.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumTest {

    /** The phone's pictures: one, in the Camera folder. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Static so the test can set the file before the provider is registered; query reads it on
         * each call.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with the same single row, whatever the uri, projection, selection or
         * sort.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH});
            // Values follow the column order above; the DATA column points at the real JPEG
            // written by the test.
            cursor.addRow(new Object[]{"1", "cam", "", picture.getPath(), "shelf.jpg", "shelf", "100000", "Camera", "1080", "1920"});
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

    /**
     * Measures and lays the list out at 1080x1920 so its view holders are bound. Without a layout,
     * findViewHolderForAdapterPosition finds nothing. An id of 0 returns the whole row.
     */
    private static View item(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void aPictureChosenInTheGalleryGoesThroughTheEditPageBackToTheHomePage() throws Exception {
        Activity home = AppSession.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 120x90 JPEG is written so the pages that open it can decode it.
        File picture = new File(home.getExternalCacheDir(), "shelf.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.picture = picture;
        // Registered only after picture is set, since query dereferences it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());

        HomeScript.Settled chosen = HomeScript.call(home, "PictureManager", "openAlbum", Collections.singletonMap("maxCount", 3));
        // The pages open in this order: the gallery, its folder list, then the folder's pictures.
        Activity gallery = AppSession.next();
        Activity folders = AppSession.next();
        item(folders.findViewById(R.id.recycler_view), 0, 0).performClick();
        Activity pictures = AppSession.next();
        item(pictures.findViewById(R.id.shopadd_image_upload_gridview), 0, R.id.item_check).performClick();
        pictures.findViewById(R.id.btn_confirm).performClick();
        // Each finishing page's result is handed back to the page below it, down to the gallery,
        // which then finishes.
        HomeScript.giveBack(pictures, folders);
        HomeScript.giveBack(folders, gallery);
        assertTrue(gallery.isFinishing());

        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        List<CameraModel> list = ReflectionHelpers.getField(edit, "editImageList");
        assertEquals(CameraModel.SourceState.ALBUMPAGE, list.get(0).getSourceState());
        // Waits until the edit page shows a path other than the original file, meaning it now
        // shows its own copy.
        AppSession.waitUntil(() -> !picture.getPath().equals(list.get(0).getDisplayPath()));
        edit.findViewById(me.ele.saas.retail.picture.manager.R.id.tv_picture_edit_upload).performClick();

        // The result reaches the script only after the upload click; its first entry must name an
        // existing file.
        String path = ((ReadableArray) chosen.value).getMap(0).getString("path");
        assertTrue(path, new File(path).isFile());
    }
}
