/*
 * Reads image rows from the MediaStore external and internal image tables and groups them by
 * bucket id into ImageBucket objects, each holding ImageItems with an id and a path. Rows under
 * 220 high or under 300 wide are left out. The grouping map is filled once per helper and then
 * reused; getImagesBucketList(true) clears and rebuilds it. init must be called first, because the
 * queries use the ContentResolver that it stores.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valravel.ebai.data.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

public class AlbumHelper {
    Context context;
    ContentResolver cr;
    private final static String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DISPLAY_NAME, // 图片显示名称
            MediaStore.Images.Media.DATA,         // 图片绝对路径
            MediaStore.Images.Media.LONGITUDE,    // 图片经度
            MediaStore.Images.Media._ID,		  // 图片id
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    List<HashMap<String, String>> albumList = new ArrayList<>();
    // 图片专辑列表:专辑id--对应的--相应专辑里面的所有图片列表的HashMap
    HashMap<String, ImageBucket> bucketList = new HashMap<>();
    boolean hasBuildImagesBucketList = false;

    /**
     * Only the first context is kept; later calls leave cr unchanged.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
    }


    /**
     * 构造专辑列表
     */
    void buildImagesBucketList() {
        // Both queries use this column list, and addImagesFromCursor looks up each column by name.
        String columns[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.WIDTH};
        // 得到一个游标
        Cursor cursor = PrivacyApi.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null);
        addImagesFromCursor(cursor);

        // Both tables fill the same map, so a bucket id found in both is merged into one
        // ImageBucket.
        cursor = PrivacyApi.query(cr, MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                columns, null, null, null);
        addImagesFromCursor(cursor);
        // Set even when both cursors were null or empty, so an empty result is not queried again
        // unless refresh is true.
        hasBuildImagesBucketList = true;
    }

    private void addImagesFromCursor(Cursor cursor) {
        // 把游标移动到首位
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        // Any exception, including a missing column from getColumnIndexOrThrow, ends the loop.
        // Buckets added before it stay, and the cursor is closed in finally.
        try {
            int _id;
            int image_id;
            int image_path;
            int image_name;
            int size;
            int bucket_display_name;
            int bucket_id;
            int picasa_id;
            int height;
            int width;

            // 获取图片在库中的位置
            _id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // 获取图片显示名
            image_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            // 图片名
            image_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            // 图片路径
            image_path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 图片大小
            size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            //拿到相册
            bucket_display_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            bucket_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            picasa_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
            //照片高度
            height = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
            //照片宽度
            width = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
            // 获取图片总数
            int totalNum = cursor.getCount();
            // A do-while, because moveToFirst has already placed the cursor on the first row.
            do {
                String _id_image = cursor.getString(_id);
                String image_id_image = cursor.getString(image_id);
                //图片地址
                String image_path_image = cursor.getString(image_path);
                //图片名字
                String image_name_image = cursor.getString(image_name);
                //图片大小
                String size_image = cursor.getString(size);
                //拿到相册的名字
                String bucket_display_name_image = cursor.getString(bucket_display_name);
                //拿到相册id
                String bucket_id_image = cursor.getString(bucket_id);
                String picasa_id_image = cursor.getString(picasa_id);
                //拿到照片高度
                String height_image = cursor.getString(height);
                //拿到照片宽度
                String width_image = cursor.getString(width);
                //设置拿到的数据不能太小
                if (TypeUtils.parseInt(height_image) < 220) {
                    continue;
                }
                if (TypeUtils.parseInt(width_image) < 300) {
                    continue;
                }
                // Keyed by bucket id. The first row of a bucket creates it and sets its name;
                // later rows only add to it.
                ImageBucket imageBucket = bucketList.get(bucket_id_image);
                if (imageBucket == null) {
                    imageBucket = new ImageBucket();
                    bucketList.put(bucket_id_image, imageBucket);
                    imageBucket.setImageList(new ArrayList<ImageItem>());
                    imageBucket.setBucketName(bucket_display_name_image);
                }
                // The count ends up equal to the number of images kept in the bucket.
                imageBucket.setCount(imageBucket.getCount() + 1);

                // The id is the MediaStore _ID as text and the path is the DATA column; new items
                // start unselected.
                ImageItem imageItem = new ImageItem(_id_image, image_path_image, false);
                imageBucket.getImageList().add(imageItem);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // 读取失败时忽略
        } finally {
            cursor.close();
        }
    }

    /**
     * 得到图片集
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Same as refresh || !hasBuildImagesBucketList; the map is cleared before it is
        // loaded again, so images already loaded are not listed twice.
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            bucketList.clear();
            buildImagesBucketList();
        }
        // A new list of the map's values in HashMap iteration order, not query order.
        List<ImageBucket> barrel = new ArrayList<ImageBucket>();
        for (Map.Entry<String, ImageBucket> stringImageBucketEntry : bucketList.entrySet()) {
            barrel.add(stringImageBucketEntry.getValue());
        }
        return barrel;
    }
}
