/*
 * Holds groups of flagged words and returns the prompt of the first group, in insertion order,
 * whose words occur as substrings of a text. A single shared instance is reached through
 * getInstance.
 */
package me.ele.im.limoo.danger;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LIMDangerManager {

    private List<DangerWordGroup> mlist = new ArrayList<>();

    public static LIMDangerManager getInstance() {
        return LIMDangerManager.Holder.INSTANCE;
    }

    public static class Holder {
        private static final LIMDangerManager INSTANCE = new LIMDangerManager();
    }

    public void clear() {
        mlist.clear();
    }

    public void addDangerWord(DangerWordGroup group) {
        mlist.add(group);
    }

    /**
     * Returns "" for empty content or an empty list, and null when nothing matches. A matching
     * group with an empty Prompt does not end the search, so a later match can still supply the
     * result.
     */
    public String getPrompt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        if (mlist == null || mlist.size() == 0) {
            return "";
        }

        String prompt = null;
        for (DangerWordGroup group : mlist) {
            if (group == null || group.words == null || group.words.size() == 0) {
                continue;
            }
            for (String word : group.words) {
                if (!TextUtils.isEmpty(word)) {
                    if (content.contains(word)) {
                        prompt = group.Prompt;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(prompt)) {
                break;
            }
        }
        return prompt;
    }


}
