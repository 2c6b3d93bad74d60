/*
 * Supplies images to Mist views by downloading them. obtainRemote reads the url and the target
 * view from the ResParam and tells the view that loading has started. It then fetches and decodes
 * the bitmap on a new thread and posts the outcome back to the main thread through the callback.
 * Cache lookup, local loading and saving do nothing here, and CDN sizing returns an empty array.
 */
package me.ele.saas.retail.im.mist.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.delegate.ImageViewDelegate;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MistImageResProvider implements Config.ResProvider {

    @Override
    public HashMap<String, Object> queryCacheInfo(String name, ResParam resParam) {
        // No cache info is offered, so callers get null.
        return null;
    }

    // Loads the image from the url in resParam.value on a background thread
    @Override
    public void obtainRemote(String name, ResParam resParam, final Callback callback, boolean needCache) {
        // resParam.value must be a String url and the "view" entry an ImageViewDelegate, or these
        // casts throw before any thread starts.
        final String url = (String) resParam.value;
        final ImageViewDelegate view = (ImageViewDelegate) resParam.get("view");

        // notify biz client start image loading
        view.onStartLoadImageDrawable(url);

        // Each call starts its own thread and opens its own connection to the url.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openConnection().getInputStream());
                    // Building the drawable with the view's resources gives it that view's display
                    // density.
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getResources(), bitmap);

                    // notify result
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the main looper makes the callback run on the UI thread,
                            // and the success result carries both the drawable and the url as the
                            // "url" extra.
                            callback.onCallback(
                                    ResResult.createNew(true).setValue(bitmapDrawable).putExtra("url", url));
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught here; the failure result carries the url but no
                    // value.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallback(ResResult.createNew(false).putExtra("url", url));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void saveResource(String s, ResParam resParam, Callback callback, boolean b) {

    }

    @Override
    public void obtainLocal(String s, ResParam resParam, Callback callback, boolean b) {

    }

    /**
     * Reads a boolean from the "style" map in resParam. A Boolean is returned as is, and a String
     * goes through Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false. A missing
     * param, style map or key gives false.
     */
    private static boolean readBooleanStyle(ResParam resParam, String style) {
        if (resParam == null) {
            return false;
        }
        Object styleObject = resParam.get("style");
        if (!(styleObject instanceof Map)) {
            return false;
        }
        Object value = ((Map) styleObject).get(style);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            try {
                return Boolean.parseBoolean((String) value);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Reads an int from the "style" map in resParam. A Number is truncated by intValue, e.g. 12.7
     * gives 12, and a String is parsed, e.g. "12" gives 12. Text that fails to parse, or a missing
     * or other value, gives 0.
     */
    private static int readIntStyle(ResParam resParam, String style) {
        if (resParam == null) {
            return 0;
        }
        Object styleObject = resParam.get("style");
        if (!(styleObject instanceof Map)) {
            return 0;
        }
        Object value = ((Map) styleObject).get(style);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        return 0;
    }

    @Override
    public int[] obtainCdnSize(int imageWidth, int imageHeight) {
        // An empty array, not a width and height pair.
        return new int[0];
    }
}
