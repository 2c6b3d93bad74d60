package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.ShopTakeEditPictureActivity;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.server.GatewayApis;
import local.server.PictureApis;
import local.server.RetailServer;
import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;
import me.ele.saas.retail.picture.manager.R;

/**
 * The photo edit page as the home page's script opens it: the picture's background is cut out by
 * the clean-up service, the picture is cut to a square, and the edited picture goes back to the
 * script.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPictureTest {

    /** A 200x100 picture: white background, a dark goods square in the middle. */
    static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The goods square covers x 70..129 and y 20..79, so the centre (100, 50) lies inside it
        // and the corner (2, 2) is background.
        for (int y = 20; y < 80; y++) {
            for (int x = 70; x < 130; x++) {
                // Red 120 with green 30 passes the cut-out check below: red over 100, green under
                // 60.
                bitmap.setPixel(x, y, Color.rgb(120, 30, 30));
            }
        }
        // Every call writes the same goods.jpg, overwriting the previous one.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "goods.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, so the colour checks use margins.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Calls the script's PictureManager.editPhoto with {data: [{path}]}. The settled value is read
     * after the edit page uploads.
     */
    static HomeScript.Settled editPhoto(File picture) {
        Map<String, Object> item = new HashMap<>();
        item.put("path", picture.getPath());
        Map<String, Object> args = new HashMap<>();
        args.put("data", Collections.singletonList(item));
        return HomeScript.call("PictureManager", "editPhoto", args);
    }

    static CameraModel shown(ShopTakeEditPictureActivity edit) {
        // editImageList is a private field, read by reflection. Index 0 is the first picture.
        List<CameraModel> list = ReflectionHelpers.getField(edit, "editImageList");
        return list.get(0);
    }

    private static String path(HomeScript.Settled settled) {
        // The script gets a list of maps, and the first map's path is the edited file.
        return String.valueOf(((ReadableArray) settled.value).getMap(0).getString("path"));
    }

    @Test
    public void aPictureEditedFromTheHomePageIsCutOutAndCutToASquare() throws Exception {
        AppSession.logIn();
        File original = picture();
        HomeScript.Settled edited = editPhoto(original);
        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        // The edit page writes the initial file on its own, so the test waits until that file is
        // non-empty before the cut-out.
        AppSession.waitUntil(() -> shown(edit).getInitialPath() != null && new File(shown(edit).getInitialPath()).length() > 0);

        edit.findViewById(R.id.ll_picture_edit_keying).performClick();
        AppSession.waitUntil(() -> shown(edit).getCutoutState() == CameraModel.CutoutState.SUCCESSCUTCOT);
        GatewayApis.Call call = null;
        // The last matching call wins, so call is the newest cut-out request. With none, call
        // stays null and the check below throws.
        for (GatewayApis.Call c : AppSession.server().gateway().calls()) {
            if (PictureApis.REMOVE_USELESS_ELEMENT.equalsIgnoreCase(c.api)) {
                call = c;
            }
        }
        assertEquals("MATTING", call.data.getString("type"));
        // the background is gone, the goods stay
        Bitmap cut = BitmapFactory.decodeFile(shown(edit).getCutoutPath());
        // A white corner would mean the background was kept.
        assertNotEquals(Color.WHITE, cut.getPixel(2, 2));
        assertTrue(Color.red(cut.getPixel(100, 50)) > 100 && Color.green(cut.getPixel(100, 50)) < 60);

        edit.findViewById(R.id.ll_picture_edit_editor).performClick();
        Activity crop = AppSession.next();
        // The crop page's result goes back to the edit page before the upload.
        HomeScript.giveBack(crop, edit);
        edit.findViewById(R.id.tv_picture_edit_upload).performClick();

        // The upload gives the script a new file, not the original.
        assertNotEquals(original.getPath(), path(edited));
        Bitmap square = BitmapFactory.decodeFile(path(edited));
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void aPictureWhoseUploadForCutOutFailsCanStillBeUploaded() throws Exception {
        AppSession.logIn();
        editPhoto(picture());
        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        AppSession.waitUntil(() -> shown(edit).getInitialPath() != null && new File(shown(edit).getInitialPath()).length() > 0);

        // no file service answers: the upload of the picture for the cut-out fails
        String server = System.getProperty(RetailServer.PROPERTY);
        // Nothing listens on port 1 of the local host, so connections are refused at once.
        System.setProperty(RetailServer.PROPERTY, "http://127.0.0.1:1");
        try {
            edit.findViewById(R.id.ll_picture_edit_keying).performClick();
            AppSession.waitUntil(() -> shown(edit).getCutoutState() == CameraModel.CutoutState.NOCUTOUT);
        } finally {
            System.setProperty(RetailServer.PROPERTY, server);
        }
        // A failed cut-out leaves the upload button usable.
        assertTrue(edit.findViewById(R.id.tv_picture_edit_upload).isClickable());
    }

    @Test
    public void closingAPictureBeforeTheChosenOneKeepsTheChosenOneToEdit() throws Exception {
        AppSession.logIn();
        Map<String, Object> item = new HashMap<>();
        item.put("path", picture().getPath());
        Map<String, Object> args = new HashMap<>();
        // The same item twice gives two entries for one file.
        args.put("data", Arrays.asList(item, item));
        HomeScript.call("PictureManager", "editPhoto", args);
        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        List<CameraModel> list = ReflectionHelpers.getField(edit, "editImageList");
        AppSession.waitUntil(() -> list.get(0).getInitialPath() != null && list.get(1).getInitialPath() != null);

        // choose the second picture, then close the first
        RecyclerView pictures = edit.findViewById(R.id.rv_picture_edit);
        // The first click chooses the second picture. Closing the first must leave the chosen one,
        // now the only entry, to cut out.
        laidOut(pictures).findViewHolderForAdapterPosition(1).itemView.performClick();
        laidOut(pictures).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image_close).performClick();
        AppSession.waitUntil(() -> list.size() == 1);

        edit.findViewById(R.id.ll_picture_edit_keying).performClick();
        AppSession.waitUntil(() -> shown(edit).getCutoutState() == CameraModel.CutoutState.SUCCESSCUTCOT);
    }

    /**
     * Without a layout pass the list has no rows. Measuring and laying it out at exactly 1080x200
     * creates the rows the test clicks.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        return list;
    }
}
