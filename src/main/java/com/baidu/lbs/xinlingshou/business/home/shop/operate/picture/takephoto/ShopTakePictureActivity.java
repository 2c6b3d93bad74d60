/*
 * Runs a square-preview camera screen that gathers product photos from the camera and the photo
 * picker into one list, `cameraList`, shows them as horizontal thumbnails and then passes them on.
 * `initData` seeds the list from a JSON extra and filters it. Each captured frame is written to a
 * file on a background thread and added to the list on the main thread. Picker results are
 * filtered the same way, thumbnail deletes hand the adapter's list back, and "next step"
 * serializes the list to JSON. Capture and picker entry points compare the list size with
 * `maxLimit`, and the camera runs only between `onResume` and `onPause`.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.windvane.util.ScreenUtil;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.AspectRatio;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.cameraView.CameraView;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.EditPhotoUtils;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.ShopTakeEditPictureActivity;
import com.valravel.ebai.baselib.BaseActivity;
import com.valravel.ebai.galleryfinal.CoreConfig;
import com.valravel.ebai.galleryfinal.FunctionConfig;
import com.valravel.ebai.galleryfinal.GalleryFinal;
import com.valravel.ebai.galleryfinal.ThemeConfig;
import com.valravel.ebai.galleryfinal.model.PhotoInfo;
import com.valravel.ebai.image.GlideImageLoader;
import com.valravel.ebai.niceuilib.bq_adapter.LinearLayoutManagerForScrollview;
import com.valravel.ebai.niceuilib.photo.ManageGetPhotoFromCameraOrAlbum;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ele.saas.retail.base.statusbar.StatusBarCompat;
import me.ele.saas.retail.picture.manager.R;
import me.ele.saas.retail.utils.MyCountDownTimer;

public class ShopTakePictureActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        AspectRatioFragment.Listener {

    protected Context mContext;
    /**
     * Static handle to the most recently created instance, assigned in `onCreate`.
     */
    public static ShopTakePictureActivity instance = null;

    private CameraView mCameraView;

    //拍照、闪光灯（0 关闭，1 打开）
    private static final int[] FLASH_OPTIONS = {
            0,
            1,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.icon_close_flash_bulb,
            R.drawable.icon_open_flash_bulb,
    };

    /**
     * Index into `FLASH_OPTIONS` and `FLASH_ICONS`, toggled between 0 and 1; it survives
     * `onPause`, so `onResume` reapplies it to the restarted camera.
     */
    private int mCurrentFlash = 0;

    //预览区域
    private RelativeLayout rv_take_picture_content;

    //闪光灯
    private ImageView iv_take_picture_open_bulb;
    //拍照控件
    private ImageView fb_take_picture_action;
    //返回按钮
    private ImageView iv_take_picture_back;
    //相册按钮
    private RelativeLayout rv_take_picture_album;
    //下一步按钮
    private TextView tv_take_picture_next_step;
    //提示语
    private TextView tv_take_picture_camera_limit;
    //缩标列表
    private RecyclerView imageRecyclerView;
    //缩标列表适配器
    private ShopTakePictureAdapter imageAdapter;
    // 顶部标题
    private TextView tv_take_picture_title_num;


    //图片数量限制
    private int maxLimit = 6;

    //保存照片的后台线程
    private Handler mBackgroundHandler;
    private RelativeLayout takepic_topcontent;
    private RelativeLayout takepic_bottomcontent;
    /**
     * When true, "next step" returns the list to the caller as an activity result instead of
     * opening the edit screen.
     */
    private boolean isSecondphoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        instance = this;
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#000000"));
        setContentView(R.layout.activity_shop_take_photo);

        mCameraView = (CameraView) findViewById(R.id.cv_take_picture_camera);
        fb_take_picture_action = (ImageView) findViewById(R.id.fb_take_picture_action);
        rv_take_picture_content = (RelativeLayout) findViewById(R.id.rv_take_picture_content);
        iv_take_picture_open_bulb = (ImageView) findViewById(R.id.iv_take_picture_open_bulb);
        iv_take_picture_back = (ImageView) findViewById(R.id.iv_take_picture_back);
        rv_take_picture_album = (RelativeLayout) findViewById(R.id.rv_take_picture_album);
        tv_take_picture_next_step = (TextView) findViewById(R.id.tv_take_picture_next_step);
        tv_take_picture_camera_limit = (TextView) findViewById(R.id.tv_take_picture_camera_limit);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_take_picture);
        tv_take_picture_title_num = (TextView) findViewById(R.id.tv_take_picture_title_num);
        takepic_topcontent = (RelativeLayout) findViewById(R.id.takepic_topcontent);
        takepic_bottomcontent = (RelativeLayout) findViewById(R.id.takepic_bottomcontent);
        //适配全面屏，设置预览比例为1：1
        int screenWidth = ScreenUtil.getScreenWidth();
        // Setting the preview container's height to the screen width makes a square preview; e.g.
        // a 1080 px wide screen gets a 1080 px tall preview area.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_take_picture_content.getLayoutParams();
        layoutParams.height = screenWidth;
        rv_take_picture_content.setLayoutParams(layoutParams);
        //屏幕比例小于1.8，需要对UI进行适配处理
        if (ScreenUtil.getScreenHeight() * 1.0d / (ScreenUtil.getScreenWidth() * 1.0d) < 1.8) {
            adapterSmallScreen();
        }
        // `initData` must run before `initListener`, because it creates `imageAdapter`, which
        // `initListener` uses to register the delete listener.
        initData();
        initListener();
    }

    /**
     * Tightens the margins, paddings and thumbnail strip height (60 dp) so the square preview plus
     * the controls still fit on shorter screens.
     */
    private void adapterSmallScreen() {
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) takepic_topcontent.getLayoutParams();
        topParams.bottomMargin = DisplayUtils.dip2px(1);
        takepic_topcontent.setLayoutParams(topParams);
        takepic_topcontent.setPadding(DisplayUtils.dip2px(15), DisplayUtils.dip2px(10), DisplayUtils.dip2px(15), DisplayUtils.dip2px(10));

        LinearLayout.LayoutParams recycleParams = (LinearLayout.LayoutParams) imageRecyclerView.getLayoutParams();
        recycleParams.height = DisplayUtils.dip2px(60);
        imageRecyclerView.setLayoutParams(recycleParams);

        LinearLayout.LayoutParams numParams = (LinearLayout.LayoutParams) tv_take_picture_title_num.getLayoutParams();
        numParams.topMargin = DisplayUtils.dip2px(10);
        numParams.bottomMargin = DisplayUtils.dip2px(10);
        tv_take_picture_title_num.setLayoutParams(numParams);

        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) takepic_bottomcontent.getLayoutParams();
        bottomParams.bottomMargin = DisplayUtils.dip2px(10);
        takepic_bottomcontent.setLayoutParams(bottomParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission, the camera is not started; a request with code 88 is made and
        // a permission dialog is shown. Otherwise the camera starts and the stored flash mode is
        // applied again.
        if (!isGranted(Manifest.permission.CAMERA)) {
            requestPermissions(88, new String[]{Manifest.permission.CAMERA});
            permissionDialog("P_CAMERA");
        } else {
            mCameraView.start();
            mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
        }

    }

    @Override
    protected void onPause() {
        // Stopping the camera here, before `super.onPause()`, releases it whenever the screen
        // leaves the foreground; `onResume` starts it again.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the background saving thread if one was ever created. `quitSafely` (API 18+) still
        // delivers messages already due, so a save posted before destruction can finish; plain
        // `quit` drops pending ones. The field is nulled so a later `getBackgroundHandler` call
        // would build a new thread.
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    /**
     * Lazily creates one `HandlerThread` and reuses its handler, so all photo saves run one after
     * another on the same worker thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    //获取传递过来的数据
    private List<CameraModel> cameraList;

    private void initData() {
        Intent intent = getIntent();
        // The limit defaults to 6 when the caller sends no `maxLimit` extra.
        maxLimit = intent.getIntExtra("maxLimit", 6);
        isSecondphoto = intent.getBooleanExtra("isSecondphoto", false);
        String imagePath = intent.getStringExtra("imageBitmapList");
        Type type = new TypeToken<List<CameraModel>>() {
        }.getType();
        // Gson returns null for a missing or empty JSON string, which the branch below turns into
        // an empty list.
        cameraList = new Gson().fromJson(imagePath, type);

        LinearLayoutManagerForScrollview layoutManager = new LinearLayoutManagerForScrollview(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ShopTakePictureAdapter(this);
        imageRecyclerView.setAdapter(imageAdapter);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) imageRecyclerView.getItemAnimator();
        // Turning off change animations stops thumbnails from flashing each time the adapter data
        // is replaced.
        itemAnimator.setSupportsChangeAnimations(false);

        // A non-empty incoming list is rebuilt by `pictureH5Processing`, which also replaces
        // `cameraList`; otherwise the list starts empty.
        if (cameraList != null && cameraList.size() > 0) {
            //不支持的过滤
            pictureH5Processing(cameraList);
        } else {
            cameraList = new ArrayList<CameraModel>();
        }
    }


    private void initListener() {

        if (mCameraView != null) {
            mCameraView.addCallback(new CameraView.Callback() {

                @Override
                public void onCameraOpened(CameraView cameraView) {
                }

                @Override
                public void onCameraClosed(CameraView cameraView) {
                }

                @Override
                public void onPictureTaken(CameraView camera, final byte[] data) {
                    // The size is checked again when the frame arrives, because the list can
                    // change between the shutter tap and this callback.
                    if (cameraList.size() >= maxLimit) {
                        return;
                    }
                    if (data != null) {
                        // Writing the bytes to a file happens on the background thread to keep
                        // file I/O off the UI thread. Only a non-empty path is posted back to the
                        // main looper, where the list, the adapter and the title are updated
                        // together.
                        getBackgroundHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                final String originalPath = String.valueOf(EditPhotoUtils.saveByteToFile(data));
                                if (!TextUtils.isEmpty(originalPath)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            if (!TextUtils.isEmpty(originalPath)) {
                                                if (cameraList != null && originalPath != null) {
                                                    tv_take_picture_next_step.setVisibility(View.VISIBLE);
                                                    // Camera shots are tagged as coming from this page,
                                                    // and their initial path is set to the saved file's
                                                    // path.
                                                    CameraModel newSource = new CameraModel(CameraModel.SourceState.TAKEPICTUREPAGE, originalPath);
                                                    newSource.setInitialPath(originalPath);
                                                    cameraList.add(newSource);
                                                    imageAdapter.setData(cameraList);
                                                    setThumbnailTitle(cameraList);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

        //相册
        rv_take_picture_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened only while there is room. The remaining capacity is passed
                // as the multi-select limit, e.g. `maxLimit` 6 with 2 photos already held lets the
                // user pick at most 4.
                if (cameraList.size() < maxLimit) {
                    if (!isGranted(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Without storage permission, the request (code 66) opens the picker from
                        // its callback, and a permission dialog is shown at the same time.
                        requestPermissions(66, new ManageGetPhotoFromCameraOrAlbum.CallBack() {
                            @Override
                            public void onPermissionCallback() {
                                GalleryFinal.openGalleryMuti(1001, initGalleryFinalConfig(maxLimit - cameraList.size()),
                                        mTakeImageAlumCallback);
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionDialog("WRITE_EXTERNAL_STORAGE");
                    } else {
                        GalleryFinal.openGalleryMuti(1001, initGalleryFinalConfig(maxLimit - cameraList.size()), mTakeImageAlumCallback);
                    }
                } else {
                    setlimitRemind();
                }
            }
        });

        //缩标的删除按钮
        imageAdapter.setOnShopTakePictureClickListener(new ShopTakePictureAdapter.OnShopTakePictureClickListener() {

            // The adapter hands back its list after a delete; a non-empty list replaces
            // `cameraList`. When the list comes back empty, `cameraList` is left as it was, the
            // "next step" button is hidden and the title goes back to the plain prompt.
            @Override
            public void onCloseClick(List<CameraModel> list) {
                if (list != null && list.size() > 0) {
                    cameraList = list;
                    tv_take_picture_next_step.setVisibility(View.VISIBLE);
                } else {
                    tv_take_picture_next_step.setVisibility(View.GONE);
                }
                setThumbnailTitle(list);
            }
        });

        //拍照
        if (fb_take_picture_action != null) {
            fb_take_picture_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "next step" button is shown before the limit check, so it appears even
                    // when the tap only triggers the limit reminder.
                    tv_take_picture_next_step.setVisibility(View.VISIBLE);
                    if (cameraList.size() < maxLimit) {
                        if (mCameraView != null) {
                            mCameraView.takePicture();
                        }
                    } else {
                        setlimitRemind();
                    }
                }
            });
        }

        //返回按钮
        iv_take_picture_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //打开或关闭闪光灯
        iv_take_picture_open_bulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraView != null) {
                    // Toggles 0↔1 and then updates both the camera flash and the bulb icon from
                    // the same index, keeping them in step.
                    mCurrentFlash = (mCurrentFlash == 0) ? 1 : 0;
                    mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
                    iv_take_picture_open_bulb.setBackground(mContext.getResources().getDrawable(FLASH_ICONS[mCurrentFlash]));
                }
            }
        });

        //下一步
        tv_take_picture_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when the list is empty.
                if (cameraList != null && cameraList.size() > 0) {
                    if (isSecondphoto) {
                        Intent intent = new Intent();
                        // For a second round of shooting, the whole list goes back to the caller
                        // as JSON under the same key it arrived with, and this screen closes.
                        intent.putExtra("imageBitmapList", new Gson().toJson(cameraList));
                        ShopTakePictureActivity.this.setResult(RESULT_OK, intent);
                        ShopTakePictureActivity.this.finish();
                    } else {
                        // Otherwise the first photo is marked selected before the list is
                        // serialized, so the edit screen receives that flag in the JSON. The edit
                        // screen is then started and this screen closes.
                        cameraList.get(0).setSelect(true);
                        Intent intent = new Intent(mContext, ShopTakeEditPictureActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("`sourceStyle`", ShopTakeEditPictureActivity.SOURCE.WEBTAKEPICTURE);
                        intent.putExtras(mBundle);
                        intent.putExtra("isFromTakePhoto", true);
                        intent.putExtra("imageBitmapList", new Gson().toJson(cameraList));
                        startActivity(intent);
                        ShopTakePictureActivity.this.finish();
                    }
                    //图片数量参数
                    HashMap map = new HashMap<>();
                    map.put("count", String.valueOf(cameraList.size()));

                }
            }
        });
    }

    /**
     * GalleryFinal 的回调
     */
    private GalleryFinal.OnHanlderResultCallback mTakeImageAlumCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Empty or null picker results are ignored, and failures do nothing, so the current
            // list and UI stay as they were.
            if (resultList != null && resultList.size() > 0) {
                pictureGalleryProcessing(resultList);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    public void onAspectRatioSelected(@NonNull AspectRatio ratio) {
        if (mCameraView != null) {
            Toast.makeText(this, ratio.toString(), Toast.LENGTH_SHORT).show();
            mCameraView.setAspectRatio(ratio);
        }
    }


    //设置初始界面拍摄不同角度的商品标题
    private void setThumbnailTitle(List<CameraModel> mList) {
        // `mList` is only checked for emptiness; the count shown comes from `cameraList`.
        if (mList.size() == 0) {
            tv_take_picture_title_num.setText("拍摄不同角度的商品图片，利于商品售卖");
        } else {
            // When the list is full, one character is colored red. The prompt plus the space and
            // "(" fill indices 0–19, so index 20 is the first digit of the count, e.g. the first
            // "6" in "(6/6)".
            if (cameraList.size() == maxLimit) {
                String str = "拍摄不同角度的商品图片，利于商品售卖 " + "(" + cameraList.size() + "/" + maxLimit + ") ";
                SpannableStringBuilder mBuilder = new SpannableStringBuilder(str);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                if (str.length() > 21) {
                    mBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F53F3F")), 20, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_take_picture_title_num.setText(mBuilder);
                } else {
                    tv_take_picture_title_num.setText(str);
                }
            } else {
                // Below the limit, the text shows the same count without coloring, e.g. "(3/6)".
                tv_take_picture_title_num.setText("拍摄不同角度的商品图片，利于商品售卖 " + "(" + cameraList.size() + "/" + maxLimit + ") ");
            }
        }
    }

    MyCountDownTimer.OnCountDownListener countDownListener;
    //提示最多上传图片数目
    private void setlimitRemind() {
        tv_take_picture_camera_limit.setText("最多上传" + maxLimit + "张图片");
        tv_take_picture_camera_limit.setVisibility(View.VISIBLE);
        currSecond = 0;
        if (countDownListener == null) {
            countDownListener = new MyCountDownTimer.OnCountDownListener() {
                @Override
                public void onCountDown() {
                    currSecond++;
                    if (currSecond >= showSeconds) {
                        tv_take_picture_camera_limit.setVisibility(View.GONE);
                        currSecond = 0;
                        MyCountDownTimer.getInstance().removeListener(countDownListener);
                    }
                }
            };
        }
        MyCountDownTimer.getInstance().addListener(countDownListener);
    }

    /**
     * Tick counter and display length for the limit reminder; they are only used by
     * `setlimitRemind`'s listener.
     */
    int currSecond = 0;
    int showSeconds = 2;

    /**
     * 首次进入拍摄页面   不支持的过滤
     */
    public void pictureH5Processing(List<CameraModel> resultList) {
        List<CameraModel> modelList = new ArrayList<CameraModel>();
        for (int i = 0; i < resultList.size(); i++) {
            CameraModel mSource = resultList.get(i);
            if (!TextUtils.isEmpty(mSource.getOriginalPath())) {
                if (EditPhotoUtils.getImageState(mSource.getOriginalPath()) == CameraModel.ImageStyle.GIF) {
                    if (EditPhotoUtils.getImageProportion(mSource.getOriginalPath())) {
                        CameraModel gifSource = new CameraModel(CameraModel.SourceState.TAKEPICTUREPAGE, mSource.getOriginalPath(), CameraModel.ImageStyle.GIF);
                        modelList.add(gifSource);
                    } else {
                        AlertMessage.show("请上传以下格式的图片： jpeg, jpg, png, gif(1:1比例)");
                    }
                } else {
                    CameraModel imageSource = new CameraModel(CameraModel.SourceState.TAKEPICTUREPAGE, mSource.getOriginalPath());
                    modelList.add(imageSource);
                }
            }
        }
        // The filtered copy replaces `cameraList`, so later adds and deletes work on it, not on
        // the parsed JSON list.
        cameraList = modelList;
        imageAdapter.setData(modelList);
        setThumbnailTitle(cameraList);
        tv_take_picture_next_step.setVisibility(View.VISIBLE);
    }

    //从相册获取到图片时进行处理，过滤掉比例不符的GIF
    public void pictureGalleryProcessing(List<PhotoInfo> resultList) {
        for (int i = 0; i < resultList.size(); i++) {
            PhotoInfo mSource = resultList.get(i);
            if (!TextUtils.isEmpty(mSource.getPhotoPath())) {
                if (EditPhotoUtils.getImageState(mSource.getPhotoPath()) == CameraModel.ImageStyle.GIF) {
                    if (EditPhotoUtils.getImageProportion(mSource.getPhotoPath())) {
                        CameraModel gifSource = new CameraModel(CameraModel.SourceState.ALBUMPAGE, mSource.getPhotoPath(), CameraModel.ImageStyle.GIF);
                        cameraList.add(gifSource);
                    } else {
                        AlertMessage.show("请上传以下格式的图片： jpeg, jpg, png, gif(1:1比例)");
                    }
                } else {
                    CameraModel imageSource = new CameraModel(CameraModel.SourceState.ALBUMPAGE, mSource.getPhotoPath());
                    // Non-GIF album images also record their picker path as the initial path; GIF
                    // entries do not.
                    imageSource.setInitialPath(mSource.getPhotoPath());
                    cameraList.add(imageSource);
                }
            }
        }

        imageAdapter.setData(cameraList);
        setThumbnailTitle(cameraList);
        tv_take_picture_next_step.setVisibility(View.VISIBLE);

    }

    //设置 GalleryFinal 控件的样式
    private FunctionConfig initGalleryFinalConfig(int MAX) {
        ThemeConfig theme = new ThemeConfig.Builder().build();
        FunctionConfig functionConfig = null;

        GlideImageLoader imageLoader = new GlideImageLoader();
        File folderPath = new File("");
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setEnablePreview(true);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnableRotate(true);
        functionConfigBuilder.setMutiSelectMaxSize(MAX);
        functionConfig = functionConfigBuilder.build();
        GalleryFinal.init(new CoreConfig.Builder(AppUtils.getApplicationContext(), imageLoader, theme).setFunctionConfig(functionConfig).setEditPhotoCacheFolder(folderPath).build());
        return functionConfig;
    }
}
