/*
 * Request body for fetching the user's phrases. It carries only the shared client fields and,
 * unlike the other phrase bodies, also sets an mTOP URL.
 */
package me.ele.im.base.phrase.requestbody;

import android.content.Context;

public class QueryPhraseBody extends BasePhraseBody {

    public QueryPhraseBody(Context context) {
        super(context);
        YD_URL = "alsc-im-paas.AlscImPaasExtensionService.queryUserText";
        MTOP_URL = "mtop.alsc.impaas.queryUserText";
    }

    public static QueryPhraseBody createBody (Context context) {
        return new QueryPhraseBody(context);
    }
}
