/*
 * Request body for deleting one phrase by its contentId. createBody sets the id after the base
 * constructor has filled the shared client fields and the delete URL has been set.
 */
package me.ele.im.base.phrase.requestbody;

import android.content.Context;

public class DeletePhraseBody extends BasePhraseBody {
    public long contentId;

    public DeletePhraseBody(Context context) {
        super(context);
        YD_URL = "alsc-im-paas.AlscImPaasExtensionService.deleteUserText";
        MTOP_URL = "";
    }

    public static DeletePhraseBody createBody (Context context, long contentId) {
        DeletePhraseBody body = new DeletePhraseBody(context);
        body.contentId = contentId;
        return body;
    }
}
