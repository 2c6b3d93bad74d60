/*
 * Builds one PhrasePanel and feeds it phrases. setup reads Intent extras and creates a PhraseStore
 * for custom phrases. It loads fixed phrases from the network when a switch is on and a loader is
 * given, and otherwise from the Intent. updateData joins the stored phrases and the fixed ones and
 * hands the result to the panel. Panel callbacks send rate-limited taps to OnSendPhraseListener
 * and apply edits and deletes to the store before redrawing. refreshPhrase and requestLayout
 * depend on setup having run first.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.material.EIMMaterialCallBack;
import me.ele.im.base.material.EIMMaterialLoader;
import me.ele.im.base.material.MaterialData;
import me.ele.im.base.material.RequestMaterialBody;
import me.ele.im.base.phrase.Phrase;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.limoo.utils.ClickUtils;

public class PhrasePanelController implements IPhrasePanelController, PhrasePanel.Listener {

    private PhrasePanel phrasePanel;
    private int maxCount;
    private final OnSendPhraseListener listener;
    private OnEditPhraseListener editListener;
    private PhraseStore phraseStore;

    /**
     * Replaced whenever a load finishes; until then it stays empty.
     */
    private List<Phrase> fixedPhrases = new ArrayList<>();

    public PhrasePanelController(OnSendPhraseListener l, OnEditPhraseListener editListener) {
        listener = l;
        this.editListener = editListener;
    }

    @Override
    public void setup(final Context context, Intent intent, EIMMaterialLoader eimMaterialLoader) {
        // Only the first setup call runs; later calls return while a panel already exists.
        if (phrasePanel != null) {
            return;
        }
        // A missing count extra gives 0, which is passed to the PhraseStore.
        maxCount = intent.getIntExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", 0);
        phraseStore = new PhraseStore(context, maxCount);
        phrasePanel = new PhrasePanel(context);
        phrasePanel.setListener(this);

        String conversationId = intent.getStringExtra("me.ele.im.extra.CONVERSATION_ID");
        // On network success with no usable phrases, and on failure, the phrases fall back to the
        // Intent's list. Each path then redraws the panel.
        if (isUsedNetData() && eimMaterialLoader != null) {
            String sceneName = intent.getStringExtra("me.ele.im.extra.SCENE");
            RequestMaterialBody body = RequestMaterialBody.createBody(context,
                    "USEFUL_TEXT",
                    intent.getStringExtra("me.ele.im.extra.INDUSTRY_TYPE"),
                    sceneName, conversationId);
            eimMaterialLoader.load("mtop.alsc.impaas.queryMaterialListWithRule", body, new EIMMaterialCallBack() {
                @Override
                public void onSuccess(List<JSONObject> materialDatas) {
                    fixedPhrases = parseDataFromJSON(materialDatas);
                    if (fixedPhrases == null || fixedPhrases.size() == 0) {
                        fixedPhrases = getLocalData(intent);
                    }
                    updateData();
                }

                @Override
                public void onFail(int error, String msg) {
                    fixedPhrases = getLocalData(intent);
                    updateData();
                }
            });
        } else {

            fixedPhrases = getLocalData(intent);
            updateData();
        }
    }

    @Override
    public ArrayList<String> getFixPhrase() {
        if (fixedPhrases == null) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        for (Phrase phrase : fixedPhrases) {
            strings.add(phrase.message);
        }
        return strings;
    }

    /**
     * Each non-null object is turned back into JSON and parsed as MaterialData. Only entries with
     * non-empty data that pass isPhrase are kept, each as a non-editable Phrase with id 0.
     */
    private List<Phrase> parseDataFromJSON(List<JSONObject> materialDatas) {
        List<Phrase> phrases = new ArrayList();
        if (materialDatas == null || materialDatas.size() == 0) {
            return phrases;
        }
        for (JSONObject jo : materialDatas) {
            if (jo == null) {
                continue;
            }
            MaterialData materialData = MaterialData.parse(jo.toJSONString());
            if (materialData == null || TextUtils.isEmpty(materialData.data) || !materialData.isPhrase()) {
                continue;
            }
            Phrase phrase = new Phrase(0, materialData.data, false);
            phrases.add(phrase);
        }
        return phrases;
    }

    /**
     * Example: ["a", "b"] becomes two non-editable phrases with id 0. Null strings are kept as
     * they are.
     */
    private List<Phrase> parseDataFromList(List<String> msg) {
        List<Phrase> phrases = new ArrayList();
        if (msg == null || msg.size() <= 0) {
            return phrases;
        }
        Iterator itr = msg.iterator();
        while (itr.hasNext()) {
            String data = (String) itr.next();
            Phrase phrase = new Phrase(0, data, false);
            phrases.add(phrase);
        }
        return phrases;
    }

    /**
     * A missing extra reaches parseDataFromList as null and yields an empty list.
     */
    private List<Phrase> getLocalData(Intent intent) {
        if (intent == null) {
            return new ArrayList<>();
        }
        ArrayList<String> localDatas = intent.getStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES");
        return parseDataFromList(localDatas);

    }

    public ArrayList<String> getFixedPhrase() {
        if (fixedPhrases == null || fixedPhrases.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<String> contents = new ArrayList<>();
        for (Phrase p : fixedPhrases) {
            if (p == null || TextUtils.isEmpty(p.message)) {
                continue;
            }
            contents.add(p.message);
        }
        return contents;
    }

    private boolean isUsedNetData() {
        return LimooSwitchManager.getInstance().getSwitchValue("fix_phrase_switch");
    }

    public void refreshPhrase() {
        updateData();
    }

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

    /**
     * Stored custom phrases come first, then fixed ones. Example: 2 stored and 3 fixed give rows
     * 0–1 custom and 2–4 fixed, and onSendPhrase receives that combined row index. A fresh list is
     * built on each call.
     */
    private void updateData() {
        List<Phrase> data = new ArrayList<>();
        data.addAll(phraseStore.get());
        data.addAll(fixedPhrases);
        phrasePanel.setPhrases(data);
    }

    @Override
    public void onPhraseClick(String phrase, int index) {
        // Taps that ClickUtils marks as too fast are only logged, not sent.
        if (ClickUtils.isAllowClick()) {
            listener.onSendPhrase(phrase, index);
        } else {
            EIMLogUtil.i("limoo", "[onPhraseClick] too quickly");
        }
    }

    @Override
    public void onPhraseUpdated(Phrase phrase) {
        // The store is changed first so the rebuilt list includes the edit.
        phraseStore.update(phrase);
        updateData();
    }

    @Override
    public void onPhraseDeleted(Phrase phrase) {
        phraseStore.delete(phrase);
        updateData();
    }

    @Override
    public void onEditPhraseClick() {
        if (editListener != null) {
            editListener.onEditPhrase();
        }
    }

    public void requestLayout() {
        phrasePanel.requestLayout();
    }

    @Override
    public void UTExposurePhrases() {
        Map<String, String> pageProperties = EIMUTManager.getCurCidDataMap();
        // Reports the panel view as shown, with the current page properties and a fixed
        // identifier.
        EIMUTManager.getInstance().trackExposureView(phrasePanel,
                "IM",
                "Exposure_IM_Phrase",
                String.format("%s.%s.%s",
                        "bx24059",
                        "cx81731",
                        "dx76435"),
                pageProperties);
    }

    @Override
    public void UTClickEditPhrases() {
        Map<String, String> pageProperties = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackClickEvent(phrasePanel,
                "IM",
                "Click_IM_Edit_Phrase",
                String.format("%s.%s.%s",
                        "bx24059",
                        "cx81731",
                        "dx76611"),
                pageProperties);
    }

    @Override
    public void UTExposureEditPhrases() {
        Map<String, String> pageProperties = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackExposureView(phrasePanel,
                "IM",
                "Exposure_IM_Edit_Phrase",
                String.format("%s.%s.%s",
                        "bx24059",
                        "cx94131",
                        "1"),
                pageProperties);
    }

}
