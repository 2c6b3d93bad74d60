/*
 * Builds the chat extension panel: a padded FrameLayout whose ViewPager shows pages of up to eight
 * buttons. init reads host services and the launch Intent, then fills the pager in one of two
 * ways. With the remote switch on and a material loader available, it uses Intent items followed
 * by toolbox entries fetched over the network, falling back to Intent items alone on failure;
 * otherwise it uses Intent items only. Button presses send built-in actions to activities started
 * through the result delegate, pass any other action to a panel callback loaded by reflection, and
 * report clicks and exposures through EIMUTManager.
 */
package me.ele.im.limoo.activity.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.material.EIMMaterialCallBack;
import me.ele.im.base.material.EIMMaterialLoader;
import me.ele.im.base.material.MaterialData;
import me.ele.im.base.material.RequestMaterialBody;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.BizUtils;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.limoo.utils.KeyboardHelper;
import me.ele.im.location.LocationPermissionUtils;
import me.ele.im.location.SelectLocateActivity;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMPanelCallback;
import me.ele.im.uikit.EIMTrackerCallback;
import me.ele.im.uikit.R;
import me.ele.im.uikit.camera.LCameraActivity;
import me.ele.im.uikit.camera.PermissionUtils;
import me.ele.im.uikit.coupon.CouponHelper;
import me.ele.im.uikit.db.UISP;
import me.ele.im.uikit.drawable.BorderDrawable;
import me.ele.im.uikit.internal.ActivityResultDelegate;
import me.ele.im.uikit.internal.Utils;
import me.ele.im.uikit.picture.SelectPictureActivity;

public class ExtensionPanelViewPager extends FrameLayout {

    private ViewPager mViewPager;
    private PanelPagerAdapter mPagerAdapter;

    private EIMPanelCallback mCallback;

    private Intent mConfig;
    private EIMClassLoader classLoader;
    private EIMImageLoaderAdapter imageLoader;
    private EIMTrackerCallback tracker;
    /**
     * Receives the startActivityForResult calls. Each entry point returns early while it is null,
     * and permissions are requested only when it is a LIMActivity.
     */
    private ActivityResultDelegate delegate;
    private EIMMaterialLoader extensionBoxLoader;
    private String mSessionid;

    public void setSessionid(String sessionid) {
        this.mSessionid = sessionid;
    }

    public ExtensionPanelViewPager(Context context) {
        this(context, null);
    }

    public ExtensionPanelViewPager(final Context context,
            AttributeSet attrs) {
        super(context, attrs);

    }

