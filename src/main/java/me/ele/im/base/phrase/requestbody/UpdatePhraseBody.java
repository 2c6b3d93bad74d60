/*
 * Request body for replacing the text of an existing phrase. On top of the shared client fields
 * from the base constructor, createBody sets the new content and the contentId that identifies the
 * phrase.
 */
package me.ele.im.base.phrase.requestbody;

import android.content.Context;

public class UpdatePhraseBody extends BasePhraseBody {

    public String content;
    public long contentId;

    public UpdatePhraseBody(Context context) {
        super(context);
        YD_URL = "alsc-im-paas.AlscImPaasExtensionService.updateUserText";
        MTOP_URL = "";
    }

    public static UpdatePhraseBody createBody (Context context, String content, long contentId) {
        UpdatePhraseBody body = new UpdatePhraseBody(context);
        body.content = content;
        body.contentId = contentId;
        return body;
    }
}
