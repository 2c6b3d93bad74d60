/*
 * Watches the MediaStore image tables through two ContentObservers, one on the internal and one on
 * the external image URI, both created in the constructor. Their native onChange callbacks are
 * delivered on a HandlerThread started there, not on the thread that built the monitor.
 * Registration and the rest of the logic are native methods. The static helper forwards a Uri to
 * the private native a(Uri).
 */
package me.ele.paganini.utils.screenshot.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.ali.security.MinosSecurityLoad;

public class ContentObserverMonitor implements ScreenshotObserver {
    private static final String TAG = "ContentObserver";
    private static final String THREAD_TAG = "ContentObserver";

    private Context context;

    // Loads the native library that backs the native methods below.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Three stems (screenshot, screencapture and screencap), each written joined and with an
     * underscore, hyphen or space, for twelve entries.
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
    };
    /**
     * Projection of two MediaStore columns: the image file path and the time the image was taken.
     */
    private static final String[] OBSERVED_COLUMNS = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private ContentObserver internalObserver;
    private ContentObserver externalObserver;

    private ScreenshotListener listener;

    public ContentObserverMonitor(Context context) {
        this.context = context;

        HandlerThread handlerThread = new HandlerThread(THREAD_TAG);
        // The thread must be started before getLooper(), which returns null for a thread that has
        // not been started.
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        // Both observers share one handler, so their callbacks run one at a time on the same
        // thread.
        internalObserver = new UriChangeObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new UriChangeObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    private native void a(Uri uri);

    // Accessor used from the native-backed observer.
    static void access$5100(ContentObserverMonitor monitor, Uri uri) {
        monitor.a(uri);
    }

    private native boolean b(String path, long dateTaken);

    private native void a(String path, long dateInSecond);

    @Override
    public native void a(ScreenshotListener listener);

    @Override
    public native void a();

    @Override
    public native void b();

    private class UriChangeObserver extends ContentObserver {
        private Uri uri;

        static {
            MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        }

        UriChangeObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public native void onChange(boolean selfChange);
    }
}
