/*
 * Static helpers for the location screens: null-tolerant collection and string checks, lookups
 * against the application Resources captured at class load, a prompt to turn on Wi-Fi, a cropped
 * map screenshot saved to a file, GCJ-02 to BD-09 conversion and an installed-package check.
 * Because appContext and resources are set during class initialization,
 * Application.getApplicationContext() must already return a context when this class is first used;
 * otherwise initialization throws and the class is unusable. The screenshot path runs
 * saveScreenShot, then getMapAndViewScreenShot, then a PNG in the external cache directory, then
 * the callback.
 */
package me.ele.im.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Map;

import me.ele.foundation.Application;

public class LocationUtils {

    public static final String KEY_SUGGESTION_TITLE = "suggest_title";
    public static final String KEY_SUGGESTION_ADRESS = "suggest_address";
    public static final String KEY_LOCATION = "location";
    public static final String TAG = "LocationUtils";

    /**
     * Null and empty collections both count as size 0.
     */
    public static int size(Collection<?> collection) {
        return isEmpty(collection) ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    /**
     * Whitespace-only text counts as blank, e.g. "  " gives true.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().equals("");
    }


    private static String[] emptyStrings = new String[]{"", ""};
    private static final Context appContext = Application.getApplicationContext();
    private static final Resources resources = appContext.getResources();

    public static Resources getRes() {
        return resources;
    }

    /**
     * A null theme makes ResourcesCompat resolve the color without theme attributes.
     */
    public static int getColor(@ColorRes int color) {
        return getColor(color, null);
    }

    public static int getColor(@ColorRes int color, Resources.Theme theme) {
        return ResourcesCompat.getColor(resources, color, theme);
    }

    public static String getString(int resId) {
        return resources.getString(resId);
    }

    public static String getString(@StringRes int res, Object... formatArgs) {
        return resources.getString(res, formatArgs);
    }

    public static Drawable getDrawable(@DrawableRes int icon) {
        return getDrawable(icon, null);
    }

    public static Drawable getDrawable(@DrawableRes int icon, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(resources, icon, theme);
    }

    public static int[] getIntArray(@ArrayRes int array) {
        return resources.getIntArray(array);
    }

    public static ColorStateList getColorStateList(@ColorRes int color) {
        return getColorStateList(color, null);
    }

    public static ColorStateList getColorStateList(@ColorRes int color, Resources.Theme theme) {
        return ResourcesCompat.getColorStateList(resources, color, theme);
    }

    /**
     * The pixel dimension is truncated, e.g. 10.75 becomes 10.
     */
    public static int getDimension(@DimenRes int resId) {
        return (int) resources.getDimension(resId);
    }

    /**
     * Returns at once when Wi-Fi is on; otherwise shows a two-button dialog whose positive button
     * opens the system Wi-Fi settings from activity, while the negative button only dismisses it.
     */
    public static void checkWifiSetting(final Activity activity) {
        Context context = activity.getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return;
        }
        // The dialog is built on the activity, since a dialog needs an activity window; the
        // WifiManager above comes from the application context.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //    通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
        // 设置Title的内容
        builder.setTitle("提示");
        // 设置Content来显示一个信息
        builder.setMessage("开启WIFI模块会提升定位准确性");
        // 设置一个PositiveButton
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
            }
        });
        // 设置一个NegativeButton
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * On success the composite and the input screenShot are both recycled, so the caller must not
     * draw screenShot afterwards, and the callback gets the file's absolute path. Any Throwable,
     * including OutOfMemoryError, is reported as code "-1" with its stack trace.
     */
    public static void saveScreenShot(Bitmap screenShot, ViewGroup contentView, MapView mapView, final SimpleCallback<String> callback, View bottomBar, View... views) {
        try {
            Bitmap mapAndViewScreenShot = getMapAndViewScreenShot(screenShot, contentView, mapView, bottomBar, views);
            File f = new File(generateTempImageFilePath());
            // Files are named by millisecond time, so a file left from a call in the same
            // millisecond is deleted before writing.
            if (f.exists()) {
                f.delete();
            }

            FileOutputStream fos = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            mapAndViewScreenShot.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            mapAndViewScreenShot.recycle();
            screenShot.recycle();
            if (callback != null) {
                callback.onSuccess(f.getAbsolutePath());
            }
        } catch (Throwable e) {//将Error也捕获
            e.printStackTrace();
            if (callback != null) {
                callback.onFail("-1", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Gives the external cache directory plus the current millisecond time, with no file
     * extension.
     */
    public static String generateTempImageFilePath() {
        return Application.getApplicationContext().getExternalCacheDir() + File.separator + System.currentTimeMillis();
    }

    /**
     * Keeps the middle half of the map vertically, rows height/4 to 3*height/4, e.g. a 1080x1920
     * map becomes a 1080x960 image taken from rows 480 to 1440. bottomBar and each child are then
     * drawn over it from their drawing caches.
     */
    public static Bitmap getMapAndViewScreenShot(Bitmap map, ViewGroup container, MapView mapView, View bottomBar, View... children) {
        int width = map.getWidth();
        int height = map.getHeight();
        // Integer division rounds an odd height down, e.g. 1921 gives 960.
        Bitmap newBitmap = Bitmap.createBitmap(width, height * 1 / 2, Bitmap.Config.ARGB_8888);
        map = Bitmap.createBitmap(map, 0, height * 1 / 4, width, height * 1 / 2);
        Canvas canvas = new Canvas(newBitmap);

        canvas.drawBitmap(map, 0, 0, null);

        bottomBar.setDrawingCacheEnabled(true);
        // Centers bottomBar horizontally with its bottom edge on the output's vertical middle,
        // e.g. width 1080 and a 100x80 bar give x = 490, y = 480 - 80 = 400.
        canvas.drawBitmap(bottomBar.getDrawingCache(), width / 2 - bottomBar.getWidth() / 2, height * 1 / 4 - bottomBar.getHeight(), null);

        if (children != null) {
            for (View view : children) {
                view.setDrawingCacheEnabled(true);
                // Each child is placed at its own left and top within its parent, not shifted by
                // the crop offset.
                canvas.drawBitmap(view.getDrawingCache(), view.getLeft(), view.getTop(), null);
            }
        }
        return newBitmap;
    }

    /**
     * Frequency for the small sine and cosine perturbations in gcj02ToBD09LL.
     */
    private static final double X_PI = 52.35987755982988;


    LatLng bd_encrypt(double lat, double lon) {
        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * Treats longitude and latitude as plane x and y, moves to polar form, nudges radius and angle
     * slightly, converts back and adds 0.0065 to longitude and 0.006 to latitude. Example: (0, 0)
     * gives z = 0, so the result is latitude 0.006, longitude 0.0065. Null arguments throw
     * NullPointerException on unboxing.
     */
    public static LatLng gcj02ToBD09LL(Double gg_lat, Double gg_lng) {
        Double x = gg_lng;
        Double y = gg_lat;
        Double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        Double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        Double bd_lng = z * Math.cos(theta) + 0.0065;
        Double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lng);
    }

    public static boolean isInstalled(Context ctx, String packageName) {
        return isPackageInstalled(ctx, packageName);
    }

    /**
     * Returns false for an empty name, a null context, or a package the package manager cannot
     * find; under package-visibility rules on newer Android, packages hidden from this app also
     * count as not installed.
     */
    private static boolean isPackageInstalled(Context ctx, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (ctx == null) {
            return false;
        }

        PackageInfo packageInfo = null;

        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        }

        return true;
    }

    public static Bitmap generateIcon(Context context, int id) {
        // decodeResource returns null when the resource cannot be decoded as a bitmap, such as a
        // vector drawable.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
