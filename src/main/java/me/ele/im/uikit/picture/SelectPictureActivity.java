/*
 * Lets the user pick recent photos or one MP4 video from the device's media store and hands the
 * choice back to the caller as the activity result. Once storage permissions are granted, a worker
 * pool queries MediaStore for recent JPEG/PNG images and, unless a switch bans video, recent MP4
 * videos. It groups them by parent folder name, sorts them newest first, and posts them to
 * SelectHandler, which installs a GroupAdapter on the grid. A second message starts a chain of
 * single-file tasks that extract video covers into fileMap, which is stored as JSON in
 * SharedPreferences on stop and reloaded on create. Selection is an ordered path list inside
 * GroupAdapter that preview activities can replace, toggle or send, and short timed flags on
 * HANDLER debounce taps.
 */
package me.ele.im.uikit.picture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.ele.im.base.emoji.network.Utils;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.base.utils.MediaFileUtil;
import me.ele.im.base.utils.UI;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.location.DimenUtil;
import me.ele.im.uikit.BaseIMActivity;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.IMServiceDelegate;
import me.ele.im.uikit.video.PreviewVideoActivity;
import me.ele.im.uikit.video.VideoUtils;
import me.ele.privacy.error.InvokeOriginalMethodException;

import p.r.o.x.y.PrivacyApi;

