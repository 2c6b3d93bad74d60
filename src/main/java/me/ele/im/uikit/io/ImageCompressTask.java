/*
 * Shrinks an image file into a JPEG at a target path. The constructor reads only the source
 * dimensions. compress then takes a sample size from computeSize, decodes the subsampled bitmap,
 * encodes it at quality 80 and writes it out. It records the decoded size for getOutWidth and
 * getOutHeight, which stay 0 until compress has run.
 */
package me.ele.im.uikit.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.EIMManager;

public class ImageCompressTask {

    /********************************************
     * Fields
     ********************************************/

    private File srcImageFile;
    private File targetImageFile;
    private int srcWidth;
    private int srcHeight;
    private int outWidth;
    private int outHeight;


    /********************************************
     * Functions
     ********************************************/
    public ImageCompressTask(File src, File target) {
        srcImageFile = src;
        targetImageFile = target;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        opt.inJustDecodeBounds = true;
        opt.inSampleSize = 1;
        BitmapFactory.decodeFile(src.getAbsolutePath(),opt);
        srcWidth = opt.outWidth;
        srcHeight = opt.outHeight;
    }

    public void compress() throws IOException {
        FileOutputStream out;
        // Creates the parent directories and an empty target when missing; the file is overwritten
        // below in either case.
        if (!targetImageFile.exists()) {
            targetImageFile.getParentFile().mkdirs();
            targetImageFile.createNewFile();
        }
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = computeSize();
        // Returns null if the source cannot be decoded, which is reported as an IOException.
        Bitmap bitmap = BitmapFactory.decodeFile(srcImageFile.getAbsolutePath(), opt);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + srcImageFile.getAbsolutePath());
        }
        outWidth = opt.outWidth;
        outHeight = opt.outHeight;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // The image is encoded fully in memory, and the bitmap is recycled before anything is
        // written to the target.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteOut);
        bitmap.recycle();
        out = new FileOutputStream(targetImageFile);
        out.write(byteOut.toByteArray());
        out.flush();
        out.close();
        byteOut.close();
        EIMLogUtil.i(EIMManager.TAG, "compress image out size: " + getOutWidth() + "x" + getOutHeight()
                + ", file size: " + srcImageFile.length() + " -> " + targetImageFile.length());
    }

    public int getOutHeight() {
        return outHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    /**
     * Picks the decode sample size from the aspect ratio after rounding odd sides up to even. When
     * short/long is above 0.5625, the result is 1 below 1664 px, 2 up to 4989, 4 from 4991 to
     * 10239, and long/1280 otherwise. Ratios in (0.5, 0.5625] get long/1280, at least 1. Thinner
     * images get ceil(long × scale / 1280), that is ceil(short/1280). Example: 3000×4000 gives
     * scale 0.75 and long side 4000, so 2; 1000×3001 becomes 1000×3002, scale ≈ 0.333, so
     * ceil(1000/1280) = 1.
     */
    private int computeSize() {
        srcWidth = (srcWidth % 2) == 1 ? ((srcWidth + 1)) : srcWidth;
        srcHeight = (srcHeight % 2) == 1 ? ((srcHeight + 1)) : srcHeight;
        int longSide = Math.max(srcWidth, srcHeight);
        float shortSide = Math.min(srcWidth, srcHeight);
        float scale = shortSide / longSide;

        int resultSize;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                resultSize = 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                resultSize = 2;
            } else if (longSide > 4990 && longSide < 10240) {
                resultSize = 4;
            } else {
                resultSize = (longSide / 1280 == 0) ? 1 : (longSide / 1280);
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            resultSize = (longSide / 1280 == 0) ? 1 : (longSide / 1280);
        } else {
            resultSize = (int) Math.ceil(longSide / (1280.0 / scale));
        }

        return resultSize;
    }
}
