package com.valravel.ebai.niceuilib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valravel.ebai.niceuilib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Crops a picture (extra "imageCameraLogo", a uri) to the square in its middle, as a logo needs,
 * and returns the saved file as a JSON list of paths under "imageCameraLogosquareSuccess".
 */
public class CropRectangleActivity extends Activity {
    /**
     * Longest side of the saved square, in pixels; a larger crop is scaled down to this size.
     */
    private static final int MAX_SIDE = 800;

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity_rectangle);
        // A missing extra gives a null uri, so load returns null and the page closes with a toast.
        Uri uri = getIntent().getParcelableExtra("imageCameraLogo");
        source = load(uri);
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(source);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Returns null for a null uri, a stream that cannot be opened, or data BitmapFactory cannot
     * decode.
     */
    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private void confirm() {
        // The square uses the shorter side and is centred on the longer one. For 1200x800 the side
        // is 800, the left edge is (1200-800)/2 = 200 and the top edge is 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // For example, a 1200x1000 picture gives a 1000 square, which is scaled to 800x800.
        // Pictures whose shorter side is at most 800 keep their size.
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        // The timestamp gives each crop its own file in the cache dir, so an earlier result is not
        // overwritten.
        File out = new File(getCacheDir(), "logo_crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            // On a write failure the page stays open with no result set, so the user can try again
            // or cancel.
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(out.getAbsolutePath());
        Intent data = new Intent();
        data.putExtra("imageCameraLogosquareSuccess", new Gson().toJson(paths));
        // The caller's request code goes back unchanged, defaulting to 0 when it was not given.
        data.putExtra("data_view_for_request_code", getIntent().getIntExtra("data_view_for_request_code", 0));
        setResult(RESULT_OK, data);
        finish();
    }
}
