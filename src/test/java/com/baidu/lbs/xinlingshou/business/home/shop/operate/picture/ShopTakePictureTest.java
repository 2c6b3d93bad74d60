package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.ShopTakeEditPictureActivity;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto.ShopTakePictureActivity;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import me.ele.saas.retail.AppSession;
import me.ele.saas.retail.activity.scan.HomeScript;
import me.ele.saas.retail.picture.manager.R;

/**
 * Taking pictures from the home page's script: the take page stops at the asked count, and its
 * pictures go through the edit page back to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTakePictureTest {

    @Test
    public void picturesTakenFromTheHomePageGoThroughTheEditPageBackToIt() throws Exception {
        AppSession.logIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric's camera shadow lists no cameras until one is added. Id 0 faces back.
        ShadowCamera.addCameraInfo(0, info);

        // maxCount 1 reaches the page as the maxLimit extra.
        HomeScript.Settled taken = HomeScript.call("PictureManager", "takePhoto", Collections.singletonMap("maxCount", 1));
        ShopTakePictureActivity activity = (ShopTakePictureActivity) AppSession.next();
        assertEquals(1, activity.getIntent().getIntExtra("maxLimit", 0));
        RecyclerView thumbnails = activity.findViewById(R.id.rv_take_picture);
        activity.findViewById(R.id.fb_take_picture_action).performClick();
        // the shot is written on the page's save thread, then shown on the main thread
        AppSession.waitUntil(() -> thumbnails.getAdapter().getItemCount() == 1);
        // at the limit the shutter shows the hint for 2 s
        activity.findViewById(R.id.fb_take_picture_action).performClick();
        View hint = activity.findViewById(R.id.tv_take_picture_camera_limit);
        assertEquals("最多上传1张图片", ((TextView) hint).getText().toString());
        // Advances the main looper's clock by 2 s, so the delayed hide of the hint runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, hint.getVisibility());
        View next = activity.findViewById(R.id.tv_take_picture_next_step);
        // Once one picture has been taken, the next step shows.
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        ShopTakeEditPictureActivity edit = (ShopTakeEditPictureActivity) AppSession.next();
        List<CameraModel> pictures = ReflectionHelpers.getField(edit, "editImageList");
        assertEquals(CameraModel.SourceState.TAKEPICTUREPAGE, pictures.get(0).getSourceState());
        // Upload only after the picture has its initial path.
        AppSession.waitUntil(() -> pictures.get(0).getInitialPath() != null);
        edit.findViewById(R.id.tv_picture_edit_upload).performClick();

        String path = ((ReadableArray) taken.value).getMap(0).getString("path");
        // The path given back must be a real file.
        assertTrue(path, new File(path).isFile());
    }
}
