package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraUtils;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.ShopTakeEditPictureActivity;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto.ShopTakePictureActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valravel.ebai.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.List;

import me.ele.saas.retail.picture.manager.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopTakePictureTest {

    @Test
    public void takenPictureIsSavedAndOpensTheEditPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.setApplicationContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        CameraUtils.openCamera(1, app, 6, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopTakePictureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("maxLimit", 0));

        ShopTakePictureActivity activity = Robolectric.buildActivity(ShopTakePictureActivity.class, started).setup().get();
        RecyclerView thumbnails = activity.findViewById(R.id.rv_take_picture);
        activity.findViewById(R.id.fb_take_picture_action).performClick();
        // the shot is written on the page's save thread, then shown on the main thread
        for (int i = 0; i < 100 && (thumbnails.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, thumbnails.getAdapter().getItemCount());
        View next = activity.findViewById(R.id.tv_take_picture_next_step);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(ShopTakeEditPictureActivity.class.getName(), edit.getComponent().getClassName());
        List<CameraModel> pictures = new Gson().fromJson(edit.getStringExtra("imageBitmapList"),
                new TypeToken<List<CameraModel>>() { }.getType());
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).isSelect());
        assertTrue(new File(pictures.get(0).getOriginalPath()).isFile());
        assertEquals(CameraModel.SourceState.TAKEPICTUREPAGE, pictures.get(0).getSourceState());
    }
}
