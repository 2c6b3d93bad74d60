/*
 * Request body for adding one phrase. The base constructor fills the shared client fields, then
 * the cloud engine URL is set and MTOP_URL is left empty; createBody attaches the text.
 */
package me.ele.im.base.phrase.requestbody;

import android.content.Context;

public class AddPhraseBody extends BasePhraseBody {

    public String content;

    public AddPhraseBody(Context context) {
        super(context);
        YD_URL = "alsc-im-paas.AlscImPaasExtensionService.addUserText";
        MTOP_URL = "";
    }

    public static AddPhraseBody createBody(Context context, String content) {
        AddPhraseBody body = new AddPhraseBody(context);
        body.content = content;
        return body;
    }
}