    public void init(final Context context, final Intent config) {
        // Background and divider colors come from the application context. Padding is 20dp on the
        // left, top and right, with none at the bottom.
        int bg = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_page_bg);
        int line = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_divided_line);
        ViewCompat.setBackground(this,
                new BorderDrawable(0f, line, bg));
        int padding = Utils.dp2px(context, 20);
        setPadding(padding, padding, padding, 0);

        View.inflate(context, R.layout.im_panel_extension_view_pager_layout, this);
        // Host services are looked up by string name through getSystemService, so the Context
        // passed in must provide them. classLoader has to be set here, before getPanelCallback
        // uses it below.
        tracker = (EIMTrackerCallback) context.getSystemService("me.ele.im.service.TRACKER");
        classLoader = (EIMClassLoader) context.getSystemService("me.ele.im.service.CLASS_LOADER");
        setDoubleLine();
        mCallback = getPanelCallback(config);
        // mConfig must be set before any adapter is built, because each page view receives it.
        this.mConfig = config;
        imageLoader = (EIMImageLoaderAdapter) context.getSystemService(
                "me.ele.im.service.IMAGE_LOADER");
        Object service = context.getSystemService(
                "me.ele.im.service.EXTENSION_BOX_LOADER");
        // The instanceof check already excludes null. A service of any other type leaves the
        // loader null, which forces the default path.
        if (service != null && service instanceof EIMMaterialLoader) {
            extensionBoxLoader = (EIMMaterialLoader) service;
        }
        String convId = config.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
        // The pager is resolved before either path runs, so setPanelData can assign the adapter.
        mViewPager = (ViewPager) findViewById(R.id.panel_viewPager);
        if (!isLoadDataFromNet() || extensionBoxLoader == null) {
            loadDefaultData(context, config);
            return;
        }
        String scene = config.getStringExtra("me.ele.im.extra.SCENE");
        String biz = config.getStringExtra("me.ele.im.extra.INDUSTRY_TYPE");
        RequestMaterialBody body = RequestMaterialBody.createBody(context, "TOOLBOX", biz, scene,
                 convId);

        //body使用
        extensionBoxLoader.load("mtop.alsc.impaas.queryMaterialListWithRule", body,
             new EIMMaterialCallBack() {

            @Override
            public void onSuccess(List<JSONObject> datas) {
                // Intent-configured buttons come first and network toolbox buttons are appended
                // after them. For example, 3 configured and 10 fetched items give 13 buttons over
                // two pages.
                ArrayList<PanelBtnItem> itemList = getParamCount(config);
                ArrayList<PanelBtnItem> dynamicData = parseItemFromJson(datas);
                itemList.addAll(dynamicData);
                setPanelData(context, itemList);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure the panel shows only the Intent-configured buttons.
                loadDefaultData(context, config);
            }
        });
    }

    /**
     * Keeps only entries that parse as toolbox materials with non-empty data and a valid extension
     * payload. Null, malformed or other-kind entries are skipped silently, and a null or empty
     * input yields an empty list.
     */
    private ArrayList<PanelBtnItem> parseItemFromJson(List<JSONObject> jsonObjectList) {
        ArrayList<PanelBtnItem> dynamicData = new ArrayList<>();
        if (jsonObjectList == null || jsonObjectList.size() == 0) {
            return dynamicData;
        }
        for (Object object : jsonObjectList) {
            if (object == null) {
                continue;
            }
            // Each element is turned back into JSON text because MaterialData.parse takes a
            // string.
            String jsonString = ((JSONObject)object).toJSONString();
            MaterialData materialData = MaterialData.parse(jsonString);
            if (materialData == null || TextUtils.isEmpty(materialData.data) || !materialData
                    .isToolBox()) {
                continue;
            }
            MaterialExtensionData data = MaterialExtensionData.parse(materialData.data);
            if (data == null || !data.isValid()) {
                continue;
            }
            dynamicData.add(new PanelBtnItem(data.getTitle(), data.icon, data.scheme));
        }
        return dynamicData;
    }

    private void loadDefaultData(Context context, Intent config) {
        ArrayList<PanelBtnItem> itemList = getParamCount(config);
        setPanelData(context, itemList);
    }

    /**
     * @param itemList 展位data
     */
    private void setPanelData(Context context, ArrayList<PanelBtnItem> itemList) {
        // With no buttons, no adapter is set. The pager stays empty, and UTExposureExtension then
        // finds no adapter and reports nothing.
        int count = itemList == null ? 0 : itemList.size();
        if (count == 0) {
            //没有数据时，不显示。
            return;
        }
        mPagerAdapter = new PanelPagerAdapter(context, itemList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * 是否通过网络获取配置数据
     */
    private boolean isLoadDataFromNet() {
        return LimooSwitchManager.getInstance().getSwitchValue("extension_box_switch");
    }

    /**
     * 利用反射获取相应的EIMPanelCallback
     */
    private EIMPanelCallback getPanelCallback(Intent config) {
        // The custom-data bundle is passed to the class loader together with the class name.
        Bundle customData = config.getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        try {
            String className = config.getStringExtra("me.ele.im.extra.PANEL_CALLBACK");
            // Returns null when no class name is configured or no loader service exists. Generic
            // button actions then show an error toast instead of calling back.
            if (!TextUtils.isEmpty(className) && classLoader != null) {
                Class<?> callback = classLoader.loadClass(customData, className);
                return (EIMPanelCallback) callback.newInstance();
            }
            return null;
        } catch (Exception ex) {
            // Any failure to load or instantiate the named class is rethrown unchecked, so a wrong
            // class name aborts init.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Panel height in dp, which attachToParent converts to pixels. init sets the 240 value through
     * setDoubleLine.
     */
    private int mHeight = 240;

    private void setSingleLine() {
        mHeight = 145;
    }

    private void setDoubleLine() {
        mHeight = 240;
    }

    /**
     * 从配置中读取扩展按钮列表
     */
    private ArrayList<PanelBtnItem> getParamCount(Intent config) {
        ArrayList<PanelBtnItem> itemList = new ArrayList<>();

        // Each Bundle in the list becomes one button. A missing key gives a null title, icon or
        // action rather than skipping the entry.
        ArrayList<Bundle> params = config.getParcelableArrayListExtra(
                "me.ele.im.extra.PANEL_ITEMS");
        if (params == null || params.size() == 0) {
            return itemList;
        }
        int count = params.size();
        for (int i = 0; i < count; i++) {
            Bundle bundle = params.get(i);
            String title = bundle.getString("me.ele.im.extra.panel_TEXT");
            String icon = bundle.getString("me.ele.im.extra.panel_ICON");
            String action = bundle.getString("me.ele.im.extra.panel_ACTION");
            itemList.add(new PanelBtnItem(title, icon, action));
        }
        return itemList;
    }

    public void onClickGallery(View v, Context context) {
        if (delegate == null) {
            return;
        }

        //获取多选相册开关
        boolean multiselect = LimooSwitchManager.getInstance().getSwitchValue("Gallery_switch");
        if (multiselect) { // 可以使用多选相册
            startMultiSelect();
        } else {
            startGalleryFromPhone(context);
        }
    }

    private void startGalleryFromPhone(Context context) {
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        // resolveActivity is checked first so an Intent that no installed app handles is never
        // started. The user sees a toast instead.
        if (gallery.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "未找到可用的图库应用", Toast.LENGTH_SHORT).show();
            return;
        }

        // REQUEST_CODE_GALLERY is the single-image pick, and REQUEST_CODE_GALLERY_DIY is the
        // multi-select picker.
        delegate.startActivityForResult(gallery, LIMActivity.REQUEST_CODE_GALLERY);
        tracker.onTracker(context, 1, null);
    }

    private void startMultiSelect() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SelectPictureActivity.class);
        // The picker activity receives the same class-loader and image-loader names this chat was
        // started with.
        intent.putExtra("me.ele.im.extra.CLASS_LOADER", mConfig.getStringExtra(
                "me.ele.im.extra.CLASS_LOADER"));
        intent.putExtra("me.ele.im.extra.IMAGE_LOADER_ADAPTER", mConfig.getStringExtra(
                "me.ele.im.extra.IMAGE_LOADER_ADAPTER"));
        delegate.startActivityForResult(intent, LIMActivity.REQUEST_CODE_GALLERY_DIY);
        if (tracker != null) {
            tracker.onTracker(getContext(), 1, null);
        }
    }

    public void onClickCamera(Context context) {
        if (delegate == null) {
            return;
        }

        Intent camera = new Intent(context, LCameraActivity.class);
        delegate.startActivityForResult(camera, LIMActivity.REQUEST_CODE_CAMERA);
        tracker.onTracker(context, 2, null);
    }

    public void onClickLocation(Context context) {
        if (delegate == null) {
            return;
        }
        Intent location = new Intent(context, SelectLocateActivity.class);
        delegate.startActivityForResult(location, LIMActivity.REQUEST_CODE_LOCATION);
        tracker.onTracker(context, 13, null);
    }

    private void onClickCoupon(View v) {
        if (delegate == null) {
            return;
        }

        CouponHelper.requestStartCoupon(v.getContext());
        tracker.onTracker(v.getContext(), 14, null);
        EIMUTManager.getInstance().trackClickEvent(v, "Page_elemeIM", "HongBao-button" +
                        "-click", String.format("%s.%s.%s", "13908179",
                "c1594116520496", "d1594116520496"), new HashMap<String,
                String>() {
            {
                put("id", BizUtils.getImPaaSUserId());
            }
        });
    }


    /**
     * Dispatches one button press by its action string. Built-in actions check permissions first
     * and, when any are missing, ask LIMActivity to request them instead of opening anything.
     * Every press, whichever branch handles it, is then reported as a click with its position and
     * title.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(int pos, View v, PanelBtnItem data) {
            if (ExtensionUtils.LOCATION.equals(data.action)) {
                //定位
                Context context = v.getContext();
                // While UISP reports the location window, the picker opens even without full
                // permission, after a toast. Outside that window, missing permission triggers a
                // request and stores the current time through UISP.setLocationTime.
                if (UISP.isInLocationTime()) {
                    if (!LocationPermissionUtils.isPermissionAll(context)) {
                        LocationPermissionUtils.ToastLocation(context);
                    }
                    onClickLocation(context);
                } else {
                    if (LocationPermissionUtils.isPermissionAll(context)) {
                        onClickLocation(context);
                    } else {
                        if (delegate instanceof LIMActivity) {
                            ((LIMActivity) delegate).setRequestLocationPermissions();
                            UISP.setLocationTime(System.currentTimeMillis());
                        }
                    }
                }

            } else if (ExtensionUtils.GALLERY.equals(data.action)) {
                //相册
                if (PermissionUtils.isPermissionRead(v.getContext())) {
                    onClickGallery(v, v.getContext());
                } else {
                    if (delegate instanceof LIMActivity) {
                        ((LIMActivity) delegate).requestGalleryPermissions();
                    }
                }
            } else if (ExtensionUtils.CAMERA.equals(data.action)) {
                //相机
                Context context = v.getContext();
                if (PermissionUtils.isPermissionAll(context)) {
                    onClickCamera(context);
                } else {
                    if (delegate instanceof LIMActivity) {
                        ((LIMActivity) delegate).setRequestCameraPermissions();
                    }
                }
            } else if (ExtensionUtils.COUPON.equals(data.action)) {
                //红包
                onClickCoupon(v);
            } else {
                // Any other action goes to the host callback; without one, the user sees a generic
                // error toast.
                if (mCallback == null) {
                    AppUtils.showToast("好像出错了...");
                } else {
                    mCallback.onClick(v.getContext(), data.action);
                }
            }

            UTTrackTrace(true, pos, data.title);
        }
    };

    public void attachToParent(FrameLayout root) {
        // The pixel height is stored in KeyboardHelper.extensionPanelHeight before attaching and
        // is also used as the panel's layout height.
        int h = Utils.dp2px(getContext(), mHeight);
        KeyboardHelper.extensionPanelHeight = h;
        ViewGroup oldParent = (ViewGroup) getParent();
        try {
            // Removing the panel from any previous parent first lets it move between roots.
            // Otherwise addView would throw for a child that already has a parent, and that
            // exception is only logged here.
            if (oldParent != null) {
                oldParent.removeView(ExtensionPanelViewPager.this);
            }
            root.addView(ExtensionPanelViewPager.this, new FrameLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, h));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void detachFromParent() {
        ViewGroup oldParent = (ViewGroup) getParent();
        if (oldParent != null) {
            oldParent.removeView(ExtensionPanelViewPager.this);
        }
    }

    public void setDelegate(ActivityResultDelegate delegate) {
        this.delegate = delegate;
    }

    interface OnClickListener {
        void onClick(int pos, View v, PanelBtnItem data);
    }

    private class PanelPagerAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<PanelBtnItem> mDatas;

        /**
         * Holds one page view per group of eight buttons, built eagerly in the constructor and
         * handed out by instantiateItem.
         */
        private ArrayList<ExtensionPanelViewPagerItemView> mViewDatas;

        public PanelPagerAdapter(Context context, ArrayList<PanelBtnItem> dataList) {
            mContext = context;
            mDatas = dataList;
            mViewDatas = getPagerViews(dataList);
        }

        public ArrayList<PanelBtnItem> getDatas() {
            return mDatas;
        }

        // 每页最多8个按钮
        private ArrayList<ExtensionPanelViewPagerItemView> getPagerViews(ArrayList<PanelBtnItem>
                                                                                 dataList) {
            ArrayList<ExtensionPanelViewPagerItemView> viewDatas = new ArrayList<>();
            // The loop steps i by eight and gives each page the range from i to i + 8. For 9
            // buttons it builds two pages, starting at 0 and 8. next can exceed the list size,
            // leaving the bound to initData.
            for (int i = 0, j = dataList.size(); i < j; ) {
                ExtensionPanelViewPagerItemView view = new ExtensionPanelViewPagerItemView
                        (mContext);
                view.setCallBack(imageLoader);
                view.setConfig(mConfig);
                view.setOnClickListener(mOnClickListener);
                int next = i + 8;
                view.initData(dataList, i, next);
                viewDatas.add(view);
                i = next;
            }
            return viewDatas;
        }

        @Override
        public int getCount() {
            if (mDatas == null || mDatas.size() == 0) {
                return 0;
            }
            // Rounds the page count up: 8 buttons give 7/8 + 1 = 1 page, and 9 give 8/8 + 1 = 2,
            // matching the pages built by getPagerViews.
            return (mDatas.size() - 1) / 8 + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions past the prebuilt views return null rather than throwing.
            if (position >= mViewDatas.size()) {
                return null;
            }
            // Each page is its prebuilt view itself. isViewFromObject therefore compares by
            // identity, and destroyItem just removes the view so it can be added again.
            ExtensionPanelViewPagerItemView view = mViewDatas.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }

    //
    //埋点
    //
    public void UTExposureExtension() {
        // Reports one exposure per button across all pages, using each button's index in the full
        // list.
        if (mPagerAdapter == null) {
            return;
        }

        ArrayList<PanelBtnItem> datas = mPagerAdapter.getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            PanelBtnItem data = datas.get(i);
            if (data != null) {
                UTTrackTrace(false, i, data.title);
            }
        }

    }

    private void UTTrackTrace(boolean iSclick, int pos, String biztitle) {

        // Position and title are added to the map from getCurCidDataMap, and clicks and exposures
        // share the same event code string.
        Map<String, String> UTparams = EIMUTManager.getCurCidDataMap();
        UTparams.put("limoo_biztype_ext", "" + pos);
        UTparams.put("limoo_template_name", biztitle);
        if (iSclick) {
            EIMUTManager.getInstance().trackClickEvent(this, "IM",
                    "Click_IM_Extention", String.format("%s.%s.%s", "bx24059", "cx81747",
                            "dx76027"), UTparams);
        } else {
            EIMUTManager.getInstance().trackExposureView(this, "IM",
                    "Exposure_IM_Extention", String.format("%s.%s.%s", "bx24059", "cx81747",
                            "dx76027"), UTparams);
        }
    }
}
