/*
 * Persists the emoji catalog (names, local icon names and ids) in a private app file and rebuilds
 * in-memory lookups from it. Saving serializes each EmojiItemDto with toSaveSting, joins the
 * results with "&&", overwrites the file and reloads at once. Loading splits the file on the same
 * separator and parses each piece back into two structures: a ChatEmoji list and a name-to-icon
 * map. Reads and writes lock on this instance, and getAllEmoji loads lazily while the list is
 * empty.
 */
package me.ele.im.base.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.emoji.network.EmojiItemDto;

public class EmojiInfoDishCahce {
    private static String EMOJI_FILE = "limoo_emoji_data";
    private static String EMOJI_SPLIT = "&&";
    private List<ChatEmoji> allEmojiList = new ArrayList<>();
    /**
     * Stays null until a load from a non-empty file succeeds, so getEmojiMap can return null.
     */
    private Map<String, String> emojiMap;
    private Context mContext;

    public EmojiInfoDishCahce(Context context) {
        mContext = context;
    }

    /**
     * 获取所有的表情列表
     * @return 表情列表
     */
    public List<ChatEmoji> getAllEmoji() {
        // The list starts empty, so the first call loads from disk; while the file is missing or
        // empty, every call tries again.
        if (allEmojiList == null || allEmojiList.size() == 0) {
            initEmojiData();
        }
        return allEmojiList;
    }


    public Map<String, String> getEmojiMap() {
        return emojiMap;
    }

    /**
     * 从本地文件读取表情数据，需要同步
     */
    public void initEmojiData() {
        // saveEmojiDataToDish calls this while already holding the same lock; Java monitors are
        // reentrant, so this does not deadlock.
        synchronized (this) {
            try {
                FileInputStream inputStream = mContext.openFileInput(EMOJI_FILE);
                // openFileInput throws when the file does not exist. The exception is caught
                // below, and the existing list and map are kept.
                if (inputStream == null || inputStream.available() == 0) {
                    return;
                }
                byte[] result = new byte[inputStream.available()];
                inputStream.read(result);
                String jsonString = new String(result, "UTF-8");
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                // The separator must not occur inside a serialized item, or that item would be cut
                // into pieces.
                String[] emojiAry = jsonString.split(EMOJI_SPLIT);
                if (emojiAry == null || emojiAry.length == 0) {
                    return;
                }

                // Fresh collections replace the old ones only after the file proves non-empty.
                // Pieces that parse rejects are skipped, and a repeated name overwrites its map
                // entry but appears twice in the list.
                emojiMap = new HashMap<>();
                allEmojiList = new ArrayList<>();
                for (int i = 0; i < emojiAry.length; i++) {
                    EmojiItemDto emoji = EmojiItemDto.parse(emojiAry[i]);
                    if (emoji != null) {
                        emojiMap.put(emoji.name, emoji.localName);
                        allEmojiList.add(new ChatEmoji(emoji.name, emoji.localName, emoji.itemId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean saveEmojiDataToDish(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return false;
        }
        try {
            List<EmojiItemDto> saveList = new ArrayList<>();
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                Object obj = jsonArray.get(i);
                // Elements that are not JSON objects, or that parse rejects, are skipped. The
                // method still returns true when nothing is kept; in that case the inner save
                // returns early and the old file stays untouched.
                if (obj != null && obj instanceof JSONObject) {
                    EmojiItemDto item = EmojiItemDto.parse((JSONObject) obj);
                    if (item != null) {
                        saveList.add(item);
                    }
                }
            }
            saveEmojiDataToDish(saveList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将表情列表写入本地文件
     * @param list
     */
    public void saveEmojiDataToDish(List<EmojiItemDto> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (this) {
            try {
                //  把原先的文件删除，
                mContext.deleteFile(EMOJI_FILE);
                FileOutputStream fos = mContext.openFileOutput(EMOJI_FILE,
                        Context.MODE_PRIVATE);
                StringBuilder sb = new StringBuilder();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    sb.append(list.get(i).toSaveSting());
                    // The separator goes only between items, never after the last one.
                    if (i < size - 1) {
                        sb.append(EMOJI_SPLIT);
                    }
                }
                fos.write(sb.toString().getBytes("UTF-8"));
                fos.close();
                // Reloading right away keeps the list and map in step with what was just written.
                initEmojiData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 测试数据
     */
    public void saveEmojiDataToDishTest() {
        // Overwrites the real catalog file with a fixed set of 18 sample entries.
        List<EmojiItemDto> list = getTestData();
        saveEmojiDataToDish(list);
    }

    private List<EmojiItemDto> getTestData() {
        List<EmojiItemDto> list = new ArrayList<>();
        list.add(newEmoji(1, "1", "[可爱]"));
        list.add(newEmoji(2, "2", "[笑脸]"));
        list.add(newEmoji(3, "3", "[囧]"));
        list.add(newEmoji(4, "4", "[生气]"));
        list.add(newEmoji(5, "5", "[鬼脸]"));
        list.add(newEmoji(6, "6", "[花心]"));
        list.add(newEmoji(7, "7", "[害怕]"));
        list.add(newEmoji(8, "8", "[流汗]"));
        list.add(newEmoji(9, "9", "[尴尬]"));
        list.add(newEmoji(10, "10", "[哼哼]"));
        list.add(newEmoji(11, "11", "[忧郁]"));
        list.add(newEmoji(12, "12", "[呲牙]"));
        list.add(newEmoji(13, "13", "[媚眼]"));
        list.add(newEmoji(14, "14", "[累]"));
        list.add(newEmoji(15, "15", "[苦逼]"));
        list.add(newEmoji(16, "16", "[瞌睡]"));
        list.add(newEmoji(17, "17", "[哎呀]"));
        list.add(newEmoji(18, "18", "[刺瞎]"));
        return list;
    }

    /**
     * The parameter named version is stored as localName, so the sample entry with id 3 maps its
     * name to icon name "3".
     */
    private EmojiItemDto newEmoji(int id, String version, String name) {
        EmojiItemDto item = new EmojiItemDto();
        item.itemId = id;
        item.localName = version;
        item.name = name;
        return item;
    }
}
