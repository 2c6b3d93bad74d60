/*
 * Lists image albums from AlbumHelper and, when one is tapped, opens ActivityPhotoThumbnail for
 * that album with the number of images still allowed. Its own request code comes from the intent
 * and is reused for the thumbnail screen. Any returned data is forwarded unchanged as this
 * activity's result, so a thumbnail selection reaches the original caller in one step.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.data.DataUtils;
import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;

import java.util.List;

/**
 * 图片分类
 */
public class ActivityPhotoClassify extends Activity {
    private AdapterPhotoClassify adapter;
    private RecyclerView recyclerView;
    private AlbumHelper albumHelper;
    private List<ImageBucket> imageBuckets;
    private int chooseImageNum;
    private TextView titleView;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_classify);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null) {
            // Defaults: one image, request code 0.
            chooseImageNum = getIntent().getIntExtra("chooseImageNum", 1);
            requestCode = getIntent().getIntExtra("data_view_for_request_code", 0);
        }
        titleView.setText("您还可以上传" + chooseImageNum + "张照片");
        setupAdapter();
    }

    private void setupAdapter() {
        albumHelper = new AlbumHelper();
        albumHelper.init(getApplicationContext());
        // false still builds the list, because this helper is new and has not built it yet.
        imageBuckets = albumHelper.getImagesBucketList(false);
        adapter = new AdapterPhotoClassify();
        adapter.setNewData(imageBuckets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ActivityPhotoClassify.this.adapter != null) {
                    Intent intent = new Intent(ActivityPhotoClassify.this, ActivityPhotoThumbnail.class);
                    // When the bucket list is empty or the entry is null, no extras are added.
                    // ActivityPhotoThumbnail then reads imageListPosition as -1 and closes at
                    // once.
                    if (!DataUtils.isListEmpty(imageBuckets) && imageBuckets.get(position) != null) {
                        intent.putExtra("chooseImageNum", chooseImageNum);
                        intent.putExtra("imageListPosition", position);
                    }
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The thumbnail confirm button always returns data. Its back button finishes without
        // setting a result, so data is null and this list stays open for another album choice. The
        // result code is not checked.
        if (data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
