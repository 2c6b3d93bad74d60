package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture;

import static com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.EditPictureTest.editPhoto;
import static com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.EditPictureTest.picture;
import static com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.EditPictureTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.beautyimage.ShoptakeBeautyImageActivity;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.ShopTakeEditPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;
import me.ele.saas.retail.picture.manager.R;

/**
 * The beauty page as the photo edit page opens it: the sliders recolour the preview, the
 * comparison shows the original while pressed, reset undoes the sliders, and the confirmed picture
 * (for the one picture or for all) comes back to the edit page.
 */
@RunWith(RobolectricTestRunner.class)
// the page paints its filters through a Canvas, which only native graphics really draws
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyPictureTest {

    /** The colour at the middle of the goods square of the picture the edit page shows. */
    private static int goods(ShopTakeEditPictureActivity edit) {
        Bitmap shown = BitmapFactory.decodeFile(shown(edit).getDisplayPath().replace("file://", ""));
        // The centre of the 200x100 test picture, (100, 50), falls inside the goods square.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * The colour at the middle of the beauty page's preview bitmap.
     */
    private static int preview(ShoptakeBeautyImageActivity beauty) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) beauty.findViewById(R.id.shop_beauty_img)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single touch at (1, 1) inside the view, with equal down and event times and no meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static ShoptakeBeautyImageActivity openBeauty(ShopTakeEditPictureActivity edit) {
        edit.findViewById(R.id.ll_picture_edit_beauty).performClick();
        // The beauty page is the next page the click opens.
        return (ShoptakeBeautyImageActivity) AppSession.next();
    }

    private static void confirm(ShoptakeBeautyImageActivity beauty, ShopTakeEditPictureActivity edit) {
        beauty.findViewById(R.id.shop_beauty_sure).performClick();
        // The result is given back only once the page is finishing, after its confirm click has
        // run.
        AppSession.waitUntil(beauty::isFinishing);
        HomeScript.giveBack(beauty, edit);
    }

    @Test
    public void aPictureRecolouredOnTheBeautyPageIsShownOnTheEditPage() throws Exception {
        AppSession.logIn();
        editPhoto(picture());
        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        AppSession.waitUntil(() -> shown(edit).getInitialPath() != null && new File(shown(edit).getInitialPath()).length() > 0);
        int original = goods(edit);
        String before = shown(edit).getDisplayPath();

        ShoptakeBeautyImageActivity beauty = openBeauty(edit);
        SeekBar brightness = beauty.findViewById(R.id.shop_beauty_brightness);
        // 100 is the neutral value, as reset shows below. 150 must raise red by more than 40.
        brightness.setProgress(150);
        assertTrue(Color.red(preview(beauty)) > Color.red(original) + 40);
        View compare = beauty.findViewById(R.id.shop_beauty_comparative);
        // While the button is pressed, the preview shows the original picture.
        touch(compare, MotionEvent.ACTION_DOWN);
        // The delta of 8 allows for JPEG and filter rounding.
        assertEquals(Color.red(original), Color.red(preview(beauty)), 8);
        touch(compare, MotionEvent.ACTION_UP);
        assertTrue(Color.red(preview(beauty)) > Color.red(original) + 40);
        beauty.findViewById(R.id.shop_beauty_reset).performClick();
        assertEquals(100, brightness.getProgress());
        assertEquals(Color.red(original), Color.red(preview(beauty)), 8);

        // no colour left: the goods come back grey
        ((SeekBar) beauty.findViewById(R.id.shop_beauty_saturation)).setProgress(0);
        confirm(beauty, edit);
        // Confirming writes a new file, so the display path changes.
        assertNotEquals(before, shown(edit).getDisplayPath());
        int grey = goods(edit);
        // With saturation 0, the goods (red 120, green and blue 30) come back with all three
        // channels within 8 of each other.
        assertEquals(Color.red(grey), Color.green(grey), 8);
        assertEquals(Color.red(grey), Color.blue(grey), 8);

        // darker, for all pictures
        beauty = openBeauty(edit);
        beauty.findViewById(R.id.shop_beauty_rotating_content).performClick();
        ((SeekBar) beauty.findViewById(R.id.shop_beauty_brightness)).setProgress(50);
        confirm(beauty, edit);
        // Brightness 50, below the neutral 100, must lower red by more than 20 from the grey.
        assertTrue(Color.red(goods(edit)) < Color.red(grey) - 20);
    }

    @Test
    public void aPictureWithOnlyItsToneTurnedComesBackChanged() throws Exception {
        AppSession.logIn();
        editPhoto(picture());
        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        AppSession.waitUntil(() -> shown(edit).getInitialPath() != null && new File(shown(edit).getInitialPath()).length() > 0);
        String before = shown(edit).getDisplayPath();

        ShoptakeBeautyImageActivity beauty = openBeauty(edit);
        ((SeekBar) beauty.findViewById(R.id.shop_beauty_tonal)).setProgress(110);
        confirm(beauty, edit);
        assertNotEquals(before, shown(edit).getDisplayPath());
    }
}
