package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the input picture to the asked ratio around its centre, writes it as JPEG to the output
 * address and returns that address.
 */
public class UCropActivity extends Activity {

    /**
     * Has no screen: it crops on the main thread in onCreate and finishes at once with the result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Without ratio extras both values read 0, which crop takes to mean keep the whole
        // picture.
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        try {
            Bitmap source;
            try (InputStream in = open(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            // decodeStream answers null for data it cannot read as a picture. Throwing here makes
            // the result RESULT_CANCELED.
            if (source == null) {
                throw new IllegalArgumentException("Not a picture: " + input);
            }
            Bitmap cropped = crop(source, ratioX, ratioY);
            try (OutputStream out = create(output)) {
                // Always writes JPEG at quality 90, whatever the output name says.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private InputStream open(Uri uri) throws FileNotFoundException {
        // file addresses are opened as paths. Other schemes, such as content, go through the
        // content resolver.
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }

    private OutputStream create(Uri uri) throws FileNotFoundException {
        return "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath()) : getContentResolver().openOutputStream(uri);
    }

    /**
     * The largest centred part of the bitmap with the ratio x:y; the whole bitmap without a ratio.
     */
    static Bitmap crop(Bitmap source, float ratioX, float ratioY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX <= 0 || ratioY <= 0) {
            return source;
        }
        int cropWidth = width;
        // Fits the full width first, then falls back to the full height if the result is too tall.
        // 4000x3000 at 1:1 gives height 4000 > 3000, so the crop is 3000x3000 from x = 500, y = 0.
        // 3000x4000 at 4:3 gives 3000x2250 from y = 875.
        int cropHeight = Math.round(width * ratioY / ratioX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratioX / ratioY);
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
