/*
 * Drives a photo-editing screen for a batch of pictures that arrive as a JSON list of CameraModel.
 * One picture at a time is selected and shown large, and crop, beautify, matting and watermark
 * removal can be applied to it before the whole list is handed back. On start, each picture is
 * normalized on a pooled thread, and a CyclicBarrier sized to the list redraws the page once every
 * worker has arrived. Matting and watermark removal upload a compressed copy, send a remote
 * request, download the result with Glide and store its path on the model. editImageList and
 * itemClickIndex are the state every handler reads, and setCurrentPageStyle plus
 * updatePictureUploadStyle rebuild the visible state from them after each change.
 */
package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.editphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.util.ScreenUtil;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.beautyimage.ShoptakeBeautyImageActivity;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.takephoto.ShopTakePictureActivity;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.ucrop.UCrop;
import com.baidu.lbs.xinlingshou.manager.ThreadPoolExecutorManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valravel.ebai.baselib.BaseActivity;
import com.valravel.ebai.niceuilib.bq_adapter.LinearLayoutManagerForScrollview;
import com.valravel.ebai.util.AlertMessage;
import com.valravel.ebai.util.DisplayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import me.ele.saas.retail.base.statusbar.StatusBarCompat;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.mtop.callback.MtopJsonCallback;
import me.ele.saas.retail.picture.manager.R;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 照片编辑页面
 */
public class ShopTakeEditPictureActivity extends BaseActivity implements ShopPictureEditAdapter.OnItemClickListener {
    //创建美图结果码
    private static final int CREATE_BEAUTY_RESULT = 10;
    //拍照结果码
    private static final int TAKE_PHOTO_RESULT = 11;

    /**
     * 点击拍照下来菜单跳转
     */
    public enum SOURCE {
        WEBTAKEPICTURE, //网页入口拍照跳转
        WEBEDIT         //网页入口编辑跳转
    }

    /**
     * Holds this activity itself; handlers cast it back to Activity when passing it to
     * EditPhotoUtils.glideLoadImage.
     */
    protected Context mContext;

    private ImageView iv_picture_edit_back;
    private ImageView iv_picture_edit_comparative;
    private RelativeLayout rv_picture_logo_content;
    /**
     * Large preview of the selected picture: it normally shows the display path, and shows the
     * original path while the compare button is held down.
     */
    private ImageView iv_picture_edit_image;
    //大图加载中布局
    private RelativeLayout rl_picture_edit_big_load_content;
    private ImageView iv_picture_edit_big_load;
    /**
     * Horizontal thumbnail strip backed by editImageAdapter; item taps arrive in onItemClick and
     * close taps in the listener registered in initListener.
     */
    private RecyclerView editRecyclerView;

    /**
     * Panel shown for a picture whose large-image state is UNQUAlIFIED; it holds the reason text
     * plus the retake and delete actions wired in initListener.
     */
    private RelativeLayout tv_picture_edit_qualified_content;
    private TextView tv_picture_edit_qualified_desc;
    private TextView tv_picture_edit_qualified_photo;
    private TextView tv_picture_edit_qualified_del;
    private TextView tv_picture_edit_qualified_edit;

    private LinearLayout ll_picture_edit_editor;
    private LinearLayout ll_picture_edit_beauty;
    private LinearLayout ll_picture_edit_keying;
    private LinearLayout ll_picture_edit_watermark;

    private ImageView iv_picture_edit_editor;
    private ImageView iv_picture_edit_beauty;
    private ImageView iv_picture_edit_keying;
    private ImageView iv_picture_watermark;
    private TextView tv_picture_edit_upload;

    /**
     * Adapter for the thumbnail strip; it receives editImageList through setData and, on removal,
     * reports the shortened list, which this activity then adopts as its own list.
     */
    private ShopPictureEditAdapter editImageAdapter;
    /**
     * Spinner rotation started on iv_picture_edit_big_load while the large picture is LOADING and
     * cleared in the NORMAL and UNQUAlIFIED cases and in onDestroy.
     */
    private RotateAnimation refreshingAnimation;
    /**
     * Working list of pictures, shared by every handler. It is replaced wholesale on start, when
     * the adapter reports a removal and when the beauty screen returns with isApplyAll; otherwise
     * entries are changed in place. The selected entry carries isSelect true, and itemClickIndex
     * is kept pointing at it.
     */
    private List<CameraModel> editImageList;

    /**
     * These three areas are looked up only so adapterSmallScreen can tighten their spacing on
     * short screens.
     */
    private RelativeLayout takepic_topcontent; //顶部区域
    private RelativeLayout takepic_bottomcontent;
    private TextView tv_picture_edit_drag; //拖动

    //点击第几个图片
    private Integer itemClickIndex;
    //标识 是 网页拍照 // 或 网页编辑
    private SOURCE sourceStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept before the views are set up because initUI loads the spinner animation through
        // mContext.
        mContext = this;
        // 设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#000000"));
        // Must run before the findViewById calls below, which return null without an inflated
        // layout.
        setContentView(R.layout.activity_shop_take_edit);
        iv_picture_edit_back = (ImageView) findViewById(R.id.iv_picture_edit_back);
        iv_picture_edit_comparative = (ImageView) findViewById(R.id.iv_picture_edit_comparative);
        rv_picture_logo_content = (RelativeLayout) findViewById(R.id.rv_picture_logo_content);
        iv_picture_edit_image = (ImageView) findViewById(R.id.iv_picture_edit_image);
        rl_picture_edit_big_load_content = (RelativeLayout) findViewById(R.id.rl_picture_edit_big_load_content);
        iv_picture_edit_big_load = (ImageView) findViewById(R.id.iv_picture_edit_big_load);
        editRecyclerView = (RecyclerView) findViewById(R.id.rv_picture_edit);
        //不合格内容区域
        tv_picture_edit_qualified_content = (RelativeLayout) findViewById(R.id.tv_picture_edit_qualified_content);
        tv_picture_edit_qualified_desc = (TextView) findViewById(R.id.tv_picture_edit_qualified_desc);
        tv_picture_edit_qualified_photo = (TextView) findViewById(R.id.tv_picture_edit_qualified_photo);
        tv_picture_edit_qualified_del = (TextView) findViewById(R.id.tv_picture_edit_qualified_del);
        tv_picture_edit_qualified_edit = (TextView) findViewById(R.id.tv_picture_edit_qualified_edit);
        //编辑功能
        ll_picture_edit_editor = (LinearLayout) findViewById(R.id.ll_picture_edit_editor);
        ll_picture_edit_beauty = (LinearLayout) findViewById(R.id.ll_picture_edit_beauty);
        ll_picture_edit_keying = (LinearLayout) findViewById(R.id.ll_picture_edit_keying);
        ll_picture_edit_watermark = (LinearLayout) findViewById(R.id.ll_picture_edit_watermark);

