// Stands in for the native side of the IM SDK's media service: a message's media id becomes the
// IM server's media address (local.server.ImApis, on the "retail.server" server), and a download
// fetches that address into the given file on a thread of its own, as the native engine does.
package local.im;

import com.alibaba.dingpaas.aim.AIMDownloadFileListener;
import com.alibaba.dingpaas.aim.AIMDownloadFileParam;
import com.alibaba.dingpaas.aim.AIMImageSizeType;
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import local.server.ImApis;

@Implements(className = "com.alibaba.dingpaas.aim.AIMMediaService$CppProxy", isInAndroidSdk = false)
public class ShadowAIMMediaService {
    /** The address the IM server serves a media file at. */
    static String url(String mediaId) {
        return System.getProperty("retail.server", "http://127.0.0.1:8765") + ImApis.PATH_MEDIA + mediaId;
    }

    @Implementation
    protected String transferMediaIdToAuthImageUrlNative(long ref, String mediaId, AIMImageSizeType size, AIMMediaAuthInfo authInfo) {
        return url(mediaId);
    }

    @Implementation
    protected void downloadFileNative(long ref, AIMDownloadFileParam param, AIMDownloadFileListener listener) {
        String taskId = UUID.randomUUID().toString();
        listener.onCreate(taskId);
        new Thread(() -> {
            listener.onStart();
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(param.downloadUrl).openConnection();
                if (http.getResponseCode() != 200) {
                    listener.onFailure(ImEngine.error(http.getResponseCode(), "download failed: " + param.downloadUrl));
                    return;
                }
                long size = http.getContentLengthLong();
                try (InputStream in = http.getInputStream()) {
                    Files.copy(in, Paths.get(param.path), StandardCopyOption.REPLACE_EXISTING);
                }
                listener.onProgress(size, size);
                listener.onSuccess(param.path);
            } catch (Exception e) {
                listener.onFailure(ImEngine.error(-1, String.valueOf(e)));
            }
        }, "AIM download " + taskId).start();
    }
}
