/*
 * Sends the system camera to write into a prepared file, and offers static helpers that turn image
 * files into correctly sized and rotated bitmaps. An instance holds the activity and a photo
 * directory. capture creates the target file, picks a file or FileProvider Uri, and starts
 * ACTION_IMAGE_CAPTURE with viewId as the request code. It keeps viewId and photo so the caller
 * can read them back when the result arrives. The static decoders share a two-pass pattern: read
 * bounds only, compute a power-of-two sample size with calculateInSampleSize, then decode the
 * pixels. getBitmapDegree and rotateBitmapByDegree work together to undo Exif rotation, while
 * saveToFile and displayToGallery write out and publish images.
 */
package com.valravel.ebai.niceuilib.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valravel.ebai.util.AppEnvUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ManagerTakePhoto {

  private final static String TAG = ManagerTakePhoto.class.getCanonicalName();
  private Context context;
  private Activity activity;
  /**
   * Request code of the last capture, handed back by getViewId so the caller can match the result.
   */
  private int viewId;
  /**
   * Target file of the last capture; null after a failed createPhotoFile, and replaceable through
   * setPhoto.
   */
  private File photo;
  /**
   * Uri given to the camera as EXTRA_OUTPUT; it points at photo.
   */
  private Uri photoUri;
  /**
   * Must be non-null for capture to proceed; createPhotoFile creates it when it does not exist.
   */
  private File photoDir;

  /**
   * 构造器
   * @param context 上下文
   * @param activity 所在activity
   * @param photoDir 拍照保存目录
   */
  public ManagerTakePhoto(Context context, Activity activity,
      File photoDir) {
    this.context = context;
    this.activity = activity;
    this.photoDir = photoDir;
  }

  /**
   * 从相机获取照片
   * @param viewId 标记参数
   */
  public void capture(int viewId) {
    // viewId is stored before any check, so it changes even when capture aborts.
    this.viewId = viewId;
    if (hasCamera()) {
      //创建文件
      createPhotoFile();
      // createPhotoFile leaves photo null when photoDir is null or file creation throws.
      if (photo == null) {
        Toast.makeText(activity, "无法打开相机 请重试", Toast.LENGTH_SHORT).show();
        return;
      }
      // A plain file Uri is used only below Android Q, and only when external storage is writable
      // or the device is below M. For example, an M device with unwritable storage, or any Q
      // device, gets a FileProvider content Uri, whose authority must match a declared provider.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (AppEnvUtils.isSdcardWriteable() ||
          Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
        photoUri = Uri.fromFile(photo);
      } else {
        //其余情况使用fileProvider
        photoUri = FileProvider
            .getUriForFile(activity, "com.baidu.lbs.xinlingshou.fileProvider",
                photo);
      }
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // With EXTRA_OUTPUT the camera app writes the full image to photoUri, so the caller finds
      // the result in the photo field rather than in the returned Intent.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      activity.startActivityForResult(intent, viewId);
    } else {
      Toast.makeText(activity, "无法打开相机 请重试", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 创建文件，失败时photo置为null
   */
  private void createPhotoFile() {
    if (photoDir != null) {
      if (!photoDir.exists()) {
        photoDir.mkdirs();
      }
      // The file path comes from AppEnvUtils.getImagePath, not from photoDir; photoDir only gates
      // this branch and gets created.
      this.photo = new File(AppEnvUtils.getImagePath());
      // Any existing file at that path is deleted so that createNewFile starts from an empty file.
      if (photo.exists()) {
        photo.delete();
      }
      try {
        photo.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
        photo = null;
      }
    } else {
      this.photo = null;
      Toast.makeText(activity, "图片保存路径不存在", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 判断当前设备是否拥有相机功能
   * @return 是否有能处理拍照的应用
   */
  public boolean hasCamera() {
    // This checks for an installed activity that handles ACTION_IMAGE_CAPTURE, not for camera
    // hardware.
    PackageManager pm = activity.getPackageManager();
    List<ResolveInfo> activities = pm
        .queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            PackageManager.MATCH_DEFAULT_ONLY);
    return activities.size() > 0;
  }

  /**
   * 获取拍照时传入的标记参数
   * @return 标记参数
   */
  public int getViewId() {
    return viewId;
  }

  /**
   * 获取当前照片文件
   * @return 照片文件
   */
  public File getPhoto() {
    return photo;
  }

  public void setPhoto(File photo) {
    this.photo = photo;
  }

  /**
   * 从相机或者相册加载的图片添加进相册列表
   * @param context 上下文
   * @param photo 图片文件
   */
  public static void displayToGallery(Context context, File photo) {
    // Null or nonexistent files are ignored.
    if (photo != null && photo.exists()) {
      String absolutePath = photo.getAbsolutePath();
      String name = photo.getName();
      try {
        // insertImage adds a copy to the MediaStore images table. A FileNotFoundException is only
        // printed, and the scan broadcast below still goes out.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), absolutePath, name,
            null);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      context.sendBroadcast(
          new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + absolutePath)));
    }
  }

  /**
   * 保存图片文件
   * @param bitmap 要保存的图片
   * @param filePath 保存路径
   */
  public static File saveToFile(Bitmap bitmap, String filePath) {
    // Returns the written file, or null when bitmap is null or an IOException occurs.
    if (bitmap != null) {
      File newFile = new File(filePath);
      // mkdirs creates the whole path including its last element, and the delete below removes
      // that last element, so parent directories are left in place for createNewFile.
      if (!newFile.exists()) {
        newFile.mkdirs();
      }
      if (newFile.exists()) {
        newFile.delete();
      }
      try {
        newFile.createNewFile();
        BufferedOutputStream outputStream = new BufferedOutputStream(
            new FileOutputStream(newFile));
        // JPEG at quality 100; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
        return newFile;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 读取图片Exif中的旋转角度
   * @param filePath 图片路径
   * @return 旋转角度
   */
  public static int getBitmapDegree(String filePath) {
    // Starts at 0, which is also the result for unreadable files, missing tags and other
    // orientation values such as mirrored ones.
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(filePath);
      int orientation = exifInterface
          .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
        default:
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * 将拍摄的照片按照degree进行旋转来显示正确的图片
   * @param orginBitmap 原图
   * @param rotateDegree 旋转角度
   * @return 旋转后的图片
   */
  public static Bitmap rotateBitmapByDegree(Bitmap orginBitmap, int rotateDegree) {
    if (orginBitmap == null) {
      return null;
    }
    Matrix matrix = new Matrix();
    // A 90 or 270 degree rotation swaps the output size, e.g. 4000x3000 becomes 3000x4000; the
    // final true enables filtering while resampling.
    matrix.postRotate(rotateDegree);
    return Bitmap
        .createBitmap(orginBitmap, 0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), matrix,
            true);
  }

  /**
   * 根据文件生成调整后的bitmap
   * @param filePath 图片文件
   * @param width 目标宽
   * @param height 目标高
   * @return 解码后的图片
   */
  public static Bitmap decodeBitmapFromFile(File filePath, int width, int height) {
    return filePath != null
        ? decodeBitmapFromFile(filePath.getAbsolutePath(), width, height) : null;
  }

  /**
   * 根据文件生成调整后的bitmap
   * @param filePath 图片路径
   * @param width 目标宽
   * @param height 目标高
   * @return 解码后的图片
   */
  public static Bitmap decodeBitmapFromFile(String filePath, int width, int height) {
    // A null or empty path returns null; a non-positive width or height skips sampling and decodes
    // at full size.
    if (TextUtils.isEmpty(filePath)) {
      return null;
    }
    if (width <= 0 || height <= 0) {
      return BitmapFactory.decodeFile(filePath);
    }

    // First decode with inJustDecodeBounds=true to check dimensions
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // This pass decodes no pixels; it only fills outWidth and outHeight.
    BitmapFactory.decodeFile(filePath, options);
    // A value of -1 marks a failed bounds decode, so the Exif image size is used instead, each
    // side defaulting to 1. With neither tag present, calculateInSampleSize sees 1x1 and returns
    // 1.
    if (options.outHeight == -1 || options.outWidth == -1) {
      try {
        ExifInterface exifInterface = new ExifInterface(filePath);
        int h = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
        int w = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
        options.outWidth = w;
        options.outHeight = h;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, width, height);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // Still returns null if the file cannot be decoded.
    return BitmapFactory.decodeFile(filePath, options);
  }

  /**
   * 获取调整后的bitmap
   */
  public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth,
      int reqHeight) {

    // First decode with inJustDecodeBounds=true to check dimensions
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Same two-pass decode as the file version, but with no Exif fallback when the bounds cannot
    // be read.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeResource(res, resId, options);
  }

  /**
   * 根据文件描述符生成图片
   */
  public static Bitmap decodeBitmapFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {

    // First decode with inJustDecodeBounds=true to check dimensions
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // The same descriptor is read twice, once for bounds and once for pixels.
    BitmapFactory.decodeFileDescriptor(fd, null, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFileDescriptor(fd, null, options);
  }

  /**
   * 计算解码图片时的采样率
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    // 缩放系数
    int inSampleSize = 1;

    // These come from the caller's bounds-only pass.
    int height = options.outHeight;
    int width = options.outWidth;

    // The sample size doubles while both halves still exceed the target. Example: 4000x3000 with a
    // 1000x750 target gives 2, since 1000/2 = 500 is not greater than 750. Then pixels / 4 =
    // 3,000,000 versus a cap of 1,500,000 doubles it once more, giving 4.
    if (height > reqHeight || width > reqWidth) {
      int halfHeight = height / 2;
      int halfWidth = width / 2;
      //取需要宽和高与当前图片比例最小的那个
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
      //根据压缩后的宽高计算内存
      long totalPixels = width * height / (inSampleSize * inSampleSize);
      //目标图片所占内存
      final long totalReqPixelsCap = reqWidth * reqHeight * 2;
      //计算最佳的系数
      while (totalPixels > totalReqPixelsCap) {
        totalPixels /= 4;
        inSampleSize *= 2;
      }
    }

    // Always a power of two, at least 1.
    return inSampleSize;
  }

}
