/*
 * Request body for adding several phrases in one call, with all texts sent as a single string
 * joined by a separator.
 */
package me.ele.im.base.phrase.requestbody;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class BatchAddPhraseBody extends BasePhraseBody {
    private static final String SPLIT_TAG = "$&$";
    public String contents;

    public BatchAddPhraseBody(Context context) {
        super(context);
        YD_URL = "alsc-im-paas.AlscImPaasExtensionService.batchAddUserText";
        MTOP_URL = "";
    }

    /**
     * Appends each non-empty item, first removing any SPLIT_TAG inside it so the separator only
     * ever marks boundaries between items. A separator follows every index except the last.
     * Example: ["a", "b"] gives "a$&$b", and ["a$&$x"] gives "ax". A null or empty list leaves
     * contents null.
     */
    public static BatchAddPhraseBody createBody (Context context, List<String> contents) {
        BatchAddPhraseBody body = new BatchAddPhraseBody(context);
        if (contents != null && contents.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            int size = contents.size();
            for (int i = 0; i< size; i++) {
                String content = contents.get(i);
                if (TextUtils.isEmpty(content)) continue;
                if (content.indexOf(SPLIT_TAG) != -1) {
                    content = content.replace(SPLIT_TAG,"");
                }
                buffer.append(content);
                if (i < (size-1)) {
                    buffer.append(SPLIT_TAG);
                }
            }
            body.contents = buffer.toString();
        }
        return body;
    }
}