        iv_picture_edit_editor = (ImageView) findViewById(R.id.iv_picture_edit_editor);
        iv_picture_edit_beauty = (ImageView) findViewById(R.id.iv_picture_edit_beauty);
        iv_picture_edit_keying = (ImageView) findViewById(R.id.iv_picture_edit_keying);
        iv_picture_watermark = (ImageView) findViewById(R.id.iv_picture_edit_watermark);

        //上传
        tv_picture_edit_upload = (TextView) findViewById(R.id.tv_picture_edit_upload);

        //小屏幕时调整布局用到的区域
        takepic_topcontent = (RelativeLayout) findViewById(R.id.takepic_topcontent);
        takepic_bottomcontent = (RelativeLayout) findViewById(R.id.takepic_bottomcontent);
        tv_picture_edit_drag = (TextView) findViewById(R.id.tv_picture_edit_drag);

        // Order matters: initUI creates editImageAdapter, initListener registers the close
        // listener on it, and initData then fills the list and calls setCurrentPageStyle, which
        // needs the views and refreshingAnimation already in place.
        initUI();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading overlay and stops the spinner so no rotation keeps running on the view
        // while the activity is torn down.
        rl_picture_edit_big_load_content.setVisibility(View.GONE);
        if (iv_picture_edit_big_load.getAnimation() != null) {
            iv_picture_edit_big_load.clearAnimation();
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // Lays the thumbnails out in one horizontal row.
        LinearLayoutManagerForScrollview linearLayoutManagerForScrollview = new LinearLayoutManagerForScrollview(this);
        linearLayoutManagerForScrollview.setOrientation(LinearLayoutManager.HORIZONTAL);
        editRecyclerView.setLayoutManager(linearLayoutManagerForScrollview);

        editImageAdapter = new ShopPictureEditAdapter(this);
        // Rotation loaded from the shared UI library; the linear interpolator set below keeps the
        // spinner at a constant speed instead of easing at each turn.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, com.valravel.ebai.niceuilib.R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);

        // The adapter is registered as the listener for this callback's touch events, and
        // ItemTouchHelper feeds gestures on the strip into the callback.
        ItemTouchCallBack itemTouchHelperCallback = new ItemTouchCallBack();
        // 注册动作监听器
        itemTouchHelperCallback.setOnItemTouchListener(editImageAdapter);
        // 绑定Touch事件
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        touchHelper.attachToRecyclerView(editRecyclerView);
        // Item taps come back to this activity through its OnItemClickListener implementation,
        // onItemClick.
        editImageAdapter.setOnItemClickListener(this);
        editRecyclerView.setAdapter(editImageAdapter);

        ((SimpleItemAnimator) editRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Makes the preview area square: its height is set to the screen width, so a 1080 px wide
        // screen gets a 1080 px tall preview.
        int screenWidth = ScreenUtil.getScreenWidth();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv_picture_logo_content.getLayoutParams();
        params.height = screenWidth;
        rv_picture_logo_content.setLayoutParams(params);

        // Height divided by width decides the compact layout: 1920/1080 is about 1.78, below 1.8,
        // so spacing is reduced; 2340/1080 is about 2.17 and keeps the default layout.
        double heightAndWideRatio = (ScreenUtil.getScreenHeight() * 1.0) / (ScreenUtil.getScreenWidth() * 1.0);
        if (heightAndWideRatio < 1.8) {
            //缩小
            adapterSmallScreen();
        }
    }

    /**
     * 缩小已经适配小屏幕手机
     */
    private void adapterSmallScreen() {
        // Shrinks the gaps around the top bar to a 1 dp bottom margin with 15 dp side and 10 dp
        // vertical padding, so the square preview and the controls fit on a shorter screen.
        LinearLayout.LayoutParams takepic_topcontent_layoutParams = (LinearLayout.LayoutParams) takepic_topcontent.getLayoutParams();
        takepic_topcontent_layoutParams.bottomMargin = DisplayUtils.dip2px(1);
        takepic_topcontent.setPadding(DisplayUtils.dip2px(15), DisplayUtils.dip2px(10), DisplayUtils.dip2px(15), DisplayUtils.dip2px(10));
        takepic_topcontent.setLayoutParams(takepic_topcontent_layoutParams);

        LinearLayout.LayoutParams editRecyclerViewLayoutParams = (LinearLayout.LayoutParams) editRecyclerView.getLayoutParams();
        // The thumbnail strip is fixed at 60 dp tall in compact mode.
        editRecyclerViewLayoutParams.height = DisplayUtils.dip2px(60);
        editRecyclerView.setLayoutParams(editRecyclerViewLayoutParams);

        LinearLayout.LayoutParams tv_picture_edit_drag_layoutParams = (LinearLayout.LayoutParams) tv_picture_edit_drag.getLayoutParams();
        tv_picture_edit_drag_layoutParams.topMargin = (DisplayUtils.dip2px(10));
        tv_picture_edit_drag_layoutParams.bottomMargin = (DisplayUtils.dip2px(10));
        tv_picture_edit_drag.setLayoutParams(tv_picture_edit_drag_layoutParams);

        LinearLayout.LayoutParams takepic_bottomcontent_layoutParams = (LinearLayout.LayoutParams) takepic_bottomcontent.getLayoutParams();
        takepic_bottomcontent_layoutParams.bottomMargin = (DisplayUtils.dip2px(10));
        takepic_bottomcontent.setLayoutParams(takepic_bottomcontent_layoutParams);
    }

    private void initData() {
        // A TypeToken is needed because List<CameraModel> loses its element type at runtime, and
        // Gson would otherwise not build CameraModel objects.
        Intent intent = getIntent();
        Type listTypeCameraModel = new TypeToken<List<CameraModel>>() {
        }.getType();
        //编辑界面处理中
        editImageList = new Gson().fromJson(intent.getStringExtra("imageBitmapList"), listTypeCameraModel);
        // The intent must carry an extras bundle here, because getExtras is dereferenced directly.
        sourceStyle = (SOURCE) intent.getExtras().getSerializable("sourceStyle");
        // Starts at 0 to match the first picture, which initDealImage marks as selected.
        itemClickIndex = 0;

        //处理 剪切 角度 问题
        initDealImage();
    }

    private void initListener() {
        // Called by the adapter after a thumbnail's close button removes an item, with the list
        // that remains and the removed model.
        editImageAdapter.setOnShopTakePictureClickListener(new ShopPictureEditAdapter.OnShopTakePictureClickListener() {
            @Override
            public void onCloseClick(List<CameraModel> bitmapList, CameraModel model) {
                // An empty list means every picture was removed, so the screen is left through
                // onBackPressed.
                if (bitmapList != null && bitmapList.size() > 0) {
                    editImageList = bitmapList;
                    //移除时如果是选中状态的重置下
                    if (model.isSelect()) {
                        // If the removed picture was the selected one, selection falls back to the
                        // first picture and the page is redrawn from it.
                        if (editImageList != null && editImageList.size() > 0) {
                            itemClickIndex = 0;
                            editImageList.get(0).setSelect(true);//选中第一条数据
                            setCurrentPageStyle(editImageList.get(0));
                        }
                    } else {
                        // Otherwise the selected picture keeps its flag but may have moved: with
                        // the selection at index 3 and index 1 removed, it is now at index 2, and
                        // this scan stores that new index.
                        for (int i = 0; i < editImageList.size(); i++) {
                            if (editImageList.get(i).isSelect()) {
                                itemClickIndex = i;
                            }
                        }
                    }
                    //更新上传按钮
                    updatePictureUploadStyle();
                } else {
                    // No pictures remain, so the screen closes.
                    onBackPressed();
                }
            }
        });


        iv_picture_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Press-and-hold comparison: ACTION_DOWN shows the original picture, and ACTION_UP shows
        // the edited display path again.
        iv_picture_edit_comparative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The size check keeps itemClickIndex inside the list, e.g. an index of 2 after
                // the list has shrunk to 2 items is skipped.
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            EditPhotoUtils.glideLoadImage((Activity) mContext, mContext, cameraModel.getOriginalPath(), iv_picture_edit_image);
                            break;
                        case MotionEvent.ACTION_UP:
                            EditPhotoUtils.glideLoadImage((Activity) mContext, mContext, cameraModel.getDisplayPath(), iv_picture_edit_image);
                            break;
                        default:
                            break;
                    }
                }
                // Consuming the event on ACTION_DOWN is what makes the matching ACTION_UP arrive,
                // which restores the edited picture.
                return true;
            }
        });

        /**
         * 编辑功能
         */
        ll_picture_edit_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    if (cameraModel != null) {
                        // Cropping starts from the initial path, except when matting succeeded;
                        // then the matted display path is cropped so the cut-out result is kept.
                        String path = cameraModel.getInitialPath(); //初始地址
                        //抠图后编辑以扣边地址为主
                        if (cameraModel.getCutoutState() == CameraModel.CutoutState.SUCCESSCUTCOT) {
                            path = cameraModel.getDisplayPath();
                        }
                        //补全file://前缀
                        if (!TextUtils.isEmpty(path)) {
                            if (path.indexOf("file://") == -1) {
                                path = "file://" + path;
                            }

                            // The crop result is written to a new empty file and comes back in
                            // onActivityResult under UCrop.REQUEST_CROP.
                            UCrop uCrop = UCrop.of(Uri.parse(path), Uri.fromFile(EditPhotoUtils.createNewEmptyFile()));
                            basisConfig(uCrop).start(ShopTakeEditPictureActivity.this);
                        }
                    }
                }
            }
        });

        /**
         * 美化美图功能
         */
        ll_picture_edit_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    if (cameraModel != null) {
                        // The beauty screen receives the whole list, the current model and its
                        // index as JSON extras, and its result returns under CREATE_BEAUTY_RESULT.
                        Intent intent = new Intent(mContext, ShoptakeBeautyImageActivity.class);
                        Gson gsonMemory = new Gson();
                        intent.putExtra("imageBitmapList", gsonMemory.toJson(editImageList));
                        intent.putExtra("cameraModel", gsonMemory.toJson(cameraModel));
                        intent.putExtra("index", itemClickIndex);
                        startActivityForResult(intent, CREATE_BEAUTY_RESULT);
                    }
                }
            }
        });

        /**
         * 上传图片
         */
        tv_picture_edit_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setupdateButtonStyle makes this button unclickable until the pictures are ready;
                // this click still refuses to finish with an empty list.
                if (editImageList != null && editImageList.size() > 0) {
                    onEditEnd();
                }
            }
        });

        //重新拍照
        tv_picture_edit_qualified_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera limited to one photo; onActivityResult then puts that single
                // photo in place of the current picture.
                Intent intent = new Intent(mContext, ShopTakePictureActivity.class);
                //单张可取（请一张一张处理）
                intent.putExtra("maxLimit", 1);
                intent.putExtra("isSecondphoto", true);
                startActivityForResult(intent, TAKE_PHOTO_RESULT);
            }
        });

        //删除当前图片
        tv_picture_edit_qualified_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the current picture only while it is the selected one, then selects the
                // first remaining picture; once nothing remains the screen closes.
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    if (cameraModel.isSelect()) {
                        editImageList.remove(cameraModel);
                        if (editImageList.size() > 0) {
                            itemClickIndex = 0;
                            editImageList.get(0).setSelect(true);//选中第一条数据
                            setCurrentPageStyle(editImageList.get(0));
                            editImageAdapter.setData(editImageList);
                        } else {
                            onBackPressed();
                        }
                    }
                } else {
                    onBackPressed();
                }
            }
        });

        /**
         * 去水印
         */
        ll_picture_edit_watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    // Records watermark removal as the active operation; if matting was the
                    // previous one, recoverState clears the old watermark result so a fresh
                    // request is made.
                    recoverState(cameraModel, CameraModel.StateType.REMOVE_WATER);
                    // With no earlier result, the model is marked in progress and a request starts
                    // on its current display picture. With a result, each tap flips between
                    // SUCCESSCUTCOT and NOTUSECUTCOT without a new request, e.g. SUCCESSCUTCOT,
                    // then NOTUSECUTCOT, then SUCCESSCUTCOT.
                    if (cameraModel.getWaterState() == CameraModel.WaterState.NOCUTOUT && cameraModel.getWaterPath() == null) {
                        //没有去水印
                        cameraModel.setWaterState(CameraModel.WaterState.INCUTCOT);
                        onUploadWithWhite(cameraModel, itemClickIndex, "REMOVE_WATER_MARK");
                    } else {
                        cameraModel.setWaterState(cameraModel.getWaterState() == CameraModel.WaterState.SUCCESSCUTCOT ? CameraModel.WaterState.NOTUSECUTCOT : CameraModel.WaterState.SUCCESSCUTCOT);
                    }
                    // Redraws the large picture and the tool states from the model's new state,
                    // which shows the loading overlay while a request is in progress.
                    setCurrentPageStyle(cameraModel);
                    //更新上传按钮
                    updatePictureUploadStyle();
                    // The model was changed in place, so only its thumbnail row needs a refresh.
                    editImageAdapter.notifyItemChanged(itemClickIndex);
                    editImageList.set(itemClickIndex, cameraModel);
                }
            }
        });

        /**
         * 抠图
         */
        ll_picture_edit_keying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the watermark handler for matting: the first tap sends a MATTING
                // request, and later taps flip between using and not using the stored cut-out.
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    recoverState(cameraModel, CameraModel.StateType.CUTOUT);
                    // A request is sent only when matting has not run and no cut-out path is
                    // stored, so a stored result is reused instead of being requested again.
                    if (cameraModel.getCutoutState() == CameraModel.CutoutState.NOCUTOUT && cameraModel.getCutoutPath() == null) {
                        //没有抠图
                        cameraModel.setCutoutState(CameraModel.CutoutState.INCUTCOT);
                        onUploadWithWhite(cameraModel, itemClickIndex, "MATTING");
                    } else {
                        cameraModel.setCutoutState(cameraModel.getCutoutState() == CameraModel.CutoutState.SUCCESSCUTCOT ? CameraModel.CutoutState.NOTUSECUTCOT : CameraModel.CutoutState.SUCCESSCUTCOT);
                    }
                    setCurrentPageStyle(cameraModel);
                    //更新上传按钮
                    updatePictureUploadStyle();
                    editImageAdapter.notifyItemChanged(itemClickIndex);
                    editImageList.set(itemClickIndex, cameraModel);
                }
            }
        });
    }

    /**
     * 恢复点击的状态（没抠图，没去水印，重新点击加入到指定一种操作，恢复操作）
     *
     * @param cameraModel
     * @param newStateType
     */
    private void recoverState(CameraModel cameraModel, CameraModel.StateType newStateType) {
        //去水印-->抠图
        if (newStateType == CameraModel.StateType.CUTOUT && cameraModel.getStateType() == CameraModel.StateType.REMOVE_WATER) {
            //清除抠图
            cameraModel.setCutoutState(CameraModel.CutoutState.NOCUTOUT);
            // Moving from watermark removal to matting drops the earlier matting result, so the
            // next tap requests matting of the picture now on display, which after a successful
            // watermark removal is the watermark-free one.
            cameraModel.setCutoutPath(null);
        }
        //抠图-->去水印
        if (newStateType == CameraModel.StateType.REMOVE_WATER && cameraModel.getStateType() == CameraModel.StateType.CUTOUT) {
            //清除之前的去水印信息
            cameraModel.setWaterState(CameraModel.WaterState.NOCUTOUT);
            // Same rule in the other direction: moving from matting to watermark removal discards
            // the old watermark result so it is requested again on the current display picture.
            cameraModel.setWaterPath(null);
        }

        //记录操作类型
        cameraModel.setStateType(newStateType);
    }

    /**
     * The result callback and its request code are read from static state in CameraUtils; if no
     * callback is set, the screen only closes.
     */
    private void onEditEnd() {
        CameraUtils.OnHanlderResultCallback callback = CameraUtils.getCallback();
        int callbackRequestCode = CameraUtils.getRequestCode();
        if (callback != null) {
            if (editImageList != null && editImageList.size() > 0) {
                for (int i = 0; i < editImageList.size(); i++) {
                    String displayPath = editImageList.get(i).getDisplayPath();

                    if (!TextUtils.isEmpty(displayPath)) {
                        if (displayPath.contains("file://")) {
                            String replacePath = displayPath.replace("file://", "");
                            editImageList.get(i).setDisplayPath(replacePath);
                        }
                    }
                }
                // The callback receives the same list object this screen has been editing.
                callback.onHanlderSuccess(callbackRequestCode, editImageList);
            } else {
                callback.onHanlderFailure(callbackRequestCode, "获取图片失败!");
            }
        }
        // The screen closes in every case, whether or not a callback was set.
        finish();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, CameraModel cameraModel) {
        // Positions beyond the list are ignored.
        if (editImageList != null && editImageList.size() > position) {
            //先判断是否是选中的点击
            if (editImageList.get(position).isSelect()) {
                // Tapping the thumbnail that is already selected changes nothing.
                return;
            }

            // The index is updated before the redraw so later tool taps act on the newly tapped
            // picture.
            itemClickIndex = position;
            setCurrentPageStyle(cameraModel);
            // Clears every selection flag and sets only the tapped one, so exactly one thumbnail
            // is highlighted.
            for (int i = 0; i < editImageList.size(); i++) {
                editImageList.get(i).setSelect(false);
                if (i == position) {
                    editImageList.get(i).setSelect(true);
                }
            }
            editImageAdapter.setData(editImageList);
            tv_picture_edit_qualified_content.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前页面样式--控制底部或顶部菜单能否点击操作.
     *
     * @param cameraModel 当前点击的
     */
    public void setCurrentPageStyle(CameraModel cameraModel) {
        //设置大图样式(顶部样式展示：正常加载,不合格,loading)
        CameraModel.LargeImageState largeImageState = CameraModel.getLargeImageState(cameraModel);
        // The large-image state derived by CameraModel picks which overlay is visible: none for
        // NORMAL, the spinning loader for LOADING, the reason panel for UNQUAlIFIED.
        switch (largeImageState) {
            case NORMAL:
                tv_picture_edit_qualified_content.setVisibility(View.GONE);
                rl_picture_edit_big_load_content.setVisibility(View.GONE);
                iv_picture_edit_big_load.clearAnimation();
                break;
            case LOADING:
                rl_picture_edit_big_load_content.setVisibility(View.VISIBLE);
                // Starting the shared refreshingAnimation again restarts the spin on the loader
                // icon.
                iv_picture_edit_big_load.startAnimation(refreshingAnimation);
                tv_picture_edit_qualified_content.setVisibility(View.GONE);
                break;
            case UNQUAlIFIED:
                tv_picture_edit_qualified_content.setVisibility(View.VISIBLE);
                //设置不合格原因
                if (!TextUtils.isEmpty(cameraModel.getUnqualifiedReason())) {
                    // The reason text is replaced only when the model has one; otherwise the panel
                    // keeps whatever text it showed before.
                    tv_picture_edit_qualified_desc.setText(cameraModel.getUnqualifiedReason());
                }
                rl_picture_edit_big_load_content.setVisibility(View.GONE);
                iv_picture_edit_big_load.clearAnimation();
                break;
        }

        //设置加工操作菜单样式
        if (CameraModel.isEditButtonCanClick(cameraModel)) {
            // When the picture can be edited, all four tools are fully opaque and clickable.
            ll_picture_edit_editor.setAlpha(1f);
            ll_picture_edit_beauty.setAlpha(1f);
            ll_picture_edit_keying.setAlpha(1f);
            ll_picture_edit_watermark.setAlpha(1f);
            ll_picture_edit_editor.setClickable(true);
            ll_picture_edit_beauty.setClickable(true);
            ll_picture_edit_keying.setClickable(true);
            ll_picture_edit_watermark.setClickable(true);
        } else {
            // Otherwise all four tools are dimmed to half opacity and made unclickable, so no edit
            // can start on this picture.
            ll_picture_edit_editor.setAlpha(0.5f);
            ll_picture_edit_beauty.setAlpha(0.5f);
            ll_picture_edit_keying.setAlpha(0.5f);
            ll_picture_edit_watermark.setAlpha(0.5f);
            ll_picture_edit_editor.setClickable(false);
            ll_picture_edit_beauty.setClickable(false);
            ll_picture_edit_keying.setClickable(false);
            ll_picture_edit_watermark.setClickable(false);
        }
        // While matting is the active operation, the matting icon turns blue and the display path
        // becomes the cut-out path after a success.
        if (cameraModel.getStateType() == CameraModel.StateType.CUTOUT) {
            // 以抠图选中情况展示
            if (cameraModel.getCutoutState() == CameraModel.CutoutState.SUCCESSCUTCOT) {
                iv_picture_edit_keying.setBackground(mContext.getResources().getDrawable(R.drawable.icon_take_picture_key_blue));
                cameraModel.setDisplayPath(cameraModel.getCutoutPath());
            } else {
                iv_picture_edit_keying.setBackground(mContext.getResources().getDrawable(R.drawable.icon_take_picture_key_gray));
                // Without a successful cut-out, the display path falls back to the original only
                // when it is still null, so an existing display path is kept.
                if (cameraModel.getDisplayPath() == null) {
                    cameraModel.setDisplayPath(cameraModel.getOriginalPath());
                }
            }
        }

        // Same rule for watermark removal: a successful result becomes the display path, otherwise
        // the original fills a null display path.
        if (cameraModel.getStateType() == CameraModel.StateType.REMOVE_WATER) {
            if (cameraModel.getWaterState() == CameraModel.WaterState.SUCCESSCUTCOT) {
                cameraModel.setDisplayPath(cameraModel.getWaterPath());
            } else {
                if (cameraModel.getDisplayPath() == null) {
                    cameraModel.setDisplayPath(cameraModel.getOriginalPath());
                }
            }
        }

        // Loads the large picture only when a display path exists.
        if (cameraModel.getDisplayPath() != null) {
            EditPhotoUtils.glideLoadImage((Activity) mContext, mContext, cameraModel.getDisplayPath(), iv_picture_edit_image);
        }

        //更新 上传按钮
        updatePictureUploadStyle();
    }

    /**
     * 更新图片上传样式（按钮可点击样式：所有条目都已经经过处理,经过处理后页面状态是默认或未调整：允许上传）
     */
    private void updatePictureUploadStyle() {
        // The upload button is enabled only if every picture that is not a GIF passes
        // isEditButtonCanClick. For example, a ready JPG, a GIF that fails the check and a JPG
        // still loading leave the button disabled because of the third picture; GIFs never block
        // it.
        boolean allHandleSuccess = true;
        for (int i = 0; i < editImageList.size(); i++) {
            CameraModel cameraModel = editImageList.get(i);
            if (!CameraModel.isEditButtonCanClick(cameraModel)) {
                if (cameraModel.imageStyle != CameraModel.ImageStyle.GIF) {
                    allHandleSuccess = false;
                }
            }
        }
        setupdateButtonStyle(allHandleSuccess);
    }

    private void setupdateButtonStyle(boolean allHandleSuccess) {
        // Enabled shows a light blue background with white text and accepts clicks; disabled shows
        // a grey background with grey text and ignores clicks.
        if (allHandleSuccess) {
            tv_picture_edit_upload.setClickable(true);
            tv_picture_edit_upload.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_take_picture_lightblue));
            tv_picture_edit_upload.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv_picture_edit_upload.setClickable(false);
            tv_picture_edit_upload.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_take_picture_gray));
            tv_picture_edit_upload.setTextColor(Color.parseColor("#979797"));
        }
    }


    /**
     * 裁剪基础配置(比例为1：1)
     */
    private UCrop basisConfig(UCrop uCrop) {
        // Opens the crop box at a 1:1 ratio to match the square preview.
        uCrop = uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        // Free-style cropping lets the user resize the crop box away from the initial 1:1 ratio.
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * 上传图片并请求抠图或去水印
     *
     * @param cameraModel
     * @param position
     */
    public void onUploadWithWhite(final CameraModel cameraModel, final int position, final String type) {
        // Positions beyond the list are ignored, and an empty display path returns without any
        // upload.
        if (editImageList != null && editImageList.size() > position) {
            String editImagePath = editImageList.get(position).getDisplayPath();
            if (TextUtils.isEmpty(editImagePath)) {
                return;
            }
            //去掉file:
            if (editImagePath.indexOf("file://") != -1) {
                // The scheme is removed so the compressor receives a plain file path.
                editImagePath = editImagePath.replace("file://", "");
            }
            //压缩图片
            String compressionPath = EditPhotoUtils.compressedSizeImagePath(editImagePath);
            //上传图片
            UploadPicture.uploadPicture(compressionPath, new UploadPicture.UploadPictureCallback() {
                @Override
                public void onSuccess(String imageUrl) {
                    sendRequest(imageUrl, type, position);
                }

                @Override
                public void onFailure() {
                    // Failure handling touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processAfterFail(position, null);
                        }
                    });
                }
            });

        }
    }

    /**
     * 处理返回错误数据（抠图失败,无网络等情况失败）
     */
    private void processAfterFail(int position, String errorMsg) {
        // Shows the server message if there is one, or a generic failure text otherwise.
        if (editImageList != null && editImageList.size() > 0 && editImageList.size() > position) {
            AlertMessage.show(errorMsg == null ? "处理失败" : errorMsg);
            editImageAdapter.notifyItemChanged(position);
            CameraModel cameraModel = editImageList.get(position);

            // Resets the in-progress state of the active operation to NOCUTOUT; with its result
            // path still null, the next tap on that tool sends a new request.
            if (cameraModel.getStateType() == CameraModel.StateType.CUTOUT) {
                cameraModel.setCutoutState(CameraModel.CutoutState.NOCUTOUT);
            } else if (cameraModel.getStateType() == CameraModel.StateType.REMOVE_WATER) {
                cameraModel.setWaterState(CameraModel.WaterState.NOCUTOUT);
            }
            //当前是选中的，其他情况下更新按钮样式就可以
            if (cameraModel.isSelect()) {
                // The large picture and tools are redrawn only when the failed picture is the
                // selected one; for other pictures only the upload button is updated.
                setCurrentPageStyle(cameraModel);
            }
            updatePictureUploadStyle();
        }
    }


    /**
     * 处理正常返回数据
     *
     * @param takePath 返回Path
     * @param position
     */
    private void processAfterSuccess(String takePath, final int position) {
        // Glide.with rejects a destroyed activity, so late results are dropped once the screen is
        // finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Downloads the processed image as a bitmap, then writes it to a new local file in the
        // callback.
        Glide.with(this).load(takePath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                //压缩存储地址
                String path = EditPhotoUtils.writeToFile(resource, String.valueOf(EditPhotoUtils.createNewEmptyFile()));
                // The local copy is compressed, and that compressed path is what gets stored on
                // the model.
                String compressedImagePath = EditPhotoUtils.compressedSizeImagePath(path);
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > position) {
                    // Order matters: the model is first marked successful with the new path, so
                    // setCurrentPageStyle below picks that path as the display picture.
                    updateImageWithModelState(position, compressedImagePath);
                    editImageList.get(position).setDisplayPath(compressedImagePath);
                    editImageAdapter.notifyItemChanged(position);

                    //选中的改变大图
                    if (editImageList.get(position).isSelect()) {
                        // Only the selected picture's result is shown in the large preview; other
                        // pictures update their thumbnail only.
                        setCurrentPageStyle(editImageList.get(position));
                    }

                    updatePictureUploadStyle();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // A failed download is treated like a failed request, so the operation is reset
                // and can be retried.
                processAfterFail(position, null);
            }
        });
    }

    /**
     * 根据状态更新到对应地址
     *
     * @param position
     */
    private void updateImageWithModelState(int position, String compressedImagePath) {
        // Stores the result in the slot of the active operation and marks it successful: watermark
        // removal fills the water path, matting fills the cut-out path.
        CameraModel cameraModel = editImageList.get(position);
        if (cameraModel.getStateType() == CameraModel.StateType.REMOVE_WATER) {
            cameraModel.setWaterState(CameraModel.WaterState.SUCCESSCUTCOT);
            cameraModel.setWaterPath(compressedImagePath);
        }
        if (cameraModel.getStateType() == CameraModel.StateType.CUTOUT) {
            cameraModel.setCutoutState(CameraModel.CutoutState.SUCCESSCUTCOT);
            cameraModel.setCutoutPath(compressedImagePath);
        }
    }


    //请求处理图片（抠图或去水印）
    public void sendRequest(String imageUrl, String type, final int position) {
        // Builds the remote request from the uploaded picture URL and the operation type.
        final RemoveUselessElementRequest request = new RemoveUselessElementRequest();
        request.setPictureUrl(imageUrl);
        request.setType(type);

        MtopManager.sendRequest(this, request, new MtopJsonCallback() {

            @Override
            public void onCallError(int whatCommand, MtopResponse mtopResponse, String retCode, Object s1) {
                super.onCallError(whatCommand, mtopResponse, retCode, s1);
                // The server's return message is shown in place of the generic failure text.
                processAfterFail(position, mtopResponse.getRetMsg());
            }

            @Override
            public void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object s) {

            }

            @Override
            public void onCallSuccess(int whatCommand, MtopResponse mtopResponse, BaseOutDo baseOutDo, String msg, Object extObj) {
                try {
                    // The processed image URL is read from the "data" field of the response JSON;
                    // a missing field or any other exception becomes a generic failure.
                    JSONObject data = mtopResponse.getDataJsonObject();
                    String takePath = data.getString("data");
                    processAfterSuccess(takePath, position);
                } catch (Exception e) {
                    processAfterFail(position, null);
                }
            }
        });
    }


    /**
     * 初始处理,剪切图、角度
     */
    private void initDealImage() {
        // Selects and shows the first picture at once, then shows the loading state while each
        // picture is normalized in the background.
        if (editImageList != null && editImageList.size() > 0) {
            editImageList.get(0).setSelect(true);//选中第一条并且大图展示
            setCurrentPageStyle(editImageList.get(0));
            editImageAdapter.setData(editImageList);//数据适配遍历处理更新
            showLoading();
            // The barrier waits for one party per picture; its action runs on the worker thread
            // that arrives last, so the redraw is posted to the UI thread. With three pictures,
            // the third worker to call await triggers the redraw.
            CyclicBarrier cyclicBarrier = new CyclicBarrier(editImageList.size(), new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            editImageAdapter.setData(editImageList);
                            // Redraws the selected picture, which may differ from the first if the
                            // user tapped another thumbnail in the meantime.
                            if (editImageList != null && editImageList.size() > itemClickIndex) {
                                setCurrentPageStyle(editImageList.get(itemClickIndex));
                            }
                        }
                    });
                }
            });

            // One task per picture goes to a cached pool, which can run all of them at once; the
            // barrier needs every party waiting together before any can continue.
            for (int i = 0; i < editImageList.size(); i++) {
                final CameraModel cameraModel = editImageList.get(i);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // GIFs are compressed into a new GIF file, and that file becomes both the
                        // original and the display path; on IOException the paths stay unchanged.
                        if (cameraModel.imageStyle == CameraModel.ImageStyle.GIF) {
                            //压缩
                            String newPath = null;
                            try {
                                newPath = String.valueOf(EditPhotoUtils.compressGifBitmap(cameraModel.getOriginalPath(), EditPhotoUtils.createNewEmptyGifFile()));
                                cameraModel.setOriginalPath(newPath);
                                cameraModel.setDisplayPath(newPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else if (cameraModel.sourceState == CameraModel.SourceState.TAKEPICTUREPAGE) {//相机拍照
                            //处理剪切，角度问题
                            String newPath = EditPhotoUtils.handlAangleAndTailor(cameraModel.getOriginalPath());
                            // Camera photos are rotated and trimmed, and the result replaces the
                            // original, display and initial paths alike.
                            cameraModel.setOriginalPath(newPath);
                            cameraModel.setDisplayPath(newPath);
                            cameraModel.setInitialPath(newPath);
                        } else if (cameraModel.sourceState == CameraModel.SourceState.ALBUMPAGE) {//相册选择
                            // Album paths that contain Chinese characters are first rewritten by
                            // EditPhotoUtils before any further processing.
                            if (EditPhotoUtils.isHasChinese(cameraModel.getOriginalPath())) {
                                String newChinesePath = EditPhotoUtils.getSolveChinesePath(cameraModel.getOriginalPath());
                                cameraModel.setOriginalPath(newChinesePath);
                            }
                            //处理剪切，角度问题
                            String newPath = EditPhotoUtils.handlAangleAndTailor(cameraModel.getOriginalPath());
                            // Original and display paths take the rotated and trimmed version.
                            cameraModel.setOriginalPath(newPath);
                            cameraModel.setDisplayPath(newPath);

                            // The initial path gets only the rotation correction, so the crop tool
                            // later starts from the untrimmed picture.
                            String initialPath = EditPhotoUtils.handlAangle(cameraModel.getInitialPath());
                            cameraModel.setInitialPath(initialPath);
                        } else if (cameraModel.sourceState == CameraModel.SourceState.PREVIEWPAGE) {//预览列表拍照
                            // isDestroyed exists only from API level 17, so older devices check
                            // isFinishing alone.
                            if (ShopTakeEditPictureActivity.this != null && !ShopTakeEditPictureActivity.this.isFinishing()
                                    && (Build.VERSION.SDK_INT < 17 || !ShopTakeEditPictureActivity.this.isDestroyed())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The preview-list photo is loaded by Glide on the UI
                                        // thread and written to a new local file when the bitmap
                                        // arrives, and that file replaces all three paths.
                                        Glide.with(ShopTakeEditPictureActivity.this)
                                                .load(cameraModel.getOriginalPath())
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource,
                                                                                GlideAnimation<? super Bitmap> glideAnimation) {
                                                        //写入本地文件
                                                        String path = EditPhotoUtils.writeToFile(resource, String.valueOf(EditPhotoUtils.createNewEmptyFile()));
                                                        cameraModel.setOriginalPath(path);
                                                        cameraModel.setDisplayPath(path);
                                                        cameraModel.setInitialPath(path);
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                        try {
                            // Every task reaches the barrier whichever branch ran; interruption or
                            // a broken barrier is only printed.
                            cyclicBarrier.await();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                ThreadPoolExecutorManager.getInstance().cachedThreadPool().execute(runnable);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled; a cancelled screen leaves the list as it was.
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是返回数据
        if (resultCode == Activity.RESULT_OK) {
            //美图返回
            if (requestCode == CREATE_BEAUTY_RESULT) {
                // The beauty screen reports whether its change applies to all pictures; a missing
                // flag counts as true.
                boolean isApplyAll = data.getBooleanExtra("isApplyAll", true);
                if (isApplyAll) { //应用美图(单张 or 所有)
                    //更新所有编辑页面数据
                    Type listTypeCameraModel = new TypeToken<List<CameraModel>>() {
                    }.getType();
                    // The returned list replaces the current one, and each display path is filed
                    // into the slot of that picture's active operation.
                    editImageList = new Gson().fromJson(data.getStringExtra("imageBitmapList"), listTypeCameraModel);
                    for (int i = 0; i < editImageList.size(); i++) {
                        CameraModel cameraModel = editImageList.get(i);
                        updatePathWithStateType(cameraModel, cameraModel.getDisplayPath());
                    }
                    editImageAdapter.setData(editImageList);
                    if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                        setCurrentPageStyle(editImageList.get(itemClickIndex));
                    }
                    //更新上传按钮
                    updatePictureUploadStyle();
                } else {
                    //更新单独页面数据
                    String takePath = data.getStringExtra("path");
                    // Otherwise only the current picture takes the single returned path.
                    if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                        CameraModel cameraModel = editImageList.get(itemClickIndex);
                        updatePathWithStateType(cameraModel, takePath);
                        editImageAdapter.notifyItemChanged(itemClickIndex);
                        setCurrentPageStyle(cameraModel);
                    }
                }
            }
            //拍照结果返回
            else if (requestCode == TAKE_PHOTO_RESULT) {
                Type listType = new TypeToken<List<CameraModel>>() {
                }.getType();
                // Only the first returned photo is used, which matches the maxLimit of 1 sent when
                // the camera was opened.
                List<CameraModel> addList = new Gson().fromJson(data.getStringExtra("imageBitmapList"), listType);
                tv_picture_edit_qualified_content.setVisibility(View.GONE);//隐藏不合格提示

                // Retaking replaces the item at the current index with the first returned photo.
                // The new photo becomes the selected item and the page is redrawn from it.
                addList.get(0).setSelect(true);
                editImageList.set(itemClickIndex, addList.get(0));
                editImageAdapter.setData(editImageList);
                setCurrentPageStyle(editImageList.get(itemClickIndex));

            }
            //编辑返回
            else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop output Uri is converted to a string and compressed before it is stored
                // on the current picture.
                String croppingState = EditPhotoUtils.compressedSizeImagePath(String.valueOf(UCrop.getOutput(data)));
                if (editImageList != null && editImageList.size() > 0 && editImageList.size() > itemClickIndex ) {
                    CameraModel cameraModel = editImageList.get(itemClickIndex);
                    updatePathWithStateType(cameraModel, croppingState);
                    editImageAdapter.notifyItemChanged(itemClickIndex);
                    setCurrentPageStyle(cameraModel);
                }
            }
        }
    }

    /**
     * 编辑界面根据状态保存
     *
     * @param cameraModel
     */
    private void updatePathWithStateType(CameraModel cameraModel, String takePath) {
        // Files an edited picture under the active operation. After a successful cut-out it
        // replaces the cut-out path, so edits stay on the matted image; otherwise it becomes the
        // new original and initial path. For example, with matting successful, a crop result X
        // sets the cut-out and display paths to X and leaves the original as it was.
        if (cameraModel.getStateType() == CameraModel.StateType.CUTOUT) {
            //抠图
            if (cameraModel.getCutoutState() == CameraModel.CutoutState.SUCCESSCUTCOT) {
                cameraModel.setCutoutPath(takePath);
            }
            // 非抠图
            else {
                cameraModel.setOriginalPath(takePath);
                cameraModel.setInitialPath(takePath);
            }
        }
        // Same rule for watermark removal: a successful result path is replaced, otherwise the
        // edit becomes the new base picture.
        if (cameraModel.getStateType() == CameraModel.StateType.REMOVE_WATER) {
            if (cameraModel.getWaterState() == CameraModel.WaterState.SUCCESSCUTCOT) {
                cameraModel.setWaterPath(takePath);
            } else {
                cameraModel.setOriginalPath(takePath);
                cameraModel.setInitialPath(takePath);
            }
        }
        // The display path takes the edit in every case, even when no operation is recorded.
        cameraModel.setDisplayPath(takePath);
    }
}
