/*
 * Lets the user tune the hue, saturation and brightness of a product photo with three sliders,
 * preview the result live, and send it back to the calling screen. onCreate sizes the image area,
 * initData reads the edited image and the full image list from JSON intent extras and decodes the
 * source bitmap, and initListener wires up the controls. Each slider move updates the shared
 * angle, brightness and saturation fields and redraws the source through a color matrix into
 * copyBitmap. On confirm, a worker thread either saves copyBitmap to a new file and returns its
 * path, or re-filters every non-GIF image in the list and returns the updated list. The values 0,
 * 1 and 1 mean no change, and several branches test for exactly that.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.beautyimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.taobao.windvane.util.ScreenUtil;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.CameraModel;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto.EditPhotoUtils;
import com.valravel.ebai.baselib.BaseActivity;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.base.statusbar.StatusBarCompat;
import me.ele.saas.retail.picture.manager.R;

/**
 * Description:商品图片美颜
 */
public class ShoptakeBeautyImageActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    ImageView shop_beauty_comparative, shop_beauty_img;
    SeekBar shop_beauty_tonal, shop_beauty_saturation, shop_beauty_brightness;
    TextView shop_beauty_tonal_num, shop_beauty_saturation_num, shop_beauty_brightness_num;
    RelativeLayout shop_beauty_rotating_content;
    ImageView shop_beauty_reset, shop_beauty_rotating, shop_beauty_back, shop_beauty_sure;
    /**
     * initData sets initialBitmap and baseBitmap to the same decoded object; it is only ever the
     * source of filtering and is never drawn into, while copyBitmap is the target overwritten on
     * every slider move.
     */
    private Bitmap initialBitmap, baseBitmap;
    private Bitmap copyBitmap;
    /**
     * Toggled by the apply-to-all row; it picks which branch the confirm handler takes.
     */
    private boolean isApplyAll;
    private CameraModel model;
    private List<CameraModel> beautyImageList;
    private Integer index;
    private RelativeLayout shop_beauty_reset_content;
    private RelativeLayout shop_bottom_content;
    private LinearLayout progress_content;

    /**
     * angle is a hue rotation in degrees; brightness and saturation are multipliers. All three are
     * read directly by setBeautyBitmap rather than passed to it.
     */
    float angle = 0;
    float brightness = 1;
    float saturation = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a black status bar to match the dark editing screen.
        StatusBarCompat.setStatusBarColor(ShoptakeBeautyImageActivity.this, Color.parseColor("#000000"));
        setContentView(R.layout.activity_shop_beauty_image);
        shop_beauty_comparative = (ImageView) findViewById(R.id.shop_beauty_comparative);
        shop_beauty_img = (ImageView) findViewById(R.id.shop_beauty_img);
        shop_beauty_tonal = (SeekBar) findViewById(R.id.shop_beauty_tonal);
        shop_beauty_tonal_num = (TextView) findViewById(R.id.shop_beauty_tonal_num);
        shop_beauty_saturation = (SeekBar) findViewById(R.id.shop_beauty_saturation);
        shop_beauty_saturation_num = (TextView) findViewById(R.id.shop_beauty_saturation_num);
        shop_beauty_brightness = (SeekBar) findViewById(R.id.shop_beauty_brightness);
        shop_beauty_brightness_num = (TextView) findViewById(R.id.shop_beauty_brightness_num);
        shop_beauty_rotating_content = (RelativeLayout) findViewById(R.id.shop_beauty_rotating_content);
        shop_beauty_reset = (ImageView) findViewById(R.id.shop_beauty_reset);
        shop_beauty_rotating = (ImageView) findViewById(R.id.shop_beauty_rotating);
        shop_beauty_back = (ImageView) findViewById(R.id.shop_beauty_back);
        shop_beauty_sure = (ImageView) findViewById(R.id.shop_beauty_sure);
        shop_beauty_reset_content = (RelativeLayout) findViewById(R.id.shop_beauty_reset_content);
        shop_bottom_content = (RelativeLayout) findViewById(R.id.shop_bottom_content);
        progress_content = (LinearLayout) findViewById(R.id.progress_content);
        int screenWidth = ScreenUtil.getScreenWidth();
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) shop_beauty_img.getLayoutParams();
        // Height-to-width ratio: a 1920x1080 screen gives 1.78, below 1.8, so it takes the
        // small-screen path and gets an image height of 0.9 × 1080 = 972 px; taller screens get a
        // square image as wide as the screen.
        double rate = ScreenUtil.getScreenHeight() * 1.0 / (ScreenUtil.getScreenWidth() * 1.0);
        if (rate < 1.8) {//宽高比小于1.8视为小屏
            adapterSmallScreen();
            imgLayoutParams.height = (int) (screenWidth * 0.9);
        } else {
            imgLayoutParams.height = screenWidth;
        }
        shop_beauty_img.setLayoutParams(imgLayoutParams);
        // initData must run before initListener, because the handlers use the bitmaps, the model
        // and the list that it fills in.
        initData();
        initListener();
    }

    //小屏手机适配
    private void adapterSmallScreen() {
        // Pushes the image down 38dp and cuts the bottom margins of the slider block, the reset
        // row and the bottom bar to 10dp, so everything fits on shorter screens.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shop_beauty_img.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.dip2px(38);
        shop_beauty_img.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams)progress_content.getLayoutParams();
        progressParams.bottomMargin = DisplayUtils.dip2px(10);
        progress_content.setLayoutParams(progressParams);

        RelativeLayout.LayoutParams resetParams = (RelativeLayout.LayoutParams)shop_beauty_reset_content.getLayoutParams();
        resetParams.bottomMargin = DisplayUtils.dip2px(10);
        shop_beauty_reset_content.setLayoutParams(resetParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)shop_bottom_content.getLayoutParams();
        bottomParams.bottomMargin = DisplayUtils.dip2px(10);
        shop_bottom_content.setLayoutParams(bottomParams);
    }

    private void initData() {
        Intent intent = getIntent();
        String imageList = intent.getStringExtra("imageBitmapList");
        // The TypeToken keeps the generic element type, so Gson builds CameraModel items instead
        // of untyped maps.
        beautyImageList = new Gson().fromJson(imageList, new TypeToken<List<CameraModel>>() {
        }.getType());
        String camera = intent.getStringExtra("cameraModel");
        model = new Gson().fromJson(camera, CameraModel.class);
        index = intent.getIntExtra("index", 0);
        //原来的bitmap，使用后不再改变
        String displayPath = model.getDisplayPath();
        if (displayPath != null) {
            if (displayPath.indexOf("file://") != -1) {
                displayPath = displayPath.replace("file://", "");
            }
            // Glide shows the image right away, while the next line decodes a compressed-size copy
            // that acts as the filter source.
            EditPhotoUtils.glideLoadImage((Activity) mContext, mContext, displayPath, shop_beauty_img);
            baseBitmap = EditPhotoUtils.getBitmap(EditPhotoUtils.compressedSizeImagePath(displayPath));
            if (baseBitmap != null) {
                initialBitmap = baseBitmap;
                // 与原图同尺寸、同配置的空白位图
                copyBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
            }
        }
    }

    private void initListener() {
        // The activity handles all three sliders itself and tells them apart by view id in
        // onProgressChanged.
        shop_beauty_tonal.setOnSeekBarChangeListener(this);
        shop_beauty_saturation.setOnSeekBarChangeListener(this);
        shop_beauty_brightness.setOnSeekBarChangeListener(this);
        //重置
        shop_beauty_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the neutral values and moves each bar back to 100, its zero point. A
                // setProgress that changes position can fire onProgressChanged, which recomputes
                // the fields from the bar and redraws copyBitmap.
                angle = 0;
                brightness = 1;
                saturation = 1;
                shop_beauty_tonal.setProgress(100);
                shop_beauty_saturation.setProgress(100);
                shop_beauty_brightness.setProgress(100);
                shop_beauty_tonal_num.setText("0");
                shop_beauty_saturation_num.setText("0");
                shop_beauty_brightness_num.setText("0");
                // Shows the unfiltered source directly instead of copyBitmap.
                shop_beauty_img.setImageBitmap(baseBitmap);
            }
        });
        //是否适用于全部图片
        shop_beauty_rotating_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isApplyAll = !isApplyAll;
                // The icon switches between the checked and unchecked drawables so the current
                // state stays visible.
                if (isApplyAll) {
                    AlertMessage.showShort("效果已应用到全部图片");
                    shop_beauty_rotating.setBackground(getResources().getDrawable(R.drawable.icon_take_photo_beauty_sure));
                } else {
                    shop_beauty_rotating.setBackground(getResources().getDrawable(R.drawable.icon_take_photo_beauty_check));
                }
            }
        });
        shop_beauty_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //确认
        shop_beauty_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decoding and writing files runs off the UI thread; setResult and finish are
                // called from this worker thread.
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("inputAngleValueChange", String.valueOf(angle));
                        eventMap.put("inputBrightnessValueChange", String.valueOf(brightness));
                        eventMap.put("inputSaturationValueChange", String.valueOf(saturation));
                        if (isApplyAll) {
                            //全部图片都是需要给出同样的美颜效果
                            if (!(angle == 0 && brightness == 1 && saturation == 1)) {
                                for (int i = 0; i < beautyImageList.size(); i++) {
                                    CameraModel cameraModel = beautyImageList.get(i);
                                    // GIF entries are left as they are.
                                    if (cameraModel.imageStyle == CameraModel.ImageStyle.GIF) {
                                        continue;
                                    }
                                    String path = cameraModel.getDisplayPath();
                                    if (path != null) {
                                        if (path.indexOf("file://") != -1) {
                                            path = path.replace("file://", "");
                                        }
                                        // Each image is decoded straight from its file, unlike the
                                        // preview source, which goes through
                                        // compressedSizeImagePath.
                                        Bitmap tempBitmap = BitmapFactory.decodeFile(path);
                                        if (tempBitmap != null) {
                                            // 与原图同尺寸、同配置的空白位图
                                            Bitmap bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getConfig());
                                            bitmap = setBeautyBitmap(bitmap, tempBitmap);
                                            String strImgPath = EditPhotoUtils.writeToFile(bitmap, String.valueOf(EditPhotoUtils.createNewEmptyFile()));
                                            if (!TextUtils.isEmpty(strImgPath)) {
                                                if (strImgPath.indexOf("file://") == -1) {
                                                    strImgPath = "file://" + strImgPath;
                                                }
                                                cameraModel.setDisplayPath(strImgPath);
                                            }
                                        }
                                    }
                                }
                            }
                            Intent intent = new Intent();
                            // The whole list goes back as JSON, including entries that were
                            // skipped or failed to decode.
                            intent.putExtra("imageBitmapList", new Gson().toJson(beautyImageList));
                            intent.putExtra("isApplyAll", isApplyAll);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            //生成bitmap然后写入文件
                            Intent intent = new Intent();
                            intent.putExtra("isApplyAll", isApplyAll);
                            // No change means the original path is returned as received, with its
                            // scheme intact.
                            if (angle == 0 && brightness == 1 && saturation == 1) {
                                intent.putExtra("path", model.getDisplayPath());
                            } else {
                                String strImgPath = EditPhotoUtils.writeToFile(copyBitmap, String.valueOf(EditPhotoUtils.createNewEmptyFile()));
                                if (!TextUtils.isEmpty(strImgPath) && strImgPath.indexOf("file://") == -1) {
                                    intent.putExtra("path", "file://" + strImgPath);
                                }
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }.start();
            }
        });
        //比较前后效果
        shop_beauty_comparative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing shows the original and releasing shows the filtered result. With
                // neutral values the original stays, since copyBitmap may still be blank or stale.
                if (model != null) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 按下 显示原图
                            shop_beauty_img.setImageBitmap(initialBitmap);
                            break;
                        case MotionEvent.ACTION_UP:
                            // 松开 显示美颜后的图片
                            if (angle == 0 && brightness == 1 && saturation == 1) {
                                shop_beauty_img.setImageBitmap(initialBitmap);
                            } else {
                                shop_beauty_img.setImageBitmap(copyBitmap);
                            }
                            break;
                    }
                }
                // Returning true consumes the press, so the view also receives the matching
                // ACTION_UP.
                return true;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.shop_beauty_tonal) {
            // The tonal bar maps progress 100 to 0 degrees: progress 150 gives (150 − 100) × 10 /
            // 100 = 5 degrees, and 200 gives 10.
            float maxAngle = 10;
            angle = (progress - 100) * maxAngle / 100;
            shop_beauty_tonal_num.setText(String.valueOf(progress - 100));
        } else if (id == R.id.shop_beauty_brightness) {
            // Divides by max − 100, so with a max of 200 progress 100 gives 1.0 and 150 gives 1.5.
            // The label shows the offset from 100, here 50.
            brightness = (float) progress / (seekBar.getMax() - 100);
            shop_beauty_brightness_num.setText(String.valueOf(progress - 100));
        } else if (id == R.id.shop_beauty_saturation) {
            saturation = (float) progress / (seekBar.getMax() - 100);
            shop_beauty_saturation_num.setText(String.valueOf(progress - 100));
        }
        // Every move redraws from the untouched baseBitmap, so changes replace each other instead
        // of piling up.
        copyBitmap = setBeautyBitmap(copyBitmap, baseBitmap);
        shop_beauty_img.setImageBitmap(copyBitmap);
    }

    /**
     * 根据参数生成美颜等效果后的bitmap
     */
    public Bitmap setBeautyBitmap(Bitmap resizedBitmap, Bitmap baseBitmap) {
        // When either bitmap is null, nothing is drawn and the source is returned unfiltered.
        if (resizedBitmap != null && baseBitmap != null) {
            Paint paint = new Paint();
            // 得到画笔对象
            Canvas canvas = new Canvas(resizedBitmap);
            // 新建画布
            ColorMatrix hueMatrix = new ColorMatrix();
            // setRotate with axis 0, 1 and 2 turns the red, green and blue axes by angle degrees.
            hueMatrix.setRotate(0, angle);
            hueMatrix.setRotate(1, angle);
            hueMatrix.setRotate(2, angle);
            ColorMatrix brightnessMatrix = new ColorMatrix();
            brightnessMatrix.setScale(brightness, brightness, brightness, 1);
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(saturation);

            ColorMatrix imageMatrix = new ColorMatrix();
            // postConcat puts each new matrix in front of the product, so saturation is applied
            // first, then brightness, then hue.
            imageMatrix.postConcat(saturationMatrix);
            imageMatrix.postConcat(brightnessMatrix);
            imageMatrix.postConcat(hueMatrix);

            paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
            // 设置画笔的颜色滤镜
            canvas.drawBitmap(baseBitmap, new Matrix(), paint);
            // 通过控制图片的各像素的rgb的值来达到处理色彩的目的
            return resizedBitmap;
        }
        return baseBitmap;
    }

    /**
     * Left empty because onProgressChanged does all the work on every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
