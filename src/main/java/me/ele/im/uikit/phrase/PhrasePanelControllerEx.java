/*
 * Drives the quick-phrase panel. setup reads the fixed phrases and the custom-phrase limit from
 * the launching Intent and builds the panel. It fills the panel at once with locally cached custom
 * phrases, but only while the UISP upload flag is unset, followed by the fixed ones. It then asks
 * the callback to download the user's phrase list, merges a usable reply into the shared
 * PhraseDataMananger and refreshes the panel. It then tries to batch-upload locally stored
 * phrases; a successful upload replaces the shared data and sets the flag, so later setups skip
 * the local cache. Panel clicks go to the send and edit listeners, and the UT methods report click
 * and exposure events.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.material.EIMMaterialLoader;
import me.ele.im.base.phrase.EIMOperatePhraseCallback;
import me.ele.im.base.phrase.EIMPhraseResultCallBack;
import me.ele.im.base.phrase.Phrase;
import me.ele.im.base.phrase.requestbody.BasePhraseBody;
import me.ele.im.base.phrase.requestbody.BatchAddPhraseBody;
import me.ele.im.base.phrase.requestbody.QueryPhraseBody;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.limoo.utils.ClickUtils;
import me.ele.im.uikit.db.UISP;

public class PhrasePanelControllerEx implements IPhrasePanelController, PhrasePanel.Listener {
    private PhrasePanel phrasePanel;
    private final OnSendPhraseListener listener;
    private OnEditPhraseListener editListener;
    private EIMOperatePhraseCallback phraseCallback;
    /**
     * Null until setup; built from the Intent there, and appended after the custom phrases in
     * every list this class hands to the panel.
     */
    private List<Phrase> fixedPhrases;
    /**
     * Taken from the Intent and 0 when the extra is absent; passed to PhraseStore as the cap on
     * how many phrases it returns.
     */
    private int maxCount;
    private PhraseStore phraseStore;
    private Context mContext;

    public PhrasePanelControllerEx(OnSendPhraseListener listener,
                                   OnEditPhraseListener editListener,
                                   EIMOperatePhraseCallback phraseCallback) {
        this.listener = listener;
        this.editListener = editListener;
        this.phraseCallback = phraseCallback;
    }

    @Override
    public void setup(Context context, Intent intent, EIMMaterialLoader materialLoader) {
        // Makes setup run once per controller, so the panel, store and fixed list are not rebuilt
        // by a second call.
        if (phrasePanel != null) {
            return;
        }
        mContext = context;
        fixedPhrases = new ArrayList<>();

        ArrayList<String> rawFix = intent.getStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES");
        if (rawFix != null) {
            for (String it : rawFix) {
                // Fixed phrases get id 0 and false for the third flag, while phrases parsed from
                // server replies get their own id and true.
                fixedPhrases.add(new Phrase(0, it, false));
            }
        }
        maxCount = intent.getIntExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", 0);
        phraseStore = new PhraseStore(context, maxCount);
        phrasePanel = new PhrasePanel(context);
        phrasePanel.setListener(this);

        List<Phrase> allPhrases = new ArrayList<>();
        // Before any successful upload, the stored phrases are shown right away with id 0 and also
        // seed the shared data that later refreshes read.
        if (!UISP.isUpLoad()) {
            List<Phrase> cacheList = phraseStore.getZeroKey();
            allPhrases.addAll(cacheList);
            PhraseDataMananger.INT().addData(cacheList);
        }
        allPhrases.addAll(fixedPhrases);
        phrasePanel.setPhrases(allPhrases);

        //更新常用语管理的内容
        if (phraseCallback != null) {
            QueryPhraseBody body = QueryPhraseBody.createBody(context);
            // The reply arrives in loadResultCallBack; its onFail is empty, so on failure the
            // panel keeps what setup placed there.
            phraseCallback.onDonwLoadPhrase(context, body, loadResultCallBack);
        }
    }

    @Override
    public ArrayList<String> getFixPhrase() {
        // Returns null before setup, otherwise the fixed messages in the order the Intent gave
        // them.
        if (fixedPhrases == null) {
            return null;
        }
        ArrayList<String> rawFix = new ArrayList<>();
        for (Phrase it : fixedPhrases) {
            rawFix.add(it.message);
        }
        return rawFix;
    }

    /**
     * Handles the download reply. A missing, non-array or empty userTextList still leads to the
     * local upload attempt. Items whose parsed id is -1 or whose message is empty are skipped.
     * Valid items are added to the shared data rather than replacing it, then the panel refreshes
     * and the upload is attempted. An exception in the loop, for example an item that is not a
     * JSONObject, skips both the refresh and the upload.
     */
    private EIMPhraseResultCallBack loadResultCallBack = new EIMPhraseResultCallBack() {
        @Override
        public void onSuccess(Object data) {
            JSONObject result = BasePhraseBody.parseJSON(data);
            if (result == null) {
                return;
            }
            if (!result.containsKey("userTextList")) {
                upLoadLocal(mContext);
                return;
            }
            Object resultObject = result.get("userTextList");
            if (resultObject == null || !(resultObject instanceof JSONArray)) {
                upLoadLocal(mContext);
                return;
            }
            JSONArray dataArray = (JSONArray) resultObject;
            if (dataArray == null || dataArray.size() == 0) {
                upLoadLocal(mContext);
                return;
            }
            try {
                List<Phrase> phrases = new ArrayList<>();
                int size = dataArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject item = (JSONObject) dataArray.get(i);
                    long id = BasePhraseBody.parseLongFromJSON(item);
                    String message = BasePhraseBody.parseStringFromJSON(item);
                    if (id == -1 || TextUtils.isEmpty(message)) {
                        continue;
                    }
                    Phrase phrase = new Phrase(id, message, true);
                    phrases.add(phrase);
                }
                //更新数据
                PhraseDataMananger.INT().addData(phrases);
                refreshList();
                upLoadLocal(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        @Override
        public void onFail(int errorCode, String message) {
        }
    };

    /**
     * Does nothing without a callback, once the upload flag is set, or when the store has no
     * non-empty message; otherwise sends all stored messages in one batch.
     */
    private void upLoadLocal(Context context) {
        if (phraseCallback == null) {
            return;
        }
        if (!UISP.isUpLoad()) {
            List<String> datas = getLocalPhrase();
            if (datas == null || datas.size() == 0) {
                return;
            }
            batchAddPhrase(context, datas);
        }
    }

    private void batchAddPhrase(Context context, List<String> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (phraseCallback == null) {
            return;
        }
        BatchAddPhraseBody body = BatchAddPhraseBody.createBody(context, datas);
        // The contents array is parsed like the download list, but resetData replaces the shared
        // data, so the id-0 entries seeded in setup give way to the returned phrases. The flag is
        // set only after this parse finishes; an empty contents array, an exception or onFail
        // leaves it unset, so the next download reply tries the upload again.
        phraseCallback.onBatchAddPhrase(context, body, new EIMPhraseResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                JSONObject result = BasePhraseBody.parseJSON(data);
                if (result == null) {
                    return;
                }
                if (!result.containsKey("contents")) {
                    return;
                }
                Object resultObject = result.get("contents");
                if (resultObject == null || !(resultObject instanceof JSONArray)) {
                    return;
                }
                JSONArray dataArray = (JSONArray) resultObject;
                if (dataArray == null || dataArray.size() == 0) {
                    return;
                }
                try {
                    List<Phrase> phrases = new ArrayList<>();
                    int size = dataArray.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject item = (JSONObject) dataArray.get(i);
                        long id = BasePhraseBody.parseLongFromJSON(item);
                        String message = BasePhraseBody.parseStringFromJSON(item);
                        if (id == -1 || TextUtils.isEmpty(message)) {
                            continue;
                        }
                        Phrase phrase = new Phrase(id, message, true);
                        phrases.add(phrase);
                    }
                    //更新数据
                    PhraseDataMananger.INT().resetData(phrases);
                    refreshList();
                    UISP.setUpLoadPhrase(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
            }
        });
    }

    /**
     * Posts the rebuild to the panel's view so it runs on the UI thread, whatever thread the
     * callback arrived on. The list is the shared custom phrases followed by the fixed ones, and
     * the panel receives the result of cloneList rather than newList itself.
     */
    private void refreshList() {
        if (phrasePanel == null) {
            return;
        }
        phrasePanel.post(new Runnable() {
            @Override
            public void run() {
                List<Phrase> newList = new ArrayList<>();
                newList.addAll(PhraseDataMananger.INT().get());
                newList.addAll(fixedPhrases);
                phrasePanel.setPhrases(PhraseDataMananger.cloneList(newList));
                phrasePanel.showFirstLine();
            }
        });
    }

    /**
     * Uses get, so stored ids are kept and the maxCount cap applies; null entries and empty
     * messages are dropped, and the result is an empty list, never null.
     */
    private List<String> getLocalPhrase() {
        List<Phrase> localDatas = phraseStore.get();
        List<String> datas = new ArrayList<>();
        if (localDatas == null || localDatas.size() == 0) {
            return datas;
        }
        for (Phrase phrase : localDatas) {
            if (phrase == null || TextUtils.isEmpty(phrase.message)) {
                continue;
            }
            datas.add(phrase.message);
        }
        return datas;
    }

    @Override
    public void onPhraseUpdated(Phrase phrase) {

    }

    @Override
    public void onPhraseDeleted(Phrase phrase) {

    }

    @Override
    public void refreshPhrase() {
        // Same rebuild as refreshList but with no null check on the panel, so it must only be
        // called after setup.
        phrasePanel.post(new Runnable() {
            @Override
            public void run() {
                List<Phrase> newList = new ArrayList<>();
                newList.addAll(PhraseDataMananger.INT().get());
                newList.addAll(fixedPhrases);
                phrasePanel.setPhrases(PhraseDataMananger.cloneList(newList));
                phrasePanel.showFirstLine();
            }
        });
    }

    @Override
    public void attach(FrameLayout parent) {
        if (phrasePanel != null) {
            phrasePanel.attachToParent(parent);
        }
    }

    public void detach() {
        if (phrasePanel != null) {
            phrasePanel.detachFromParent();
        }
    }

    @Override
    public void onPhraseClick(String message, int position) {
        // When ClickUtils disallows the click, nothing is sent and only a log line is written.
        if (ClickUtils.isAllowClick()) {
            listener.onSendPhrase(message, position);
        } else {
            EIMLogUtil.i("limoo", "[onPhraseClick] too quickly");
        }
    }

    @Override
    public void onEditPhraseClick() {
        if (editListener != null) {
            editListener.onEditPhrase();
        }
    }

    public void requestLayout() {
        // Expects setup to have run, since phrasePanel is null before that.
        phrasePanel.requestLayout();
    }

    @Override
    public void UTClickEditPhrases() {
        Map<String, String> cidData = EIMUTManager.getCurCidDataMap();
        // Each tracking call passes the panel as the view, the current cid map from EIMUTManager,
        // and three literals joined by dots into one identifier string.
        EIMUTManager.getInstance().trackClickEvent(phrasePanel, "IM", "Click_IM_Edit_Phrase", String.format("%s.%s.%s", "bx24059", "cx81731", "dx76611"), cidData);
    }

    @Override
    public void UTExposureEditPhrases() {
        Map<String, String> cidData = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackExposureView(phrasePanel, "IM", "Exposure_IM_Edit_Phrase", String.format("%s.%s.%s", "bx24059", "cx94131", "1"), cidData);
    }

    @Override
    public void UTExposurePhrases() {
        Map<String, String> cidData = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackExposureView(phrasePanel, "IM", "Exposure_IM_Phrase", String.format("%s.%s.%s", "bx24059", "cx81731", "dx76435"), cidData);
    }
}
