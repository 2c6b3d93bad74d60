/*
 * Shows a full-screen, swipeable preview of the image paths passed in the launching Intent, and on
 * close, back, send or delete hands a result back to the caller. onCreate reads the Intent flags,
 * sets up the title, foot and save buttons, and passes the path list to onShowLocalPhoto, which
 * fills the ViewAdapter and wires the pager listener. ViewAdapter keeps each path and one
 * ZoomImageView per path at the same index, so paging and deletion act on both lists together.
 * When BUTTON_SHOW is set, the save button checks storage permissions, loads the current page's
 * bitmap through mBitmapLoader, and writes it as a PNG on an IO thread before reporting on the
 * main thread.
 */
package me.ele.im.uikit.picture;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.BaseIMActivity;
import me.ele.im.uikit.EIMBitmapCallback;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.camera.PermissionUtils;
import me.ele.im.uikit.camera.ZoomImageView;
import me.ele.im.uikit.internal.IMServiceDelegate;

public class PreviewPictureActivity extends BaseIMActivity implements View.OnClickListener {

    /**
     * When true, onCreate hides the title and foot bars and shows the save button, and each
     * ZoomImageView gets setSingleClose(true).
     */
    public static final String BUTTON_SHOW = "PreviewPictureActivity.buttonShow";
    /**
     * When true, the index label is shown, the use button reads as a send with a count, and the
     * close button returns the remaining path list through onFinish.
     */
    static String SELECT_STATE = "PreviewPictureActivity.select.state";

    static String SELECT_INDEX = "PreviewPictureActivity.select.index";

    /**
     * The saved image is looked up by pager position in this original extra, not in the adapter's
     * list.
     */
    static String PIC_PATHS = "PreviewPictureActivity.pic.path";

    /**
     * When true, the use button is hidden, and the delete button stays hidden even when
     * SELECT_STATE is set.
     */
    static String BE_PREVIEW = "PreviewPictureActivity.be.preview";

    private ViewPager mPhotoViewPager;
    private ViewAdapter mAdapter;
    private TextView mTvIndex;
    private TextView mTvUse;
    private View mDelView;
    private View mDelViewIcon;
    /**
     * Set in onCreate from BE_PREVIEW and read later in onShowLocalPhoto to decide whether
     * deletion is offered.
     */
    private boolean bePreViewOnly = false;

    private View mSavePic;//保存上传的原图
    private ProgressBar mSaveProgressBar;//保存上传的原图进度条

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Rewrites the "n/total" label for the new page.
            if (null != mTvIndex) {
                mTvIndex.setText(getShowIndex(i));
            }
            // mViewList holds one view per page at the same index. Resetting it means a page that
            // was zoomed earlier comes back at its initial scale.
            ZoomImageView currentImageView = mAdapter.getCurrentImageView(i);
            currentImageView.toInitialScale();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    protected IMServiceDelegate getIMServiceDelegate() {
        return null;
    }

