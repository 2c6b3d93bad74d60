/*
 * Declares the phrase operations a host must supply. Each method receives a Context, a request
 * body built by the matching requestbody class, and an EIMPhraseResultCallBack through which the
 * outcome is reported.
 */
package me.ele.im.base.phrase;

import android.content.Context;

import me.ele.im.base.phrase.requestbody.AddPhraseBody;
import me.ele.im.base.phrase.requestbody.BatchAddPhraseBody;
import me.ele.im.base.phrase.requestbody.DeletePhraseBody;
import me.ele.im.base.phrase.requestbody.QueryPhraseBody;
import me.ele.im.base.phrase.requestbody.UpdatePhraseBody;

/**
 * 常用语的新增、删除、修改、查询与批量新增操作
 */
public interface EIMOperatePhraseCallback {
    void onAddPhrase(Context context, AddPhraseBody body, EIMPhraseResultCallBack callBack);
    void onDeletePhrase(Context context, DeletePhraseBody body, EIMPhraseResultCallBack callBack);
    void onUpdatePhrase(Context context, UpdatePhraseBody body, EIMPhraseResultCallBack callBack);
    /**
     * Fetching the phrase list takes a QueryPhraseBody, the only phrase body whose MTOP_URL is
     * non-empty.
     */
    void onDonwLoadPhrase(Context context, QueryPhraseBody body, EIMPhraseResultCallBack callBack);
    void onBatchAddPhrase(Context context, BatchAddPhraseBody body, EIMPhraseResultCallBack callBack);
}
