/*
 * Shows one album's images in a four-column grid and collects a selection of at most maxCount
 * items. The grid adapter reports check-button taps through OnSelectChangedListener and opens a
 * full-size preview, whose returned flag is merged in onActivityResult. Both paths keep
 * selectedItems and each ImageItem's select flag in step and refresh the confirm label. Confirm
 * returns selectedItems as JSON under "imagelist" with RESULT_OK. onCreate must read the extras,
 * then load the album, then build the grid, because the grid takes the images list as it was
 * loaded.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 默认照片展示，选择
 */
public class ActivityPhotoThumbnail extends Activity {
    /**
     * Upper limit of the selection, replaced by the chooseImageNum extra, which defaults to 1.
     */
    private int maxCount = 1;
    private int imagePosition;//传入展示的相册位置
    private RecyclerView recyclerView;
    private TextView confirmButton;
    private AdapterImageThumbnail adapter;
    /**
     * Picked items in tap order. They are the same objects as in the adapter data, and the
     * returned JSON keeps this order.
     */
    private List<ImageItem> selectedItems = new ArrayList<>();
    private HashMap<String, ImageItem> imageMap = new HashMap<>();
    /**
     * Replaced as a whole by loadImages; the adapter receives whichever list this field holds when
     * setupGrid runs.
     */
    private List<ImageItem> images = new ArrayList<>();
    private List<ImageBucket> imageBuckets;
    private TextView titleView;
    private int viewRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_image_select);
        recyclerView = (RecyclerView) findViewById(R.id.shopadd_image_upload_gridview);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        initArgs();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空选定的标识
                for (ImageItem image : adapter.getData()) {
                    image.setSelect(false);
                }
                // Clearing both the flags and the list keeps them consistent; notifyDataSetChanged
                // then redraws every check button.
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                updateConfirm();
            }
        });
        // Order matters: loadImages reassigns images, so setupGrid must run after it or the grid
        // would get the empty starting list.
        loadImages();
        setupGrid();
    }


    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            maxCount = intent.getIntExtra("chooseImageNum", 1);
            // -1 means no album position was passed, and loadImages then finishes the screen.
            imagePosition = intent.getIntExtra("imageListPosition", -1);
            viewRequestCode = intent.getIntExtra("data_view_for_request_code", 0);
        }
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("您还可以上传" + maxCount + "张照片");
    }

    /**
     * 设置gridView
     */
    private void setupGrid() {
        adapter = new AdapterImageThumbnail(imageMap);
        //创建布局管理
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setNewData(images);
        recyclerView.setAdapter(adapter);
        adapter.register(new AdapterImageThumbnail.OnSelectChangedListener() {
            @Override
            public void onSelectChange(int position, ImageItem item) {
                if (images != null) {
                    // item.isSelect() is the state before the tap, so true means this tap
                    // deselects the item.
                    if (item.isSelect()) {
                        //是上一次选择的照片，进行取消
                        for (Iterator<ImageItem> imageItemIterator = selectedItems.iterator(); imageItemIterator.hasNext(); ) {
                            ImageItem selectImage = imageItemIterator.next();
                            // Matches by image id, so every entry with that id is removed.
                            if (selectImage.getImageId().equals(item.getImageId())) {
                                imageItemIterator.remove();
                            }
                        }
                        //取消选择标识,
                        adapter.getData().get(position).setSelect(false);
                    } else {
                        //添加本次的选择
                        selectedItems.add(item);
                        // For example, with maxCount 3 and three items chosen, a fourth add makes
                        // the size 4, which is more than 3. The item is removed again, its flag
                        // stays false and a toast is shown.
                        if (selectedItems.size() > maxCount) {
                            //超过最大范围，撤销刚才的操作
                            selectedItems.remove(item);
                            Toast.makeText(ActivityPhotoThumbnail.this, "超过最大可选择图片", Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.getData().get(position).setSelect(true);
                        }
                    }
                    // The tapped cell is redrawn in every case, including a rejected pick, so the
                    // button shows the state that was kept.
                    adapter.notifyItemChanged(position);
                    updateConfirm();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent();
                // Serialised in selection order.
                backIntent.putExtra("imagelist", new Gson().toJson(selectedItems));
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });
    }

    private void updateConfirm() {
        // For example, two of five chosen shows "确定(2/5)"; an empty selection disables the button.
        if (selectedItems.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText("确定" + "(" + selectedItems.size() + "/" + maxCount + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText("确定");
        }
    }

    /*
     * load the images of the selected album
     * */
    private void loadImages() {
        AlbumHelper albumHelper = new AlbumHelper();
        albumHelper.init(getApplicationContext());
        // The whole bucket list is built again here, and the position tapped in
        // ActivityPhotoClassify is applied to it as an index.
        imageBuckets = albumHelper.getImagesBucketList(false);
        //选择哪个相册
        if (imagePosition == -1) {
            finish();
        } else {
            // An index past the end, such as 5 for a list of five albums, shows the toast and
            // closes.
            if (imageBuckets != null && imageBuckets.size() > imagePosition) {
                if (imageBuckets.get(imagePosition) != null && imageBuckets.get(imagePosition).getImageList() != null) {
                    //获取单个相册里面所有的照片
                    images = imageBuckets.get(imagePosition).getImageList();
                    //进行照片顺序排列
                    Collections.reverse(images);
                } else {
                    Toast.makeText(this, "读取相册失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "读取相册失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are merged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // RESULT_CHOOSE_ALBUM_IMG_FROM_BIG is the request code AdapterImageThumbnail uses for the
        // big-image preview.
        if (requestCode == PhotoConstant.RESULT_CHOOSE_ALBUM_IMG_FROM_BIG) {
            //更改大图显示的改变,当进行大图显示时候，选中状态发生变化
            String jsonImage = data.getStringExtra("imageForBig");
            // The returned item is a new object built from JSON, so it is matched by image id to
            // find the grid's own instance.
            ImageItem imageItem = new Gson().fromJson(jsonImage, ImageItem.class);
            if (selectedItems != null) {
                for (ImageItem item : adapter.getData()) {
                    if (item.getImageId().equals(imageItem.getImageId())) {
                        item.setSelect(imageItem.isSelect());
                        if (item.isSelect()) {
                            // A picture that was already picked comes back picked: it is not added twice.
                            if (!selectedItems.contains(item)) selectedItems.add(item);
                            // Same limit as the tap path: a pick from the preview that goes over
                            // maxCount is undone and its flag cleared.
                            if (selectedItems.size() > maxCount) {
                                Toast.makeText(this, "超过最大可选择图片", Toast.LENGTH_SHORT).show();
                                selectedItems.remove(item);
                                item.setSelect(false);
                            }
                        } else {
                            // Unpicked in the preview: every selectedItems entry with that id is
                            // removed.
                            for (Iterator<ImageItem> stringIterator = selectedItems.iterator(); stringIterator.hasNext(); ) {
                                ImageItem string = stringIterator.next();
                                if (string.getImageId().equals(item.getImageId())) {
                                    stringIterator.remove();
                                }
                            }
                        }
                    }
                }
                // Full refresh, because the preview result carries no grid position.
                adapter.notifyDataSetChanged();
                updateConfirm();
            }
        }
    }
}
