/*
 * Handles taps on custom chat panel entries and posts recorded videos. The video entry launches
 * the system camera for a capped recording under a fixed request code. The recommend entry routes
 * to a goods recommendation page for the current conversation. After capture, resolveIntent hands
 * the returned Intent to a thread pool, where saveVideoThumbnail finds the file path, writes a
 * JPEG thumbnail into an app cache folder and sends a video message through the activity's message
 * controller.
 */
package me.ele.saas.retail.im.chat.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.valravel.ebai.erouter.ERouter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.utils.AppContext;
import me.ele.im.limoo.activity.LIMActivity;
import me.ele.im.uikit.EIMPanelCallback;
import me.ele.im.uikit.video.VideoUtils;
import me.ele.saas.retail.im.chat.extension.PanelExtensions;
import me.ele.saas.retail.utils.ThreadPoolUtil;

import p.r.o.x.y.PrivacyApi;

public class CustomPanelCallback implements EIMPanelCallback {

    /**
     * Request code used when starting video capture, so the returned result can be matched to this
     * request.
     */
    public static final int REQUEST_CODE_VIDEO_CAPTURE = 9999;

    @Override
    public void onClick(Context context, String tag) {

        if (PanelExtensions.VIDEO.equals(tag)) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // A quality extra of 1 asks the camera app for high quality.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            //限制大小与时长
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50 * 1024 * 1024);
            // EXTRA_DURATION_LIMIT is in seconds, so recording stops at 10 s. The size limit above
            // is 50 × 1024 × 1024 = 52,428,800 bytes.
            int duration = 10;
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);
            // startActivityForResult needs an Activity, so with any other context this tap does
            // nothing.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_VIDEO_CAPTURE);
            }
        }

        if (PanelExtensions.RECOMMEND.equals(tag)) {
            // 推荐商品页面
            EIMConversation conversation = EIMConvManager.getInstance().getConversation();
            String cId = EIMConvManager.getInstance().getCid();
            // Channel comes from the conversation's remote extension and defaults to empty. For
            // example, cid "abc" with no channel gives "...&channel=&cid=abc".
            String channelType = conversation.getRemoteExt("channel", "");
            String route = "saasretail://native?pageName=imRecommendGoods&channel=" + channelType + "&cid=" + cId;
            ERouter.route(context, route);
        }
    }

    /**
     * Runs on a pool thread because the work queries the media store, decodes a video frame and
     * writes a file.
     */
    public static void resolveIntent(LIMActivity activity, Intent data) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveVideoThumbnail(activity, data);
            }
        });
    }

    private static void saveVideoThumbnail(LIMActivity activity, Intent data) {
        try {
            //保存该视频缩略图，判断缓存目录是否存在，不存在就创建缓存目录
            Uri videoUri = data.getData();
            // Queries only the DATA column, which holds the recorded video's path on disk.
            Cursor cursor = PrivacyApi.query(activity.getContentResolver(), videoUri, new String[]{MediaStore.Video.Media.DATA},
                    null, null, null);
            if (cursor == null) {
                return;
            }
            String videoPath = null;
            // Only the first row is used. With no row, no message is sent.
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                videoPath = cursor.getString(columnIndex);
                Bitmap bitmap = VideoUtils.getVideoBitmap(new File(videoPath));
                // getExternalFilesDir returns null when external storage is unavailable, and in
                // that case nothing is sent.
                File cacheDir = AppContext.singleton().getContext().getExternalFilesDir("video_thumbnail_cache");
                if (cacheDir == null) {
                    return;
                }
                if (!cacheDir.exists()) {
                    boolean mkdir = cacheDir.mkdirs();
                    if (!mkdir) {
                        return;
                    }
                }
                // A random UUID file name means repeated sends write separate thumbnail files.
                String thumbnailPath = cacheDir.getAbsolutePath() + File.separator + UUID.randomUUID() + ".jpg";
                try {
                    File thumbnailFile = new File(thumbnailPath);
                    FileOutputStream fos = new FileOutputStream(thumbnailFile);
                    // JPEG quality 45 out of 100 keeps the thumbnail small.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 45, fos);//压缩保存缩略图
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached whether or not the thumbnail write succeeded. The play time is read from
                // the video file itself.
                long showTime = VideoUtils.getPlayTime(new File(videoPath));
                // Sends the original video as a file Uri, together with the thumbnail path and
                // duration.
                activity.getMessageController().sendVideoMessage(Uri.fromFile(new File(videoPath)), thumbnailPath, showTime);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
