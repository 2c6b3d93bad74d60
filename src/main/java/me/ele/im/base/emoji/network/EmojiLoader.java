/*
 * Drives the emoji package update through a pluggable ILoadAction in two requests. load first asks
 * for the server's current version. If that version differs from the stored one, the new metadata
 * is held pending in EmojiMananger, and a second request fetches the zip URL, MD5 and item list.
 * The zip is then downloaded and installed on a single background thread. Each path ends in
 * endLoadFlag, which clears the busy flag and notifies all registered listeners of the result.
 */
package me.ele.im.base.emoji.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.im.base.emoji.EmojiCacheData;
import me.ele.im.base.emoji.EmojiMananger;

public class EmojiLoader {

    static final String KEY_EMOJI_ID = "emojiId";            //标签ID
    static final String KEY_EMOJI_COVER_URL = "emojiCoverUrl";  //封面地址
    static final String KEY_EMOJI_VERSION = "emojiVersion";    //版本号
    static final String KEY_EMOJI_MD5 = "defaultEmojiZipMd5Encrypted";           //数据包MD5
    static final String KEY_EMOJI_ZIP_URL = "defaultEmojiZipUrl";        //数据包地址
    static final String KEY_EMOJI_PACKAGE = "emojiPackage";         //数据包数据

    /**
     * CopyOnWriteArrayList lets pushLoadMessage iterate while other threads add or remove
     * listeners.
     */
    private List<IMEmojiloadListener> groupListeners = new CopyOnWriteArrayList<>();

    /**
     * Set from load until endLoadFlag runs; a load call made while it is set does nothing.
     */
    private final AtomicBoolean beLoading = new AtomicBoolean(false);

    private ILoadAction mLoadEmojiInfo;
    private ILoadAction mCheckVersion;

    /**
     * A single worker thread, so zip downloads and installs run one after another and off the
     * caller's thread.
     */
    private final Executor threadExecutor;

