/*
 * Central access point for emoji state: after init with a context it holds the recently used
 * store, the emoji metadata disk cache and the icon disk cache, and it offers lookups, span
 * conversion and bitmap access over them. Package metadata (id, cover, version) first arrives as a
 * pending in-memory value through setCache. It is written to SharedPreferences only when
 * saveEmojiFile completes, so the getters read the last fully installed package. Methods that
 * null-check the caches return empty results when init has not run.
 */
package me.ele.im.base.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmojiMananger {

    private Context mContext;
    /**
     * Serves as both the SharedPreferences file name and the key inside that file.
     */
    static final String KEY_EMOJI_CACHE = "key_limoo_emoji_cache";

    private EmoticonStore emojiRecentlyStore;
    private EmojiInfoDishCahce emojiInfoDishCahce;
    private EmojiIconDishCahce emojiIconDishCahce;

    /**
     * Pending metadata from the latest version check; null once persisted or when nothing is
     * pending.
     */
    private EmojiCacheData mCacheData;

    private SharedPreferences mEmojiCacheStore;

    /**
     * The instance is created when INT first touches Holder, and class initialization makes that
     * creation happen exactly once.
     */
    public static class Holder {
        private static final EmojiMananger INSTANCE = new EmojiMananger();
    }

    public static EmojiMananger INT() {
        return Holder.INSTANCE;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
        // The recently used list keeps at most 7 entries.
        emojiRecentlyStore = new EmoticonStore(mContext, 7);
        emojiInfoDishCahce = new EmojiInfoDishCahce(mContext);
        emojiIconDishCahce = new EmojiIconDishCahce(mContext);

        mEmojiCacheStore = mContext.getSharedPreferences(KEY_EMOJI_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * Serializes the pending metadata with toString and stores it asynchronously with apply.
     * mCacheData is cleared only after the write is queued, so an empty string or a missing store
     * leaves it pending. Exceptions are swallowed.
     */
    public void pushCacheToDish() {
        if (mCacheData == null) {
            return;
        }
        try {
            String jsonStr = mCacheData.toString();
            if (mEmojiCacheStore == null || TextUtils.isEmpty(jsonStr)) {
                return;
            }
            mEmojiCacheStore.edit().putString(KEY_EMOJI_CACHE, jsonStr).apply();
            mCacheData = null;
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Returns null when init has not run, when nothing is stored, or when parsing throws.
     */
    public EmojiCacheData getCacheDataFromDish() {
        if (mEmojiCacheStore == null) {
            return null;
        }
        try {
            String tem = mEmojiCacheStore.getString(KEY_EMOJI_CACHE, "");
            if (TextUtils.isEmpty(tem)) {
                return null;
            }
            return EmojiCacheData.parse(tem);
        } catch (Exception e) {
            return null;
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Falls back to "defaultEmoji000" when no metadata is stored or its id is empty; EmojiLoader
     * sends this value in the version request.
     */
    public String getEmojiId() {
        String emojiId = "defaultEmoji000";
        try {
            EmojiCacheData cache = getCacheDataFromDish();
            if (cache != null && !TextUtils.isEmpty(cache.id)) {
                emojiId = cache.id;
            }
        } catch (Exception e) {

        }

        return emojiId;
    }

    public String getEmojiCover() {
        String cover = "";
        try {
            EmojiCacheData cache = getCacheDataFromDish();
            if (cache != null && !TextUtils.isEmpty(cache.coverUrl)) {
                cover = cache.coverUrl;
            }
        } catch (Exception e) {

        }
        return cover;
    }

    /**
     * Returns an empty string when unknown. EmojiLoader compares this value with the server's
     * version, so an empty value never matches a non-empty one and always triggers a download.
     */
    public String getEmojiVersion() {
        String version = "";
        try {
            EmojiCacheData cache = getCacheDataFromDish();
            if (cache != null && !TextUtils.isEmpty(cache.version)) {
                version = cache.version;
            }
        } catch (Exception e) {

        }

        return version;
    }

    public void setCache(EmojiCacheData mCacheData) {
        this.mCacheData = mCacheData;
    }

    public EmojiCacheData getCacheData() {
        return this.mCacheData;
    }

    public List<ChatEmoji> getRecentlyEmoji() {
        if (emojiRecentlyStore == null) {
            return new ArrayList<>();
        }
        return emojiRecentlyStore.get();
    }

    public List<ChatEmoji> getAllEmoji() {
        if (emojiInfoDishCahce == null) {
            return new ArrayList<>();
        }
        return emojiInfoDishCahce.getAllEmoji();
    }

    /**
     * Derived from the stored emoji list, so it becomes true only after a package has been
     * installed.
     */
    public synchronized boolean isHaveData() {
        List<ChatEmoji> tem = getAllEmoji();
        return tem != null && tem.size() > 0;
    }

    public void updateRecentlyEmoji(ChatEmoji chatEmoji) {
        if (emojiRecentlyStore == null) {
            return;
        }
        emojiRecentlyStore.update(chatEmoji);
    }

    /**
     * Without the metadata cache the text comes back unstyled; otherwise bracketed names found in
     * the emoji map become image spans.
     */
    public SpannableString emoticonConvert(Context baseContext, String content) {
        if (emojiInfoDishCahce == null) {
            return new SpannableString(content);
        }
        return EmoticonConverter.getSpannableString(baseContext, content, emojiInfoDishCahce.getEmojiMap());
    }

    // ===========处理文件部分================

    public boolean saveEmojiFile(InputStream in, String md5, JSONArray emojiData) {
        // The order matters: the zip is written, its MD5 is checked, the zip is unpacked, then the
        // emoji list is saved, and the metadata is persisted last. A failure at any step returns
        // false and keeps the previously stored version, so the next load retries.
        if (!emojiIconDishCahce.saveEmojiZipFile(in)) {
            return false;
        }
        if (!emojiIconDishCahce.checkMD5(md5)) {
            return false;
        }
        if (!emojiIconDishCahce.unZipChildFile()) {
            return false;
        }
        if (!emojiInfoDishCahce.saveEmojiDataToDish(emojiData)) {
            return false;
        }
        pushCacheToDish();
        return true;
    }

    /**
     * filePath is the value that the emoji map stores for an emoji name.
     */
    public Bitmap getBitmap(String filePath) {
        return emojiIconDishCahce.getEmojiBitmap(filePath);
    }

    public boolean isHaveIcon(String filePath) {
        return emojiIconDishCahce.isHave(filePath);
    }

}
