/*
 * Full-screen image viewer that reads a URL and the image's size from the launching Intent, loads
 * the image into a zoomable view at a size fitted to its container, and closes on a tap. A save
 * button, shown only when a bitmap loader exists, checks storage permissions and requests them
 * with code 1 when missing. Once they are granted it loads the bitmap and writes it as PNG into
 * the device's image media store on an IO thread. The button is disabled during a save and
 * re-enabled on permission denial and when the media store write finishes or fails, with a
 * progress indicator shown meanwhile.
 */
package me.ele.im.uikit;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.OutputStream;

import me.ele.im.uikit.camera.PermissionUtils;
import me.ele.im.uikit.camera.ZoomImageView;
import me.ele.im.uikit.internal.IMServiceDelegate;

/**
 * @desp 大图查看
 */
public class ImagePreviewActivity extends BaseIMActivity {

    /**
     * Extras read in onCreate; the width and height must be non-zero ints and the URL non-empty,
     * or the screen shows a toast and finishes.
     */
    public static final String EXTRA_IMAGE_URL = "me.ele.im.PREVIEW.IMAGE_URL";
    public static final String EXTRA_IMAGE_WIDTH = "me.ele.im.PREVIEW.IMAGE_WIDTH";
    public static final String EXTRA_IMAGE_HEIGHT = "me.ele.im.PREVIEW.IMAGE_HEIGHT";

    private RelativeLayout container;
    private ZoomImageView imageView;
    private ImageView ivSave;
    private ProgressBar progressIndicator;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.im_activity_image_preview);
        container = findViewById(R.id.container);
        imageView = findViewById(R.id.image);
        ivSave = findViewById(R.id.iv_save);
        progressIndicator = findViewById(R.id.progress_indicator);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_IMAGE_URL);
        final int width = intent.getIntExtra(EXTRA_IMAGE_WIDTH, 0);
        final int height = intent.getIntExtra(EXTRA_IMAGE_HEIGHT, 0);
        // Missing width or height extras default to 0, so an Intent lacking either is rejected
        // here along with an empty URL.
        if (TextUtils.isEmpty(url) || width == 0 || height == 0) {
            Toast.makeText(ImagePreviewActivity.this, "无效的图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Posted so it runs after the container is laid out; before that its width and height are
        // 0 and generateQuality would divide by them.
        container.post(new Runnable() {
            @Override
            public void run() {
                preview(url, container.getWidth(), container.getHeight(), width, height);
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a bitmap loader there is no way to fetch the image for saving, so the button is
        // hidden.
        if (mBitmapLoader == null) {
            ivSave.setVisibility(View.GONE);
        }
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start several saves; it is re-enabled on
                // permission denial or when saveImage's observer finishes.
                ivSave.setClickable(false);
                // 动态权限申请
                requestPermissions();
            }
        });
    }

    private void requestPermissions() {

        // Both checks must pass to save now; otherwise both permissions are requested with code 1,
        // which onRequestPermissionsResult matches.
        if (PermissionUtils.isPermissionRead(this) && PermissionUtils.isPermissionWrite(this)) {
            onSaveAfterPermission();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            // The explanation view shown here is hidden again at the start of
            // onRequestPermissionsResult.
            showPermissionView(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 权限已获得后加载图片并保存
     */
    private void onSaveAfterPermission() {
        try {

            if (mBitmapLoader != null) {
                // The bitmap delivered by the loader is passed straight to saveImage.
                mBitmapLoader.loadBitmap(url, new EIMBitmapCallback() {
                    @Override
                    public void setBitmap(Bitmap bitmap) {
                        saveImage(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {

            // Hidden first, whatever the request code or outcome.
            hidePermissionView();
            // Both the read and the write permission must be granted before requestPermissions
            // is called again to save.
            if (requestCode == 1) {
                //  弹窗授权，修改flag保存图片
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    requestPermissions();
                } else {
                    // Denial re-enables the button so the user can try again.
                    ivSave.setClickable(true);
                    Toast.makeText(this, "请先开启读写权限", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将view转化为bitmap
     *
     * @param view view
     */
    public Bitmap createViewBitmap(View view) {
        // The view must already be laid out with a non-zero size, because Bitmap.createBitmap
        // rejects a width or height of 0.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    // 保存到相册
    private void saveImage(Bitmap bitmap) {

        // Shown on the calling thread before the work moves to Schedulers.io; onNext or onError
        // hides it again on the main thread.
        progressIndicator.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<Uri>() {
            @Override
            public void subscribe(ObservableEmitter<Uri> e) throws Exception {
                try {
                    final ContentResolver resolver = getContentResolver();

                    Uri external;

                    // From Android Q on, the primary external volume is addressed explicitly;
                    // older versions use the fixed external images URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //外部存储卷

                        external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                    } else {
                        external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    }

                    ContentValues contentValues = new ContentValues();
                    // The display name is the current time in milliseconds followed by .png,
                    // matching the PNG format written below.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".png");
                    // RELATIVE_PATH is a column that only exists from Android Q on, so it is only
                    // set on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera/");
                    }

                    final Uri insertUri = resolver.insert(external, contentValues);

                    // A null insert URI or output stream falls through to the null emission below.
                    if (insertUri != null) {
                        OutputStream os = resolver.openOutputStream(insertUri);

                        if (os != null) {
                            if (bitmap != null)
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

                            os.flush();
                            os.close();
                            // Emitting the new entry's URI lets the observer show the success
                            // toast; the return skips the null emission.
                            e.onNext(insertUri);
                            return;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Any failure emits null, which the emitter turns into an error, so the UI is
                // reset in onError; no failure toast is shown.
                e.onNext(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Uri uri) {

                        if (uri != null) {
                            Toast.makeText(ImagePreviewActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();
                        }
                        // The button and the indicator are reset both here and in onError, so
                        // either outcome leaves the screen usable again.
                        ivSave.setClickable(true);
                        progressIndicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ivSave.setClickable(true);
                        progressIndicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Takes the container's measured size first and the image's size from the Intent second, as
     * onCreate passes them.
     */
    private void preview(String url, int width, int height, int contentWidth, int contentHeight) {
        // The posted runnable can run after a tap has already called finish, in which case loading
        // is skipped.
        if (isFinishing()) {
            return;
        }
        // 图片加载质量优化：图片加载最终大小不超过容器大小
        EIMImageLoaderAdapter.Quality q = generateQuality(width, height, contentWidth, contentHeight);
        mImageLoader.loadImage(url, imageView, q, 10003);
    }

    private static EIMImageLoaderAdapter.Quality generateQuality(int containerWidth, int containerHeight,
                                                                 int contentWidth, int contentHeight) {
        // Ratios above 1 mean the image is larger than the container on that axis. If both are
        // below 1 the image loads at its own size; otherwise both sides are divided by the larger
        // ratio, keeping the aspect. Example: container 1080x1920 and image 2160x1440 give rW 2.0
        // and rH 0.75, so scale 2.0 and a request of 1080x720.
        float rW = contentWidth * 1.0f / containerWidth;
        float rH = contentHeight * 1.0f / containerHeight;
        if (rW < 1.f && rH < 1.f) {
            return new EIMImageLoaderAdapter.Quality(contentWidth, contentHeight);
        } else {
            float scale = Math.max(rW, rH);
            return new EIMImageLoaderAdapter.Quality((int) (contentWidth / scale), (int) (contentHeight / scale));
        }
    }


    @Override
    protected IMServiceDelegate getIMServiceDelegate() {
        // This screen runs without an IM service, so any call for one throws.
        throw new RuntimeException("No IM Service Provided");
    }

}