    public static EmojiLoader INT() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final EmojiLoader INSTANCE = new EmojiLoader();
    }

    private EmojiLoader() {
        threadExecutor = Utils.SingleThreadExecutor(Utils.newThreadFactory("IM Emoji file load Thread"));
    }

    /**
     * One action serves both steps; the steps differ only by the URL passed in.
     */
    public void setLoadEmojiCallBack(ILoadAction iLoadAction) {
        mCheckVersion = iLoadAction;
        mLoadEmojiInfo = iLoadAction;
    }

    public boolean isLoading() {
        return this.beLoading.get();
    }

    /**
     * Without an action set, listeners get false immediately. The result callbacks run on whatever
     * thread the action uses.
     */
    public void load() {
        if (beLoading.get()) {
            return;
        }
        startLoadFlag();
        if (mCheckVersion == null || mLoadEmojiInfo == null) {
            endLoadFlag(false);
            return;
        }
        String emojiId = EmojiMananger.INT().getEmojiId();
        String url = Utils.buildUrlForEmojiVersion();
        RequestEmojiBody body = RequestEmojiBody.createVersionBody(EmojiMananger.INT().getContext(), emojiId);
        mCheckVersion.doAction(url, body, new EIMEmojiResultCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    endLoadFlag(false);
                    return;
                }
                parseVersionResult(response);
            }

            @Override
            public void onFail(int statusCode, String errString) {
                endLoadFlag(false);
            }
        });

    }

    /**
     * An unchanged version ends successfully without downloading. Otherwise the response's id,
     * cover and version become the pending cache, which LoadEmojiInfo needs and saveEmojiFile
     * later persists.
     */
    private void parseVersionResult(JSONObject rootObject) {
        if (rootObject == null) {
            endLoadFlag(false);
            return;
        }
        try {
            if (!rootObject.containsKey(KEY_EMOJI_VERSION)) {
                endLoadFlag(false);
                return;
            }
            String version = rootObject.getString(KEY_EMOJI_VERSION);
            if (TextUtils.isEmpty(version)) {
                endLoadFlag(false);
                return;
            }
            // Example: a stored "3" and a server "3" end with true; a server "4" goes on to fetch
            // the package data.
            if (version.equals(EmojiMananger.INT().getEmojiVersion())) {
                endLoadFlag(true);
                return;
            }

            String emojiId = rootObject.getString(KEY_EMOJI_ID);
            String eojiCover = rootObject.getString(KEY_EMOJI_COVER_URL);

            EmojiCacheData tem = new EmojiCacheData();
            tem.coverUrl = eojiCover;
            tem.id = emojiId;
            tem.version = version;

            EmojiMananger.INT().setCache(tem);

            LoadEmojiInfo();

        } catch (Exception e) {
            e.printStackTrace();
            endLoadFlag(false);
        }
    }

    private void startLoadFlag() {
        this.beLoading.set(true);
    }

    private void endLoadFlag(boolean loadSuccess) {
        this.beLoading.set(false);
        pushLoadMessage(loadSuccess);
    }

    /**
     * Sends the pending package id rather than the stored one, so the data matches the version
     * just reported.
     */
    private void LoadEmojiInfo() {
        if (mLoadEmojiInfo == null) {
            endLoadFlag(false);
            return;
        }
        if (EmojiMananger.INT().getCacheData() == null) {
            endLoadFlag(false);
            return;
        }
        String emojiId = EmojiMananger.INT().getCacheData().id;
        RequestEmojiBody body = RequestEmojiBody.createVersionBody(EmojiMananger.INT().getContext(), emojiId);
        String url = Utils.buildUrlForEmojiData();

        mLoadEmojiInfo.doAction(url, body, new EIMEmojiResultCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                parseEmojiData(response);
            }

            @Override
            public void onFail(int statusCode, String errString) {
                endLoadFlag(false);
            }
        });
    }

    private void parseEmojiData(JSONObject rootObject) {
        if (rootObject == null) {
            endLoadFlag(false);
            return;
        }
        try {
            // All three keys are required; a missing key ends the load as failed.
            if (!rootObject.containsKey(KEY_EMOJI_MD5) || !rootObject.containsKey(KEY_EMOJI_ZIP_URL) || !rootObject.containsKey(KEY_EMOJI_PACKAGE)) {
                endLoadFlag(false);
                return;
            }
            String temMD5 = rootObject.getString(KEY_EMOJI_MD5);
            String temZipUrl = rootObject.getString(KEY_EMOJI_ZIP_URL);

            JSONArray dataArray = rootObject.getJSONArray(KEY_EMOJI_PACKAGE);

            loadEmojiFile(temZipUrl, temMD5, dataArray);

        } catch (Exception e) {
            e.printStackTrace();
            endLoadFlag(false);
        }

    }

    /**
     * The blocking network and file work runs on the executor. Its result, true only if every
     * install step passed, ends the load.
     */
    private void loadEmojiFile(final String fileUrl, final String md5, final JSONArray jdata) {
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final FileDownLoad tem = new FileDownLoad();
                final boolean result = tem.loadZip(fileUrl, md5, jdata);
                endLoadFlag(result);
            }
        });
    }

    // 消息推送
    private void pushLoadMessage(boolean result) {
        // Runs on the thread that ends the load, which may be the executor thread or the action's
        // callback thread.
        for (IMEmojiloadListener temListener : groupListeners) {
            temListener.loadEnd(result);
        }

    }

    /**
     * synchronized together with the contains check keeps each listener registered once.
     */
    public synchronized void addLoadListener(IMEmojiloadListener listener) {
        if (listener != null && !this.groupListeners.contains(listener)) {
            this.groupListeners.add(listener);
        }
    }

    public synchronized void removeLoadListener(IMEmojiloadListener listener) {
        if (listener != null) {
            this.groupListeners.remove(listener);
        }
    }

}
