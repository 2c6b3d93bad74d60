/*
 * Displays the map snapshot that belongs to a LocationResult passed in the intent under
 * SelectLocateActivity.KEY_DATA. The image file is decoded into the iv_location view of the
 * im_card_location layout. A missing extra, a missing file or a failed decode leaves the view as
 * the layout defines it.
 */
package me.ele.im.location;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

public class ImageActivity extends Activity {
    private ImageView imageView;// 查看大图用
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_card_location);
        imageView = (ImageView) findViewById(R.id.iv_location);
        // The snapshot saved when the place was picked, named by the LocationResult it came with.
        LocationResult result = getIntent().getParcelableExtra(SelectLocateActivity.KEY_DATA);
        Bitmap bitmap = loadBitmap(result != null ? result.getFilePath() : null);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    // 加载图片，出现异常的话返回null
    private Bitmap loadBitmap(String filePath) {
        // A null path makes new File throw NullPointerException, caught here, so a missing result
        // also ends in null; decodeFile itself returns null for unreadable images.
        try {
            // 如果文件存在才加载
            if (new File(filePath).exists()) {
                return BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e) {
        }
        return null;
    }

}
