/*
 * Lets the user view and manage locally stored custom chat phrases alongside fixed default phrases
 * passed in the launching Intent. onCreate reads the custom-phrase limit and the fixed phrases
 * from the Intent, builds a PhraseStore capped by that limit, and fills a RecyclerView with stored
 * phrases followed by fixed ones. Adding goes through checkCount and AddPhraseDialog, while
 * editing and deleting come from each editable row's popup menu. Every change writes to
 * phraseStore and then calls refreshData to rebuild the list. Clicks and exposures are reported
 * through UTEditPhrase, and every exit path returns RESULT_OK with an empty Intent.
 */
package me.ele.im.uikit.phrase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.phrase.Phrase;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;

public class EditPhraseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for an ArrayList of strings that become the read-only fixed phrases.
     */
    public static final String DEFAULT_FIXED_PHRASES = "default_fixed_phrase";
    /**
     * View types returned by getItemViewType and handled in onCreateViewHolder; TYPE_PHRASE_ADD is
     * produced only for positions past the phrase list.
     */
    private static final int TYPE_PHRASE = 0;
    private static final int TYPE_PHRASE_EDITABLE = 1;
    private static final int TYPE_PHRASE_ADD = 2;

    private PhraseStore phraseStore;
    private PhrasesAdapter mPhrasesAdapter;
    private List<Phrase> fixedPhrases = new ArrayList<>();
    /**
     * Upper bound on stored custom phrases; it stays 0 when the Intent lacks the count extra, and
     * then checkCount never allows an add.
     */
    private int mMaxCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_edit_phrase);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.phrases_list);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMaxCount = getIntent().getIntExtra("me.ele.im.extra.CUSTOM_PHRASES_COUNT", 0);
        phraseStore = new PhraseStore(this, mMaxCount);
        ArrayList<String> defFixedPhraseStrs = getIntent().getStringArrayListExtra(DEFAULT_FIXED_PHRASES);
        if (defFixedPhraseStrs != null) {
            for (String phrase : defFixedPhraseStrs) {
                // Each fixed phrase gets id 0 and editable false, so getItemViewType renders it as
                // a plain TYPE_PHRASE row without the edit and delete menu.
                fixedPhrases.add(new Phrase(0, phrase, false));
            }
        }
        List<Phrase> phrases = getAllPhrases();
        mPhrasesAdapter = new PhrasesAdapter();
        // The adapter is filled before it is attached, so the first layout already shows both
        // stored and fixed phrases.
        mPhrasesAdapter.setData(phrases);
        recyclerView.setAdapter(mPhrasesAdapter);
        View view = findViewById(R.id.tv_add);
        view.setOnClickListener(this);
        UTEditPhrase(view, "dx94251", "Exposure_IM_Edit_Phrase_Add", false);
        findViewById(R.id.tv_left_back).setOnClickListener(this);
        UTEditPhrase(view, "dx94227", "Exposure_IM_Edit_Phrase_Back", false);
        findViewById(R.id.tv_complete).setOnClickListener(this);
        UTEditPhrase(view, "dx94235", "Exposure_IM_Edit_Phrase_Complete", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add) {
            // checkCount rereads the store on each click, so the limit reflects deletions made on
            // this screen.
            if (checkCount()) {
                showDialog(null);
            } else {
                Toast.makeText(this, "最多只能添加" + mMaxCount + "条常用语", Toast.LENGTH_SHORT).show();
            }
            UTEditPhrase(v, "dx94251", "Click_IM_Edit_Phrase_Add", true);
        } else if (id == R.id.tv_left_back || id == R.id.tv_complete) {
            if (id == R.id.tv_left_back) {
                UTEditPhrase(v, "dx94227", "Click_IM_Edit_Phrase_Back", true);
            } else {
                UTEditPhrase(v, "dx94235", "Click_IM_Edit_Phrase_Complete", true);
            }
            // Back and complete both finish with RESULT_OK and an empty Intent, so the caller
            // receives no phrase data in the result.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Allows an add only while the stored count is below mMaxCount; a missing store or a null or
     * empty list counts as 0. For example, with mMaxCount 5 and five stored phrases, 5 < 5 is
     * false and onClick shows the limit toast instead of the dialog.
     */
    private boolean checkCount() {
        if (phraseStore == null) {
            return false;
        }
        List<Phrase> phrases = phraseStore.get();
        int count = 0;
        if (phrases != null && !phrases.isEmpty()) {
            count = phrases.size();
        }
        return count < mMaxCount;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the back and complete buttons and returns true so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stored custom phrases come first and fixed phrases are appended after them, so fixed ones
     * always sit at the bottom of the list.
     */
    private List<Phrase> getAllPhrases() {
        List<Phrase> phrases = new ArrayList<>();
        phrases.addAll(phraseStore.get());
        phrases.addAll(fixedPhrases);
        return phrases;
    }

    /**
     * Rebuilds the whole list from the store rather than patching single rows, so it must run
     * after each store change; notifyDataSetChanged redraws every row.
     */
    private void refreshData() {
        List<Phrase> phrases = getAllPhrases();
        if (mPhrasesAdapter == null) {
            mPhrasesAdapter = new PhrasesAdapter();
        }
        mPhrasesAdapter.setData(phrases);
        mPhrasesAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before deleting; only the positive button touches the store, and the
     * exposure event is tracked as soon as the dialog is shown.
     */
    private void showAlterMessage(final View view, final Phrase phrase) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除该常用语吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UTEditPhrase(view, "dx94283_2", "Click_IM_Edit_Phrase_Del_Cancel", true);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phraseStore.delete(phrase);
                        refreshData();
                        UTEditPhrase(view, "dx94283_1", "Click_IM_Edit_Phrase_Del_OK", true);
                    }
                })
                .show();
        UTEditPhrase(view, "dx94283", "Exposure_IM_Edit_Phrase_Del_Alter", false);
    }

    /**
     * Opens AddPhraseDialog empty for a new phrase or prefilled for editing; in both cases the
     * returned phrase is passed to phraseStore.update, with no separate add path here.
     */
    private void showDialog(final Phrase phrase) {
        AddPhraseDialog dialog = new AddPhraseDialog(this);
        if (phrase != null) {
            dialog.setPhrase(phrase);
        }
        dialog.setOnPhraseUpdatedListener(new AddPhraseDialog.OnPhraseUpdatedListener() {
            @Override
            public void onPhraseUpdated(Phrase p) {
                if (phraseStore != null) {
                    phraseStore.update(p);
                }
                refreshData();
            }
        });
        dialog.show();
    }

    /**
     * Renders a flat list of phrases, taking each row's type from the phrase's editable flag.
     */
    class PhrasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Phrase> mPhrases;
        private boolean addMore = false;

        public PhrasesAdapter() {
            mPhrases = new ArrayList<>();
        }

        /**
         * Takes the given list by reference rather than copying it; on null or empty input the
         * adapter keeps its own list, now cleared, so the item count drops to 0.
         */
        public void setData(List<Phrase> Phrases) {
            mPhrases.clear();
            if (Phrases != null && !Phrases.isEmpty()) {
                mPhrases = Phrases;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_PHRASE_ADD:
                    return PhrasePanel.AddPhraseItemViewHolder.createEx(parent);
                case TYPE_PHRASE:
                    return PhrasePanel.PhraseItemViewHolder.createEx(parent);
                case TYPE_PHRASE_EDITABLE:
                    return PhrasePanel.EditablePhraseItemViewHolder.createEx(parent);
            }
            // Reached only for a view type outside the three constants, which getItemViewType
            // never returns.
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PhrasePanel.PhraseItemViewHolder) {
                final Phrase phrase = mPhrases.get(position);
                ((PhrasePanel.PhraseItemViewHolder) holder).update(phrase);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (holder instanceof PhrasePanel.EditablePhraseItemViewHolder) {
                // Editable rows get a popup menu whose edit choice reopens the dialog prefilled
                // with this phrase and whose delete choice asks for confirmation first.
                final Phrase phrase = mPhrases.get(position);
                ((PhrasePanel.EditablePhraseItemViewHolder) holder).updateEx(phrase, new PhrasePopupMenu.OnMenuSelectedListener() {
                    @Override
                    public void onEditSelected() {
                        showDialog(phrase);
                        UTEditPhrase(holder.itemView, "dx94267", "Click_IM_Edit_Phrase_Edit", true);
                    }

                    @Override
                    public void onDeleteSelected() {
                        showAlterMessage(holder.itemView, phrase);
                        UTEditPhrase(holder.itemView, "dx94259", "Click_IM_Edit_Phrase_Del", true);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                // Exposure is tracked on every bind, so a row that is rebound after scrolling
                // reports it again.
                UTEditPhrase(holder.itemView, "dx94243", "Exposure_IM_Edit_Phrase_More", false);
            } else if (holder instanceof PhrasePanel.AddPhraseItemViewHolder) {
                holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot is counted when addMore is true; that trailing position lies past
            // mPhrases and maps to TYPE_PHRASE_ADD.
            int count = addMore ? 1 : 0;
            count += mPhrases != null ? mPhrases.size() : 0;
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 3 phrases and addMore true, positions 0 to 2 take their type from
            // editable and position 3 becomes the add row.
            if (position < mPhrases.size()) {
                Phrase phrase = mPhrases.get(position);
                return phrase.editable ? TYPE_PHRASE_EDITABLE : TYPE_PHRASE;
            }
            return TYPE_PHRASE_ADD;
        }
    }

    /**
     * Sends a click or an exposure event, chosen by isClick, together with the map from
     * EIMUTManager.getCurCidDataMap; the code string joins two fixed segments and code with dots,
     * so code dx94251 gives bx24059.cx94131.dx94251.
     */
    private void UTEditPhrase(View targetView, String code, String eventId, boolean isClick) {
        Map<String, String> map = EIMUTManager.getCurCidDataMap();
        if (isClick) {
            EIMUTManager.getInstance().trackClickEvent(targetView, "IM",
                    eventId,
                    String.format("%s.%s.%s", "bx24059", "cx94131", code), map);
        } else {
            EIMUTManager.getInstance().trackExposureView(targetView, "IM",
                    eventId,
                    String.format("%s.%s.%s", "bx24059", "cx94131", code), map);
        }
    }
}