public class SelectPictureActivity extends BaseIMActivity implements View.OnClickListener {
    /**
     * Message codes understood by SelectHandler: the first carries a PictureEvent payload, the
     * second has none and triggers resolveCover.
     */
    public static final int PIC_MESSAGE_ID = 90001;
    public static final int RESOLVE_COVER_MESSAGE_ID = 90002;
    /**
     * Cap enforced only when adding through addOrDelSelectPath; getView also dims unselected cells
     * once the count reaches it.
     */
    private static final int MAX_SELECT_VALUE = 9;
    private static final String TAG = SelectPictureActivity.class.getSimpleName();
    /**
     * fileMap is saved as one JSON string under KEY_THUMBNAIL in this preferences file.
     */
    private static final String SP_NAME_THUMBNAILS = "me.ele.im.thumbnails";
    private static final String KEY_THUMBNAIL = "key_thumbnail";
    /**
     * Main-looper handler used in this file only for the delayed flag resets in resetFlag,
     * resetClickArea and resetdoubleClick.
     */
    public final static Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 102 returns a reordered selection or a send request, 103 returns one path to toggle, and 104
     * returns a video to send; onActivityResult branches on these.
     */
    public static final int REQUEST_CODE_SELECT_PRE = 102;
    public static final int REQUEST_CODE_NO_SELECT_PRE = 103;
    public static final int REQUEST_CODE_SINGLE_VIDEO_PLAY = 104;
    private static final int REQUEST_PERMISSIONS_SELECT = 0x11;
    GridView mGroupGridView;
    GroupAdapter mGridAdapter;
    /**
     * Folder name to items, set by SelectHandler; it stays null until the scan result arrives, and
     * getAllGroup returns null until then.
     */
    HashMap<String, List<ItemMedia>> mGruopMap;
    /**
     * Full merged, sorted list, shown again when the "最近项目" entry is picked in the folder popup.
     */
    List<ItemMedia> mAllpaths;
    private TextView mPathSelect;
    private TextView mPreTv;
    private TextView mTvUsePhoto;
    /**
     * Both the popup view and the window are created on the first open and reused, so the folder
     * list is captured at that moment.
     */
    private SelectPhotoPathPopView mPathView;
    private PopupWindow morePopup;
    /**
     * A pool with three core threads, up to five threads and a 50-slot queue; it runs the media
     * scan and each cover-extraction task.
     */
    private ExecutorService mSingleThread;
    /**
     * Built during field initialisation on the thread that creates the activity, so its messages
     * are handled on that thread's looper.
     */
    private SelectHandler mHandler = new SelectHandler(this);
    /**
     * Computed in initView and used for the column width, the square cell size and the size
     * requested from the image loader.
     */
    private int mItemWidth;
    /**
     * Recomputed after each tap on a cell's select area: true when any selected path is an image
     * type. While true, tapping a video shows a toast instead of opening the preview.
     */
    private boolean isImage = false;
    /**
     * Video path to cached cover JPEG path. It is loaded in onCreate, filled by resolveCover on
     * pool threads, read by getView and onActivityResult, and saved in onStop.
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Video paths with no cached cover, queued by the scan and drained head-first by resolveCover.
     * The copy-on-write list tolerates pool threads adding and removing while other threads read.
     */
    private CopyOnWriteArrayList<String> coverTaskFiles = new CopyOnWriteArrayList<>();
    private SharedPreferences store;
    /**
     * Opens a preview for the tapped cell. It ignores the tap while the folder popup shows, within
     * 500 ms of a select-area tap, or within 500 ms of the previous accepted tap.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isShowPopWindow()) {
                return;
            }
            if (beClickArea) {
                return;
            }
            if (doubleClick) {
                return;
            }
            // The flag is cleared 500 ms later on HANDLER, so a second tap inside that window is
            // dropped.
            doubleClick = true;
            resetdoubleClick(500);

            ItemMedia item = mGridAdapter.getItem(position);
            if (item == null) {
                return;
            }

            String path = item.getmPath();
            long duration = item.getDuration();
            if (TextUtils.isEmpty(path)) {
                EIMLogUtil.e(TAG, "[itemClick] empty path");
                return;
            }
            // A path ending in mp4 or MP4 opens the video preview. If an image is already
            // selected, a toast asks the user to deselect images first instead.
            if (path.endsWith("mp4") || path.endsWith("MP4")) {
                if (isImage) {
                    UI.showToast(SelectPictureActivity.this, "请先取消图片选择");
                } else {
                    previewVideo(path, duration);
                    EIMLogUtil.i(TAG, String.format("[itemClick] path: %s", path));
                }
            } else {
                // An already-selected photo opens the multi-photo preview at its position in the
                // selection; an unselected one opens a single preview whose result can toggle it.
                int selectIndex = mGridAdapter.getSelectIndex(position);
                if (selectIndex >= 0) {
                    previewPhoto(selectIndex);
                } else {
                    previewPhoto(path);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the executor is built and before checkReadPermission, because
        // refresh needs the buttons and the scan submits to mSingleThread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_select_picture);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        initView();
        ThreadFactory threadFactory = Utils.newThreadFactory("picture load Thread");
        // With allowCoreThreadTimeOut, even the three core threads exit after one idle second, so
        // the pool holds no threads between scans and cover tasks.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(50), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        mSingleThread = executor;
        checkReadPermission();
        findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A JSON syntax error leaves fileMap as the empty HashMap from its field initialiser.
        this.store = getSharedPreferences(SP_NAME_THUMBNAILS, Context.MODE_PRIVATE);
        String thumnailStr = this.store.getString(KEY_THUMBNAIL, null);
        if (thumnailStr != null && !thumnailStr.isEmpty()) {
            try {
                this.fileMap = GsonUtils.singleton().fromJson(thumnailStr, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // apply writes the preferences asynchronously; any exception during serialisation is only
        // logged, and super.onStop still runs.
        try {
            if (this.store != null) {
                this.store.edit().putString(KEY_THUMBNAIL, GsonUtils.singleton().toJson(this.fileMap)).apply();
            }
        } catch (Exception e) {
            EIMLogUtil.w(TAG, "[update sp:]" + e.getMessage());
        }
        super.onStop();
    }

    private void initView() {
        mGroupGridView = (GridView) findViewById(R.id.gridView);
        int widthPixels = DimenUtil.getScreenWidth();

        // Three columns with 36 dp of total spacing. For example, a 1080 px wide screen at density
        // 3 gives (1080 − 108) / 3 = 324 px per cell.
        mItemWidth = (widthPixels - DimenUtil.dip2px(36)) / 3;
        mGroupGridView.setColumnWidth(mItemWidth);
        // This adapter is never attached to the grid; resetGridView replaces it with a filled one
        // when the scan result arrives.
        mGridAdapter = new GroupAdapter(this);
        mGroupGridView.setOnItemClickListener(onItemClickListener);
        mPathSelect = (TextView) findViewById(R.id.tv_path_select);
        mPathSelect.setOnClickListener(this);
        mTvUsePhoto = (TextView) findViewById(R.id.tv_use_photo);
        mTvUsePhoto.setOnClickListener(this);
        mPreTv = (TextView) findViewById(R.id.tv_retake_photo);
        mPreTv.setOnClickListener(this);
        // Puts the send and preview buttons into their idle gray state until something is
        // selected.
        refresh(0);
    }

    @Override
    public void onClick(View v) {
        // The send button returns the selection, the folder label toggles the popup, and the
        // preview button opens the selection from its first item.
        int id = v.getId();
        if (id == R.id.tv_use_photo) {
            sendSelectImages();
        } else if (id == R.id.tv_path_select) {
            if (isShowPopWindow()) {
                hidePopupWindow();
            } else {
                onShowSelecPath(v);
            }
        } else if (id == R.id.tv_retake_photo) {
            previewPhoto(0);
        }
    }

    /**
     * Returns the selected paths under "result" with type "image" and closes. With nothing
     * selected it shows a toast and stays open.
     */
    private void sendSelectImages() {
        if (mGridAdapter == null) {
            return;
        }
        if (mGridAdapter.getSelectCount() == 0) {
            Toast.makeText(this, "请选择图片～", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> mSelectPhotos = mGridAdapter.getCloneSelectPaths();
        if (mSelectPhotos == null || mSelectPhotos.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        // The cast holds because getCloneSelectPaths always builds an ArrayList.
        intent.putStringArrayListExtra("result", (ArrayList) mSelectPhotos);
        intent.putExtra("type", "image");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Previews a single photo with SELECT_STATE false and forwards the loader extras from the
     * intent that started this activity; the result arrives as REQUEST_CODE_NO_SELECT_PRE.
     */
    private void previewPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent original = getIntent();
        Intent intent = new Intent();
        intent.setClass(this, PreviewPictureActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        intent.putExtra(PreviewPictureActivity.SELECT_STATE, false);
        intent.putStringArrayListExtra(PreviewPictureActivity.PIC_PATHS, list);
        intent.putExtra("me.ele.im.extra.CLASS_LOADER", original.getStringExtra("me.ele.im.extra.CLASS_LOADER"));
        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", original.getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
        startActivityForResult(intent, REQUEST_CODE_NO_SELECT_PRE);
    }

    /**
     * Does nothing when nothing is selected; otherwise previews a copy of the selection starting
     * at index.
     */
    private void previewPhoto(int index) {
        if (mGridAdapter == null) {
            return;
        }
        if (mGridAdapter.getSelectCount() == 0) {
            return;
        }
        List<String> mSelectPhotos = mGridAdapter.getCloneSelectPaths();
        if (mSelectPhotos == null || mSelectPhotos.isEmpty()) {
            return;
        }

        startPreview(this, getIntent(), index, mSelectPhotos);
    }

    /**
     * Static so callers outside this activity can open the same preview; paths must actually be an
     * ArrayList, or the cast below throws ClassCastException.
     */
    public static void startPreview(Activity activity, Intent original, int index, List<String> paths) {

        Intent intent = new Intent();
        intent.setClass(activity, PreviewPictureActivity.class);
        intent.putExtra(PreviewPictureActivity.SELECT_STATE, true);
        intent.putExtra(PreviewPictureActivity.SELECT_INDEX, index);
        intent.putStringArrayListExtra(PreviewPictureActivity.PIC_PATHS, (ArrayList<String>) paths);
        intent.putExtra("me.ele.im.extra.CLASS_LOADER", original.getStringExtra("me.ele.im.extra.CLASS_LOADER"));
        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", original.getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
        intent.putExtra("me.ele.im.extra.PERMISSION_VIEW_CALLBACK", original.getStringExtra("me.ele.im.extra.PERMISSION_VIEW_CALLBACK"));
        // A LIMActivity caller gets a fire-and-forget preview with the button flag and
        // bitmap-loader extra set; any other activity waits for a REQUEST_CODE_SELECT_PRE result.
        if (activity instanceof LIMActivity) {
            intent.putExtra("PreviewPictureActivity.buttonShow", true);
            intent.putExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER", original.getStringExtra("me.ele.im.extra.BITMAP_LOADER_ADAPTER"));
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PRE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, leaving the selection
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_PRE) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            ArrayList<String> list = data.getExtras().getStringArrayList("result");
            if (list == null) {
                return;
            }
            // beSend means the preview asked to send now, so the returned list is forwarded as
            // this activity's result; otherwise it replaces the selection, which keeps any
            // reordering or removals made in the preview.
            boolean beSend = data.getExtras().getBoolean("beSend", false);
            if (beSend) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result", list);
                intent.putExtra("type", "image");
                setResult(RESULT_OK, intent);
                finish();
            } else {
                mGridAdapter.resetSelectPath(list);
                mGridAdapter.notifyDataSetChanged();
                refresh(list.size());
            }
        } else if (requestCode == REQUEST_CODE_NO_SELECT_PRE) {
            if (data == null) {
                return;
            }
            String p = data.getStringExtra("result");
            if (TextUtils.isEmpty(p)) {
                return;
            }
            // Toggles the returned path. If it is new and nine are already selected,
            // addOrDelSelectPath refuses it without a toast.
            mGridAdapter.addOrDelSelectPath(p);
            mGridAdapter.notifyDataSetChanged();
            refresh(mGridAdapter.getSelectCount());
        } else if (requestCode == REQUEST_CODE_SINGLE_VIDEO_PLAY) {

            if (data == null || data.getExtras() == null) {
                return;
            }

            String path = data.getExtras().getString("result");
            long duration = data.getExtras().getLong("duration");
            if (path == null) return;
            // A video whose cover has not been extracted yet is sent with an empty coverPath.
            String thumbnail = "";
            if (this.fileMap != null && this.fileMap.containsKey(path)) {
                thumbnail = this.fileMap.get(path);
            }
            JSONObject json = new JSONObject();
            json.put("path", path);
            json.put("duration", duration);
            json.put("coverPath", thumbnail);
            // Produces one JSON string such as
            // {"path":"/a.mp4","duration":15000,"coverPath":"/c.jpg"}, carried as a single-element
            // list with type "video".
            String jsonStr = json.toJSONString();
            boolean beSend = data.getExtras().getBoolean("beSend", false);
            if (beSend) {
                Intent intent = new Intent();
                ArrayList<String> list = new ArrayList<>();
                list.add(jsonStr);
                intent.putStringArrayListExtra("result", list);
                intent.putExtra("type", "video");
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    protected IMServiceDelegate getIMServiceDelegate() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the folder popup first, and only a second press reaches the normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowPopWindow()) {
            hidePopupWindow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch delivered to the activity window while the popup shows only dismisses it and
        // is consumed, so the grid never sees that touch.
        if (isShowPopWindow()) {
            hidePopupWindow();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isShowPopWindow() {
        if (morePopup != null) {
            return morePopup.isShowing();
        }
        return false;
    }

    public void hidePopupWindow() {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    /**
     * The popup data comes from getAllGroup at first open, and each later open reuses the same
     * view and window.
     */
    private void onShowSelecPath(View anchor) {
        if (mPathView == null) {
            mPathView = new SelectPhotoPathPopView(this);
            mPathView.setData(getAllGroup());
            mPathView.setListener(new SelectPhotoPathPopView.onPathSelect() {
                @Override
                public void onClick(String path) {
                    onRefreshAdapter(path);
                    hidePopupWindow();
                }
            });
        }

        if (morePopup == null) {
            morePopup = new PopupWindow(mPathView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setOutsideTouchable(false);
        }
        // Shifts the popup so its left edge sits 100 dp left of the anchor's centre. For example,
        // a 300 px anchor at density 3 gives 150 − 300 = −150 px, shown 20 px below.
        int xPos = anchor.getWidth() / 2 - DimenUtil.dip2px(100);
        morePopup.showAsDropDown(anchor, xPos, 20);
    }

    private void onRefreshAdapter(String path) {
        // Picking the folder already shown does nothing, which keeps the current selection.
        if (mPathSelect.getText().equals(path)) {
            return;
        }
        if ("最近项目".equals(path)) {
            // Switching folders goes through resetData, which clears the selection, so the counter
            // is reset to zero below.
            mGridAdapter.resetData(mAllpaths);
        } else {
            if (!mGruopMap.containsKey(path)) {
                return;
            }
            List<ItemMedia> list = mGruopMap.get(path);
            mGridAdapter.resetData(list);
        }
        mPathSelect.setText("" + path);
        mGridAdapter.notifyDataSetChanged();
        refresh(0);
    }

    /**
     * Returns the folder names in HashMap iteration order, which is unordered, with "最近项目"
     * prepended at position 0; it returns null when no groups exist.
     */
    private List<String> getAllGroup() {
        if (mGruopMap == null || mGruopMap.size() == 0) {
            return null;
        }
        List<String> results = new ArrayList<>();
        for (String key : mGruopMap.keySet()) {
            results.add(key);
        }
        results.add(0, "最近项目");
        return results;
    }

    /**
     * A fresh adapter is built for each scan result, so any earlier selection is dropped.
     */
    public void resetGridView(List<ItemMedia> list) {
        mGridAdapter = new GroupAdapter(this, list);
        mGroupGridView.setAdapter(mGridAdapter);
    }

    /**
     * True only when both read and write storage permissions are granted to the caller or this
     * app.
     */
    public static boolean hasReadAndWritePermission(Context context) {
        int readPermission = context.checkCallingOrSelfPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = context.checkCallingOrSelfPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With both permissions present the scan starts at once. Otherwise a request is made on API 23
     * and above, and on older levels nothing further happens.
     */
    private void checkReadPermission() {
        if (hasReadAndWritePermission(this)) {
            scanLocalPicture();
            return;
        }

        String[] permissions = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissionsWithFallback(this, permissions, REQUEST_PERMISSIONS_SELECT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_SELECT) {
            // A single denied permission shows one toast and closes the activity. An empty result
            // array, as when the request is interrupted, leaves granted true and starts the scan.
            boolean granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    Toast.makeText(this, "您拒绝了相册权限", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (granted) {
                scanLocalPicture();
            }
            else {
                finish();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void scanLocalPicture() {
        mSingleThread.execute(new Runnable() {
            @Override
            public void run() {
                EIMLogUtil.i(TAG, String.format("[scanLocal] started: %s", System.currentTimeMillis()));

                //查询图片
                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = getContentResolver();
                // DATE_MODIFIED is stored in seconds, so the cutoff is now in seconds minus 126 ×
                // 86 400 = 10 886 400.
                long time = System.currentTimeMillis() / 1000L - 10886400L;//只查询126天内的
                // Selects JPEG or PNG rows modified after the cutoff, ordered newest first; the
                // cutoff is passed as a string bind argument.
                Cursor mCursor = PrivacyApi.query(resolver, imgUri,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED},
                        "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?) and "
                                + MediaStore.Images.Media.DATE_MODIFIED + ">?",
                        new String[]{"image/jpeg", "image/png", time + ""},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // With no cursor the task ends without posting anything, and the grid stays empty.
                if (mCursor == null) {
                    return;
                }
                PictureEvent pictureEvent = new PictureEvent();
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long time2 = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    // Images carry duration 0 and no thumbnail; an empty path is skipped before it
                    // reaches either collection.
                    ItemMedia itemMedia = new ItemMedia(time2, path, 0);
                    EIMLogUtil.i(TAG, String.format("[scanLocal] path: %s", path));
                    EIMLogUtil.i(TAG, String.format("[scanLocal] duration: %s", 0));
                    EIMLogUtil.i(TAG, String.format("[scanLocal] DATE_MODIFIED: %s", time2));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // An item joins the full list even when its folder cannot be determined, so it
                    // appears under "最近项目" only.
                    pictureEvent.mpicPaths.add(itemMedia);

                    File file = new File(path);
                    File fileParent = file.getParentFile();
                    if (fileParent == null) {
                        continue;
                    }
                    // Grouping uses only the folder's own name, so same-named folders in different
                    // places share one group.
                    String parent = fileParent.getName();
                    if (TextUtils.isEmpty(parent)) {
                        continue;
                    }

                    if (!pictureEvent.mGruopMap.containsKey(parent)) {
                        List<ItemMedia> arrayList = new ArrayList<>();
                        arrayList.add(itemMedia);
                        pictureEvent.mGruopMap.put(parent, arrayList);
                    } else {
                        pictureEvent.mGruopMap.get(parent).add(itemMedia);
                    }
                }
                mCursor.close();
                EIMLogUtil.i(TAG, String.format("[scanLocal] pic scanned: %s", System.currentTimeMillis()));

                // The video query runs only while the "Ban_send_video_switch" value is false.
                if (!LimooSwitchManager.getInstance().getSwitchValue("Ban_send_video_switch")) {
                    //查询视频
                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // 4 × 7 × 24 × 3600 = 2 419 200 seconds before now.
                    long videoTime = System.currentTimeMillis() / 1000L - 4 * 7 * 24 * 3600;//只查询28天内的
                    Cursor videoCursor = PrivacyApi.query(resolver, videoUri,
                            new String[]{MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.DATE_MODIFIED},
                            MediaStore.Video.Media.MIME_TYPE + "=? and "
                                    + MediaStore.Video.Media.DATE_MODIFIED + ">?",
                            new String[]{"video/mp4", videoTime + ""},
                            MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    if (videoCursor == null) {
                        return;
                    }
                    while (videoCursor.moveToNext()) {
                        String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        long time2 = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                        // The play time is read from the file here on the pool thread, so getView
                        // only formats it.
                        long duration = VideoUtils.getPlayTime(new File(path));

                        String thumbnail = "";
                        // A cached cover is attached to the item now; an uncached path is queued
                        // for resolveCover and shows its cover after a later redraw.
                        if (fileMap.containsKey(path)) {
                            thumbnail = fileMap.get(path);
                        } else {
                            coverTaskFiles.add(path);
                        }
                        ItemMedia itemMedia = new ItemMedia(time2, path, duration, thumbnail);
                        EIMLogUtil.i(TAG, String.format("[scanLocal] path: %s", path));
                        EIMLogUtil.i(TAG, String.format("[scanLocal] duration: %s", duration));
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        pictureEvent.mpicPaths.add(itemMedia);

                        File file = new File(path);
                        File fileParent = file.getParentFile();
                        if (fileParent == null) {
                            continue;
                        }
                        String parent = fileParent.getName();
                        if (TextUtils.isEmpty(parent)) {
                            continue;
                        }
                        if (!pictureEvent.mGruopMap.containsKey(parent)) {
                            List<ItemMedia> arrayList = new ArrayList<>();
                            arrayList.add(itemMedia);
                            pictureEvent.mGruopMap.put(parent, arrayList);

                        } else {
                            pictureEvent.mGruopMap.get(parent).add(itemMedia);
                        }
                    }

                    videoCursor.close();
                }
                EIMLogUtil.i(TAG, String.format("[scanLocal] end: %s", System.currentTimeMillis()));

                // Images and videos are merged into one newest-first list. Any item can serve as
                // the comparator because compare ignores its receiver, and Collections.sort is
                // stable, so equal times keep their query order.
                if (pictureEvent.mpicPaths != null && pictureEvent.mpicPaths.size() > 0) {
                    ItemMedia itemMedia = pictureEvent.mpicPaths.get(0);
                    Collections.sort(pictureEvent.mpicPaths, itemMedia);
                }

                // Both messages go to the same handler in this order, so the adapter is installed
                // before the first cover task starts.
                Message message = mHandler.obtainMessage(PIC_MESSAGE_ID, pictureEvent);
                mHandler.sendMessage(message);

                // 解析封面
                Message coverMsg = mHandler.obtainMessage(RESOLVE_COVER_MESSAGE_ID);
                mHandler.sendMessage(coverMsg);
            }
        });
    }

    /**
     * Extracts one cover per task. The head of coverTaskFiles is decoded to a frame, written as a
     * JPEG at quality 45 with a random UUID name under the app's "video_thumbnail_cache" external
     * files directory, recorded in fileMap and dequeued. The grid is then redrawn on the UI
     * thread, and another RESOLVE_COVER message is posted while paths remain. Covers are therefore
     * produced one after another, never in parallel.
     */
    private void resolveCover() {
        if (coverTaskFiles.isEmpty()) {
            return;
        }
        mSingleThread.execute(new Runnable() {
            @Override
            public void run() {

                // Only one task runs at a time because the next is posted after removal, so get(0)
                // is always the path this task owns.
                String key = coverTaskFiles.get(0);
                Bitmap bitmap = VideoUtils.getVideoBitmap(new File(key));
                File directory = AppContext.singleton().getContext().getExternalFilesDir("video_thumbnail_cache");
                // If the external directory is unavailable or cannot be created, the task ends
                // with the path still queued, and no further task is posted.
                if (directory == null) {
                    return;
                }
                if (!directory.exists()) {
                    boolean result = directory.mkdirs();
                    if (!result) {
                        return;
                    }
                }
                String imagePath = directory.getAbsolutePath() + File.separator + UUID.randomUUID() + ".jpg";
                try {
                    // write
                    File f = new File(imagePath);
                    FileOutputStream fOut = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 45, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    // if problem, skip this image
                    e.printStackTrace();
                }

                // The path is mapped before it is removed, so another reader never finds a video
                // missing from both the queue and the map.
                fileMap.put(key, imagePath);
                coverTaskFiles.remove(key);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGridAdapter.notifyDataSetChanged();
                    }
                });
                if (coverTaskFiles.isEmpty()) {
                    return;
                }
                Message message = mHandler.obtainMessage(RESOLVE_COVER_MESSAGE_ID);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Items sort newest first by modification time in seconds. Equal times compare as 0, so the
     * stable sort keeps their query order.
     */
    class ItemMedia implements Comparator<ItemMedia> {
        /**
         * Seconds since the epoch, taken from DATE_MODIFIED and used only for sorting.
         */
        long modifiedDate;
        String mPath;
        /**
         * Zero for images; for videos it is the value from VideoUtils.getPlayTime, which getView
         * divides by 1000 to get seconds.
         */
        long mDuration;
        /**
         * Null for images built with the three-argument constructor and an empty string for videos
         * with no cached cover.
         */
        String mThumbnail;

        public ItemMedia(long modifiedDate, String path, long duration) {
            this.modifiedDate = modifiedDate;
            this.mPath = path;
            this.mDuration = duration;
        }

        public ItemMedia(long modifiedDate, String path, long duration, String thumbnail) {
            this.modifiedDate = modifiedDate;
            this.mPath = path;
            this.mDuration = duration;
            this.mThumbnail = thumbnail;
        }

        public long getDuration() {
            return mDuration;
        }

        public long getModifiedDate() {
            return modifiedDate;
        }

        public String getmPath() {
            return mPath;
        }

        public String getThumbnail() {
            return mThumbnail;
        }

        public void setThumbnail(String mThumbnail) {
            this.mThumbnail = mThumbnail;
        }

        @Override
        public int compare(ItemMedia o1, ItemMedia o2) {
            if (o1.getModifiedDate() > o2.getModifiedDate()) {
                return -1;
            } else if (o1.getModifiedDate() < o2.getModifiedDate()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Filled entirely on the pool thread and then handed to the main thread inside a Message,
     * which SelectHandler unpacks into mGruopMap and mAllpaths.
     */
    class PictureEvent {
        public PictureEvent() {
        }

        public HashMap<String, List<ItemMedia>> mGruopMap = new HashMap<>();
        public List<ItemMedia> mpicPaths = new ArrayList<>();
    }

    /**
     * Shows ItemMedia cells and keeps the selection as an ordered list of paths. A path's position
     * in that list plus one is the number drawn on its badge.
     */
    public class GroupAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        private List<ItemMedia> mDataPaths = new ArrayList<>();
        private List<String> mSelectPaths = new ArrayList<>();
        /**
         * True for 300 ms after a selection toggle; during that time getView skips resetting the
         * placeholder, so the redraw does not flash the gallery icon.
         */
        private boolean mBeClickItemIng = false;

        public GroupAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public GroupAdapter(Context context, List<ItemMedia> datas) {
            this.mDataPaths = datas;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Replacing the data always clears the selection, because selected paths may not exist in
         * the new list.
         */
        public void resetData(List<ItemMedia> mDataPaths) {
            this.mDataPaths = mDataPaths;
            mSelectPaths.clear();
        }

        /**
         * Returns the 0-based order of the cell's path in the selection, or −1 when it is not
         * selected.
         */
        public int getSelectIndex(int position) {
            if (mSelectPaths == null) {
                return -1;
            }
            ItemMedia item = getItem(position);
            String p = item.getmPath();
            return mSelectPaths.indexOf(p);
        }

        /**
         * Returns a new list without empty entries, so callers can pass it on or cast it to
         * ArrayList without touching the adapter's own list.
         */
        public List<String> getCloneSelectPaths() {
            List<String> origin = new ArrayList<>();
            if (null == mSelectPaths) {
                return origin;
            }
            for (String path : mSelectPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                origin.add(path);
            }
            return origin;
        }

        public int getSelectCount() {
            return null == mSelectPaths ? 0 : mSelectPaths.size();
        }

        /**
         * Toggles the path. It returns false for an empty path or when adding a tenth; removal is
         * always allowed, so with nine selected, tapping a selected cell still succeeds.
         */
        public boolean addOrDelSelectPath(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (mSelectPaths.contains(path)) {
                mSelectPaths.remove(path);
            } else {
                if (mSelectPaths.size() >= MAX_SELECT_VALUE) {
                    return false;
                }
                mSelectPaths.add(path);
            }
            return true;
        }

        /**
         * Unlike addOrDelSelectPath, this applies no cap and no duplicate check; it copies the
         * list as given.
         */
        public void resetSelectPath(List<String> list) {
            mSelectPaths.clear();
            if (null != list && list.size() > 0) {
                mSelectPaths.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return mDataPaths == null ? 0 : mDataPaths.size();
        }

        @Override
        public ItemMedia getItem(int position) {
            // Positions past the end return null; negative positions are not checked.
            if (mDataPaths == null || position >= mDataPaths.size()) {
                return null;
            }
            return mDataPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rootView = convertView;
            // New cells inflate the layout once and cache their views in a ViewHolder tag;
            // recycled cells reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                rootView = mInflater.inflate(R.layout.im_view_select_image_cell, null);
                holder.imageView = (ImageView) rootView.findViewById(R.id.image);
                holder.mTvSelect = (TextView) rootView.findViewById(R.id.tv_photo_select);
                holder.mSelectArea = rootView.findViewById(R.id.tv_photo_select_area);
                holder.mCoverView = rootView.findViewById(R.id.view_cover);
                holder.mTvVideo = (TextView) rootView.findViewById(R.id.tv_video_select);
                holder.mRvVideo = (RelativeLayout) rootView.findViewById(R.id.rv_video_info);
                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ItemMedia item = getItem(position);
            String path = item.getmPath();
            long mDuration = item.getDuration();
            // Videos show a duration label instead of the selection badge.
            if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
                holder.mRvVideo.setVisibility(View.VISIBLE);
                holder.mTvSelect.setVisibility(View.GONE);
                // Milliseconds to seconds: 75 000 becomes 75, shown as "01:15".
                String duration = calculateTime(mDuration / 1000);
                holder.mTvVideo.setText(duration);
            } else {
                holder.mRvVideo.setVisibility(View.GONE);
                holder.mTvSelect.setVisibility(View.VISIBLE);
            }
            // Resets a recycled cell to the gallery placeholder before loading, except in the 300
            // ms window after a toggle.
            if (!mBeClickItemIng) {
                holder.imageView.setImageResource(R.drawable.im_icon_gallery);
            }

            if (!MediaFileUtil.isVideoFileType(path)) {
                loadImage(path, holder);
            } else {

                File file = new File(path);
                // The thumbnail captured at scan time wins; otherwise the cover that resolveCover
                // stored in fileMap is used. A video with neither keeps the placeholder.
                if (file.exists() && item.getThumbnail() != null && !TextUtils.isEmpty(item.getThumbnail())) {
                    Bitmap bm = BitmapFactory.decodeFile(item.getThumbnail());
                    holder.imageView.setImageBitmap(bm);
                } else if (file.exists() && fileMap.containsKey(path)) {
                    Bitmap bm = BitmapFactory.decodeFile(fileMap.get(path));
                    holder.imageView.setImageBitmap(bm);
                }
            }
            // Unselected cells get the dimming overlay once the selection is full; selected cells
            // show their 1-based order, such as 2 for the second pick.
            int indexOf = mSelectPaths.indexOf(path);
            holder.mCoverView.setVisibility(View.GONE);
            if (indexOf == -1) {
                holder.mTvSelect.setText("");
                holder.mTvSelect.setBackgroundResource(R.drawable.photo_item_un_select);
                if (getSelectCount() >= MAX_SELECT_VALUE) {
                    holder.mCoverView.setVisibility(View.VISIBLE);
                }
            } else {
                indexOf = indexOf + 1;
                holder.mTvSelect.setText("" + indexOf);
                holder.mTvSelect.setBackgroundResource(R.drawable.photo_item_select);
            }
            // The position tag is reset on every bind because recycled cells move to new
            // positions.
            holder.mSelectArea.setTag(position);
            // Returns true for every event, so the select area handles the whole gesture itself.
            // On ACTION_UP it toggles the cell, holds beClickArea for 500 ms and recomputes
            // isImage from the new selection.
            holder.mSelectArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && v.getTag() != null) {
                        int position = (Integer) v.getTag();
                        onClickNumber(position);
                        beClickArea = true;
                        resetClickArea();
                        if (mSelectPaths != null && !mSelectPaths.isEmpty()) {
                            for (String temp : mSelectPaths) {
                                if (MediaFileUtil.isImageFileType(temp)) {
                                    isImage = true;
                                    break;
                                } else {
                                    isImage = false;
                                }
                            }
                        } else {
                            isImage = false;
                        }
                    }
                    return true;
                }
            });

            // Forces each cell to an mItemWidth square; any exception from setting the params is
            // swallowed.
            try {
                rootView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
            } catch (Exception e) {
            }

            return rootView;
        }

        /**
         * Formats whole seconds as mm:ss with zero padding. For example, 125 gives minute 2 and
         * second 5, so "02:05"; 9 gives "00:09"; 3725 gives "62:05", since minutes are not capped
         * at 59.
         */
        public String calculateTime(long time) {
            long minute;
            long second;
            if (time >= 60) {
                minute = time / 60;
                second = time % 60;
                //分钟再0~9
                if (minute < 10) {
                    //分钟再0~9，秒再0~9
                    if (second < 10) {
                        return "0" + minute + ":0" + second;
                        //分钟再0~9，秒再10以上
                    } else {
                        return "0" + minute + ":" + second;
                    }
                    //分钟再10以上，秒再0~9
                } else {
                    if (second < 10) {
                        return minute + ":0" + second;
                        //分钟再10以上，秒再10以上
                    } else {
                        return minute + ":" + second;
                    }
                }
            } else if (time >= 0 && time < 10) {
                return "00:0" + time;
            } else {
                return "00:" + time;
            }
        }

        private void loadImage(String url, ViewHolder holder) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!url.startsWith("file://")) {
                url = "file://" + url;
            }
            mImageLoader.loadImage(url, holder.imageView, new EIMImageLoaderAdapter.Quality(mItemWidth, mItemWidth), 10003);
        }

        /**
         * Toggles the selection for the item at the tapped position.
         */
        public void onClickNumber(int position) {
            ItemMedia item = getItem(position);
            String origin = item.mPath;
            addPath(origin);
        }

        public void addPath(String path) {

            if (!TextUtils.isEmpty(path)) {
                // On success the grid redraws with the placeholder reset suppressed for 300 ms; on
                // failure, which here means the cap was reached, a toast reports the limit. The
                // counter is refreshed either way.
                boolean m = addOrDelSelectPath(path);
                if (m) {
                    mBeClickItemIng = true;
                    notifyDataSetChanged();
                    resetFlag();
                } else {
                    Toast.makeText(SelectPictureActivity.this, "最多选择" + MAX_SELECT_VALUE + "张照片", Toast.LENGTH_SHORT).show();
                }
            }
            refresh(getSelectCount());
        }

        private void resetFlag() {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mBeClickItemIng = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    /**
     * Views of one grid cell, cached in the cell's tag so findViewById runs only on inflation.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public TextView mTvSelect;
        public View mSelectArea;
        public View mCoverView;
        public TextView mTvVideo;
        public RelativeLayout mRvVideo;
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive. A message that arrives
     * after the activity is collected is dropped.
     */
    private static class SelectHandler extends Handler {
        WeakReference<SelectPictureActivity> weakReference;

        public SelectHandler(SelectPictureActivity resume) {
            weakReference = new WeakReference<>(resume);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectPictureActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == PIC_MESSAGE_ID) {
                if (msg.obj == null) {
                    return;
                }
                // Anything other than a PictureEvent payload is ignored.
                if (msg.obj instanceof PictureEvent == false) {
                    return;
                }
                PictureEvent event = (PictureEvent) msg.obj;
                activity.mGruopMap = event.mGruopMap;
                activity.mAllpaths = event.mpicPaths;
                // Publishing the groups and the full list before the grid reset lets the folder
                // popup and the "最近项目" entry use the same scan.
                activity.resetGridView(event.mpicPaths);
            } else if (msg.what == RESOLVE_COVER_MESSAGE_ID) {
                activity.resolveCover();
            }
        }
    }

    /**
     * Clears beClickArea 500 ms after a select-area tap, which reopens item clicks.
     */
    private void resetClickArea() {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    beClickArea = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Debounce flags set and cleared only on the main thread, by the click listeners and the
     * HANDLER callbacks.
     */
    private boolean beClickArea = false;
    private boolean doubleClick = false;

    private void resetdoubleClick(long time) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    doubleClick = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, time);
    }

    /**
     * Opens the video preview for result code 104 and passes the path and the item duration.
     */
    private void previewVideo(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent original = getIntent();
        Intent intent = new Intent();
        intent.setClass(this, PreviewVideoActivity.class);
        intent.putExtra(PreviewPictureActivity.SELECT_STATE, false);
        intent.putExtra(PreviewVideoActivity.VID_PATH, path);
        intent.putExtra(PreviewVideoActivity.VID_DURATION, duration);
        intent.putExtra("me.ele.im.extra.CLASS_LOADER", original.getStringExtra("me.ele.im.extra.CLASS_LOADER"));
        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", original.getStringExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
        startActivityForResult(intent, REQUEST_CODE_SINGLE_VIDEO_PLAY);
    }

    /**
     * With zero selected, the buttons show "发送" in gray; otherwise they show the count in blue,
     * for example "发送(3)" for three picks.
     */
    private void refresh(int selCount) {
        if (selCount == 0) {
            mTvUsePhoto.setText("发送");
            mTvUsePhoto.setTextColor(Color.parseColor("#191919"));
            mTvUsePhoto.setBackgroundResource(R.drawable.im_2dp_solid_gray_rect);
            mPreTv.setTextColor(Color.parseColor("#191919"));
            mPreTv.setBackgroundResource(R.drawable.im_2dp_solid_gray_rect);
            return;
        }
        mTvUsePhoto.setText("发送(" + selCount + ")");
        mTvUsePhoto.setTextColor(Color.WHITE);
        mTvUsePhoto.setBackgroundResource(R.drawable.im_2dp_solid_blue_rect);
        mPreTv.setTextColor(Color.WHITE);
        mPreTv.setBackgroundResource(R.drawable.im_2dp_solid_blue_rect);
    }

    /**
     * Requests the permissions through PrivacyApi, and calls the activity's own requestPermissions
     * only when PrivacyApi throws InvokeOriginalMethodException.
     */
    private static void requestPermissionsWithFallback(SelectPictureActivity activity,
                                                       String[] perms, int requestCode) {
        try {
            PrivacyApi.requestPermissions(activity, perms, requestCode);
        } catch (InvokeOriginalMethodException e) {
            activity.requestPermissions(perms, requestCode);
        }
    }

}