    /**
     * 开启预览
     *
     * @param context
     * @param selectIndex
     * @param paths
     */
    public static void startPreview(Context context, int selectIndex, List<String> paths, String imageLoaderAdapter) {
        // Sets both SELECT_STATE and BE_PREVIEW, so the screen shows the index label and hides the
        // use and delete buttons. BUTTON_SHOW is not set, so no save button appears.
        Intent intent = new Intent();
        intent.setClass(context, PreviewPictureActivity.class);
        intent.putExtra(PreviewPictureActivity.SELECT_STATE, true);
        intent.putExtra(PreviewPictureActivity.BE_PREVIEW, true);
        intent.putExtra(PreviewPictureActivity.SELECT_INDEX, selectIndex);
        // The cast requires the caller's list to really be an ArrayList; any other List
        // implementation throws ClassCastException here.
        intent.putStringArrayListExtra(PreviewPictureActivity.PIC_PATHS, (ArrayList<String>) paths);
        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", imageLoaderAdapter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set. That is why it comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_preview_picture);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
        mPhotoViewPager = findViewById(R.id.photo_viewPager);
        mAdapter = new ViewAdapter(this);
        mTvIndex = findViewById(R.id.tv_page_index);
        mTvUse = findViewById(R.id.tv_use_photo);
        mDelView = findViewById(R.id.photo_del);
        mDelViewIcon = findViewById(R.id.photo_del_icon);
        // The assignment inside the condition stores the flag for onShowLocalPhoto as well as
        // choosing the button's visibility.
        if ((bePreViewOnly = getIntent().getBooleanExtra(BE_PREVIEW, false))) {
            mTvUse.setVisibility(View.GONE);
        } else {
            mTvUse.setVisibility(View.VISIBLE);
        }

        //是否显示保存按钮
        if (getIntent().getBooleanExtra(BUTTON_SHOW, false)) {
            // In save mode both bars are hidden, so only the pages, the save button and the close
            // view remain.
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            findViewById(R.id.foot_layout).setVisibility(View.GONE);
            mSavePic = findViewById(R.id.iv_save);
            mSaveProgressBar = findViewById(R.id.progress_indicator);
            mSavePic.setVisibility(View.VISIBLE);
            mSaveProgressBar.setVisibility(View.GONE);
            //初始化下载的点击
            pictureDownload();
        }

        findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With selection open, the close button returns the remaining paths with beSend
                // false. The caller then learns of deletions without sending anything.
                boolean openselect = getIntent().getBooleanExtra(SELECT_STATE, false);
                if (openselect) {
                    if (null != mAdapter) {
                        onFinish(mAdapter.getCloneSelectPaths(), false);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // Only a non-empty list reaches onShowLocalPhoto. Otherwise the pager never gets an
        // adapter and the buttons keep their defaults.
        ArrayList<String> paths = getIntent().getStringArrayListExtra(PIC_PATHS);
        if (paths != null && paths.size() > 0) {
            onShowLocalPhoto(paths);
        }
    }

    /**
     * 如果是来自于下载的请求则进行处理
     */
    public void pictureDownload() {
        // If no bitmap loader is present, the save button is hidden and no click handler is
        // attached.
        if (mBitmapLoader == null) {
            //大图的加载图片没有注册，保存按钮是无效的
            mSavePic.setVisibility(View.GONE);
            return;
        }

        mSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling clicks stops repeated taps while a save is pending. It is re-enabled
                // in saveImage's onNext or when permission is refused.
                mSavePic.setClickable(false);
                requestPermissions();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 申请读写权限
     */
    private void requestPermissions() {
        // When both permissions are already held the save starts at once. Otherwise the request
        // uses code 1, which onRequestPermissionsResult matches.
        if (PermissionUtils.isPermissionRead(this) && PermissionUtils.isPermissionWrite(this)) {
            onSaveAfterPermission();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            showPermissionView(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    /**
     * 保存文件
     */
    private void onSaveAfterPermission() {
        try {
            if (mBitmapLoader != null) {
                // The pager position indexes straight into the PIC_PATHS extra to pick the path to
                // save.
                int index = mPhotoViewPager.getCurrentItem();
                String path = getIntent().getStringArrayListExtra(PIC_PATHS).get(index);
                // Writing happens in the callback. saveImage moves the file work onto an IO
                // thread, whichever thread the loader calls back on.
                mBitmapLoader.loadBitmap(path, new EIMBitmapCallback() {
                    @Override
                    public void setBitmap(Bitmap bitmap) {
                        saveImage(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception here, such as a missing extra, is only printed.
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Removes the view shown by requestPermissions before the outcome is checked.
            hidePermissionView();
            if (requestCode == 1) {
                // Both the read and the write permission must be granted before requestPermissions
                // is called again to save.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意
                    requestPermissions();
                } else {
                    //用户不同意
                    mSavePic.setClickable(true);
                    Toast.makeText(this, "\u8bf7\u5148\u5f00\u542f\u8bfb\u5199\u6743\u9650", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到本地
     *
     * @param target
     */
    private void saveImage(final Bitmap target) {
        // Shown here and hidden again in onNext once the write has finished or failed.
        mSaveProgressBar.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The target is the DCIM folder under external storage, named "ele-" plus the
                // current time in milliseconds plus ".png".
                String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                File compressedImageFile = new File(sdcardPath + "/" + Environment.DIRECTORY_DCIM
                        + "/ele-" + System.currentTimeMillis() + ".png");

                try {
                    // The boolean result is ignored; FileOutputStream below opens the file either
                    // way. A missing DCIM folder raises IOException and takes the catch path.
                    compressedImageFile.createNewFile();

                    FileOutputStream out = new FileOutputStream(compressedImageFile);
                    if (target != null) {
                        // PNG is lossless, so Bitmap ignores the quality value of 100.
                        target.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    out.flush();
                    out.close();

                    // The file path is emitted to onNext, which runs on the main thread because of
                    // observeOn.
                    e.onNext(compressedImageFile.getPath());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // An empty value tells onNext, on the main thread, to skip the gallery broadcast
                    // and show the failure toast, and still re-enable the button.
                    e.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if (!TextUtils.isEmpty(value)) {
                    // 通知系统相册刷新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + value)));
                    Toast.makeText(PreviewPictureActivity.this, String.format("\u56fe\u7247\u5df2\u4fdd\u5b58\u81f3%s", value)
                            , Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PreviewPictureActivity.this, "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG).show();
                }
                // Both outcomes re-enable the save button and hide the progress bar.
                mSavePic.setClickable(true);
                mSaveProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 显示本地图片
     *
     * @param paths
     */
    private void onShowLocalPhoto(ArrayList<String> paths) {
        // The data is set before the adapter is attached, so the pager's first getCount already
        // sees every page.
        mAdapter.setData(paths);
        mPhotoViewPager.setAdapter(mAdapter);
        mPhotoViewPager.addOnPageChangeListener(mPageListener);

        final int selectIndex = getIntent().getIntExtra(SELECT_INDEX, 0);
        // The page comes from SELECT_INDEX, defaulting to 0.
        mPhotoViewPager.setCurrentItem(selectIndex);
        boolean openSelect = getIntent().getBooleanExtra(SELECT_STATE, false);
        if (openSelect) {
            mTvIndex.setVisibility(View.VISIBLE);
            mTvIndex.setText(getShowIndex(selectIndex));
        } else {
            mTvIndex.setVisibility(View.GONE);
        }

        // The tag carries openSelect into the click handler; a null tag makes the click do
        // nothing.
        mTvUse.setTag(openSelect);
        mTvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v.getTag()) {
                    return;
                }
                boolean openSelect = (boolean) v.getTag();
                if (openSelect) {
                    if (null != mAdapter) {
                        // Send returns the current paths with beSend true.
                        onFinish(mAdapter.getCloneSelectPaths(), true);
                    } else {
                        finish();
                    }
                } else {
                    // Outside selection mode only the first path is returned, as a single string
                    // through onAddFinish.
                    if (null != paths && paths.size() > 0) {
                        onAddFinish(paths.get(0));
                    }
                }
            }
        });

        int count = paths != null ? paths.size() : 0;
        // In selection mode the button text carries the page count, which onDelPreViewPicture
        // refreshes after each deletion.
        refresh(openSelect, count);
        // Deletion is offered only when selection is open and not preview-only. INVISIBLE keeps
        // the button's layout space.
        if (openSelect && !bePreViewOnly) {
            mDelView.setVisibility(View.VISIBLE);
            mDelViewIcon.setVisibility(View.VISIBLE);
            mDelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelPreViewPicture(v.getContext());
                }
            });
        } else {
            mDelView.setVisibility(View.INVISIBLE);
            mDelViewIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 删除当前预览的图片
     *
     * @param context
     */
    private void onDelPreViewPicture(Context context) {
        // Deleting the only remaining picture finishes with an empty list and beSend false rather
        // than leaving an empty pager.
        if (mAdapter.getCount() == 1) {
            onFinish(new ArrayList<String>(), false);
        } else {
            int currentIndex = mPhotoViewPager.getCurrentItem();
            // Drops the path and its view at the same index. For example, with three pages,
            // deleting index 1 leaves the former 0 and 2 at positions 0 and 1.
            mAdapter.removeHash(currentIndex);
            // getItemPosition returns POSITION_NONE, so this makes the pager destroy and re-add
            // every page at its new position.
            mAdapter.notifyDataSetChanged();
            // The label is recomputed from the new current item and the smaller count, so deleting
            // from "2/3" gives "2/2".
            refreshIndexTv();
            refresh(true, mAdapter.getCount());
        }
    }

    /**
     * Both branches set the same color and background; only the text changes, and the select text
     * shows the total in parentheses.
     */
    private void refresh(boolean select, int totalCount) {
        if (!select) {
            mTvUse.setText("\u9009\u62e9");
            mTvUse.setTextColor(Color.WHITE);
            mTvUse.setBackgroundResource(R.drawable.im_2dp_solid_blue_rect);
        } else {
            mTvUse.setText("\u53d1\u9001(" + totalCount + ")");
            mTvUse.setTextColor(Color.WHITE);
            mTvUse.setBackgroundResource(R.drawable.im_2dp_solid_blue_rect);
        }
    }

    /**
     * 预览结束
     *
     * @param path
     */
    private void onAddFinish(String path) {
        // "result" holds one String here, but onFinish uses the same key for an ArrayList. The
        // caller has to know which mode it launched.
        Intent intent = new Intent();
        intent.putExtra("result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 预览结束
     *
     * @param pathList
     */
    private void onFinish(List<String> pathList, boolean sendResult) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result", (ArrayList<String>) pathList);
        // beSend is true only for the send button; close, back and delete-all pass false.
        intent.putExtra("beSend", sendResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back returns the current list with beSend false even when SELECT_STATE is off, unlike
        // the close button, which then just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish(mAdapter.getCloneSelectPaths(), false);
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    private void refreshIndexTv() {
        if (null != mTvIndex) {
            int currentIndex = mPhotoViewPager.getCurrentItem();
            mTvIndex.setText(getShowIndex(currentIndex));
        }
    }

    private String getShowIndex(int currentIndex) {
        // Positions are zero-based, so page 0 of 3 shows "1/3".
        return (currentIndex + 1) + "/" + mAdapter.getCount();
    }

    /**
     * Keeps mData and mViewList the same length and order. Every view is built and starts loading
     * in setData, not when its page is first shown.
     */
    private class ViewAdapter extends PagerAdapter {

        private List<String> mData;
        private List<ZoomImageView> mViewList;
        private Context mContext;

        /**
         * The index must be within the current list, or get throws IndexOutOfBoundsException.
         */
        public ZoomImageView getCurrentImageView(int index) {
            return mViewList.get(index);
        }

        public ViewAdapter(Context context) {
            mData = new ArrayList<String>();
            mViewList = new ArrayList<>();
            mContext = context;
        }

        public void setData(List<String> datas) {
            mData.clear();
            mViewList.clear();
            // Empty strings are skipped for both lists together, so a path and its view always
            // share an index.
            if (datas != null && !datas.isEmpty()) {
                for (String str : datas) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    mData.add(str);

                    ZoomImageView view = new ZoomImageView(mContext);
                    view.setSingleClose(getIntent().getBooleanExtra(BUTTON_SHOW, false));//true为单击退出，false为并不退出
                    loadImage(str, view);
                    mViewList.add(view);
                }
            }
        }


        /**
         * Builds a new list each call, so the caller's changes do not reach mData.
         */
        public List<String> getCloneSelectPaths() {
            List<String> result = new ArrayList<String>();
            if (null != mData && !mData.isEmpty()) {
                for (String str : mData) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    result.add(str);
                }
            }
            return result;
        }


        private void loadImage(String url, ImageView imageView) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                url = "file://" + url;
            }
            // The requested size is the screen size. Without mImageLoader the view stays empty.
            if (mImageLoader != null) {
                mImageLoader.loadImage(url, imageView, new EIMImageLoaderAdapter.Quality(DimenUtil.getScreenWidth(), DimenUtil.getScreenHeight()), 10003);
            }
        }


        /**
         * Removes the same index from both lists; an out-of-range index is caught and printed.
         */
        public void removeHash(int index) {
            try {
                mData.remove(index);
                mViewList.remove(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            if (mData != null) {
                return mData.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each prebuilt view is its own page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            try {
                // Returns the prebuilt view for the page; a position past the list returns null.
                if (mViewList != null && position < mViewList.size()) {
                    container.addView(mViewList.get(position));
                    return mViewList.get(position);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                // Only detaches the view; it stays in mViewList for when the page is shown again.
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged rebuilds all pages after a
            // removal.
            return POSITION_NONE;
        }
    }
}
