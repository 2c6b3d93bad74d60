/*
 * Keeps custom phrases in private SharedPreferences as one JSON object string under a single key,
 * mapping each phrase id, as text, to its message. Each write reads the whole object, changes one
 * entry and saves it with apply, which writes asynchronously. Reads return at most maxCount
 * phrases.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.ele.im.base.phrase.Phrase;

import org.json.JSONObject;

class PhraseStore {

    private static final String NAME = "me.ele.im.phrases";
    private static final String KEY_PHRASES = "phrases";

    private final SharedPreferences store;

    /**
     * Cap on how many phrases get and getZeroKey return; with 0 both return empty lists even when
     * phrases are stored.
     */
    private final int maxCount;

    PhraseStore(Context context , int maxCount) {
        this.store = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        this.maxCount = maxCount;
    }

    void update(Phrase phrase) {
        try {
            JSONObject root = getInternal();
            // An entry with the same id is overwritten, so each id keeps a single message.
            root.put(String.valueOf(phrase.id), phrase.message);
            store.edit().putString(KEY_PHRASES, root.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void delete(Phrase phrase) {
        JSONObject root = getInternal();
        String key = String.valueOf(phrase.id);
        if (root.has(key)) {
            root.remove(key);
            store.edit().putString(KEY_PHRASES, root.toString()).apply();
        }
    }

    List<Phrase> get() {
        List<Phrase> result = new ArrayList<>();
        JSONObject root = getInternal();
        // Entries whose key is not a number are skipped. After the cap, only the first maxCount
        // entries in key iteration order remain.
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                result.add(new Phrase(Long.parseLong(key), root.getString(key),true));
            } catch (Exception e) {
                // ignore
            }
        }
        int size = result.size();
        if(size > maxCount){
            //取前几个
            result = result.subList(0, maxCount);
        }
        return result;
    }

    /**
     * Same walk as get, but every phrase gets id 0 instead of its stored key, so non-numeric keys
     * are kept here rather than skipped.
     */
    List<Phrase> getZeroKey() {
        List<Phrase> result = new ArrayList<>();
        JSONObject root = getInternal();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                result.add(new Phrase(0, root.getString(key),true));
            } catch (Exception e) {
                // ignore
            }
        }
        int size = result.size();
        if(size > maxCount){
            //取前几个
            result = result.subList(0, maxCount);
        }
        return result;
    }

    private JSONObject getInternal() {
        JSONObject root;
        // Any exception while reading or parsing the stored string gives an empty object, which
        // callers treat as no phrases.
        try {
            String temp = store.getString(KEY_PHRASES, null);
            root = new JSONObject(temp);
        } catch (Exception e) {
            root = new JSONObject();
        }
        return root;
    }

}
