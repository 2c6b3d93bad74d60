/*
 * Meets the chat kit's phrase-operation callback with empty methods. Add, update, download,
 * batch-add and delete requests do nothing here, and the passed result callbacks are never
 * invoked, so a caller waiting on them gets no reply.
 */
package me.ele.saas.retail.im.chat.callback;

import android.content.Context;

import me.ele.im.base.phrase.EIMOperatePhraseCallback;
import me.ele.im.base.phrase.EIMPhraseResultCallBack;
import me.ele.im.base.phrase.requestbody.AddPhraseBody;
import me.ele.im.base.phrase.requestbody.BatchAddPhraseBody;
import me.ele.im.base.phrase.requestbody.DeletePhraseBody;
import me.ele.im.base.phrase.requestbody.QueryPhraseBody;
import me.ele.im.base.phrase.requestbody.UpdatePhraseBody;

public class IMOperatePhraseCallback implements EIMOperatePhraseCallback {

    @Override
    public void onAddPhrase(Context context, AddPhraseBody body, EIMPhraseResultCallBack callback) {

    }

    @Override
    public void onUpdatePhrase(Context context, UpdatePhraseBody body, EIMPhraseResultCallBack callback) {

    }

    /**
     * The spelling of this method name follows the interface method it overrides.
     */
    @Override
    public void onDonwLoadPhrase(Context context, QueryPhraseBody body, EIMPhraseResultCallBack callback) {

    }

    @Override
    public void onBatchAddPhrase(Context context, BatchAddPhraseBody body, EIMPhraseResultCallBack callback) {

    }

    @Override
    public void onDeletePhrase(Context context, DeletePhraseBody body, EIMPhraseResultCallBack callback) {

    }
}
