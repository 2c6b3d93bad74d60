/*
 * Shows stored and fixed phrases in a list, but sends every add, update and delete through an
 * EIMOperatePhraseCallback created by reflection from class names in the launching Intent.
 * onCreate builds the class loader first, then the callback with it, and then fills the adapter
 * from the PhraseDataMananger singleton plus the fixed phrases. Each operation shows the progress
 * bar, waits for its EIMPhraseResultCallBack and hides the bar. It then either changes the
 * singleton and calls refreshData or shows a failure toast. UI work goes through runOnUiThread so
 * the result callbacks may arrive on any thread.
 */
package me.ele.im.uikit.phrase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.phrase.EIMOperatePhraseCallback;
import me.ele.im.base.phrase.EIMPhraseResultCallBack;
import me.ele.im.base.phrase.Phrase;
import me.ele.im.base.phrase.requestbody.AddPhraseBody;
import me.ele.im.base.phrase.requestbody.BasePhraseBody;
import me.ele.im.base.phrase.requestbody.DeletePhraseBody;
import me.ele.im.base.phrase.requestbody.UpdatePhraseBody;
import me.ele.im.uikit.EIMClassLoader;
import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.DebouncingOnClickListener;

public class EditPhraseActivityEx extends AppCompatActivity implements View.OnClickListener {

    private static final int TYPE_PHRASE = 0;
    private static final int TYPE_PHRASE_EDITABLE = 1;
    private static final int TYPE_PHRASE_ADD = 2;
    /**
     * Null when the callback class could not be loaded or created; every operation checks for null
     * and shows its failure toast instead of calling it.
     */
    protected EIMOperatePhraseCallback loadPhraseCallback;
    protected EIMClassLoader classLoader;
    private PhrasesAdapter mPhrasesAdapter;
    /**
     * Read-only phrases from the Intent, appended after the managed ones in getAllPhrases.
     */
    private List<Phrase> fixedPhrases = new ArrayList<>();
    /**
     * Toggled by showLoading and hideLoading around each remote operation.
     */
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_edit_phrase);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.phrases_list);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_view);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ArrayList<String> defFixedPhraseStrs = getIntent().getStringArrayListExtra("me.ele.im.extra.FIXED_PHRASES");
        if (defFixedPhraseStrs != null) {
            for (String phrase : defFixedPhraseStrs) {
                // Each fixed phrase gets id 0 and editable false, so getItemViewType shows it as a
                // plain row.
                fixedPhrases.add(new Phrase(0, phrase, false));
            }
        }
        // Bundle handed to the class loader when it resolves the callback class; it is null if the
        // extra is absent.
        Bundle customData = getIntent().getBundleExtra("me.ele.im.extra.CUSTOM_DATA");
        // Order matters: the class loader must exist before setupLoadPhraseCallback, which uses it
        // to load the callback class.
        classLoader = setupClassLoader(getIntent());
        loadPhraseCallback = setupLoadPhraseCallback(getIntent(), customData, classLoader);
        // The list comes from the shared PhraseDataMananger, not from the callback, so it shows
        // whatever that singleton already holds when the screen opens.
        List<Phrase> phrases = getAllPhrases();
        mPhrasesAdapter = new PhrasesAdapter();
        mPhrasesAdapter.setData(phrases);
        recyclerView.setAdapter(mPhrasesAdapter);
        View view = findViewById(R.id.tv_add);
        view.setOnClickListener(this);
        findViewById(R.id.tv_left_back).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    /**
     * Instantiates the class named by the CLASS_LOADER extra through its no-argument constructor.
     * Any failure, including a missing extra or a class that is not an EIMClassLoader, falls back
     * to a loader that calls Class.forName and returns null for an empty name.
     */
    private EIMClassLoader setupClassLoader(Intent intent) {
        String classLoader = intent.getStringExtra("me.ele.im.extra.CLASS_LOADER");
        try {
            return (EIMClassLoader) Class.forName(classLoader).newInstance();
        } catch (Exception e) {
            return new EIMClassLoader() {
                @Override
                public Class<?> loadClass(Bundle bundle, String className) throws Exception {
                    if (!TextUtils.isEmpty(className)) {
                        return Class.forName(className);
                    }
                    return null;
                }
            };
        }
    }

    /**
     * Resolves the LOAD_PHRASE_CALLBACK class name with the given loader and instantiates it. If
     * the name is empty, the fallback loader returns null and newInstance then throws, so the
     * method logs the stack trace and returns null.
     */
    private EIMOperatePhraseCallback setupLoadPhraseCallback(Intent intent, Bundle customData, EIMClassLoader classLoader) {
        EIMOperatePhraseCallback eimOperatePhraseCallback = null;
        try {
            String s = intent.getStringExtra("me.ele.im.extra.LOAD_PHRASE_CALLBACK");
            Class<?> clazz = classLoader.loadClass(customData, s);
            eimOperatePhraseCallback = (EIMOperatePhraseCallback) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eimOperatePhraseCallback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add) {
            // No count limit is checked here; the add dialog always opens.
            showDialog(null);
        } else if (id == R.id.tv_left_back || id == R.id.tv_complete) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back finishes with the same empty RESULT_OK as the buttons and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Managed phrases come first and fixed ones follow; a fresh list is built on each call, so the
     * adapter holds this new list and not the singleton's own.
     */
    private List<Phrase> getAllPhrases() {
        List<Phrase> phrases = new ArrayList<>();
        phrases.addAll(PhraseDataMananger.INT().get());
        phrases.addAll(fixedPhrases);
        return phrases;
    }

    /**
     * Posted to the UI thread because it is called from result callbacks; it reads the singleton
     * when it runs, so it shows the state after the preceding change.
     */
    private void refreshData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Phrase> phrases = getAllPhrases();
                if (mPhrasesAdapter == null) {
                    mPhrasesAdapter = new PhrasesAdapter();
                }
                mPhrasesAdapter.setData(phrases);
                mPhrasesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Cancel has no listener and only closes the dialog; only confirm starts the remote delete.
     */
    private void showAlterMessage(final Phrase phrase) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除该常用语吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDelPhrase(phrase);
                    }
                })
                .show();
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a delete request built from the phrase id; the phrase leaves the local list only when
     * BasePhraseBody.checkResult accepts the response, otherwise the parsed error message or the
     * default failure text is shown.
     */
    private void onDelPhrase(final Phrase phrase) {
        if (loadPhraseCallback == null) {
            showToast("删除失败");
            return;
        }
        showLoading();
        DeletePhraseBody b = DeletePhraseBody.createBody(this, phrase.id);
        loadPhraseCallback.onDeletePhrase(this, b, new EIMPhraseResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Loading is hidden before the result is examined, so the bar goes away on every
                // outcome.
                hideLoading();
                boolean success = BasePhraseBody.checkResult(data);
                if (success) {
                    PhraseDataMananger.INT().deleData(phrase);
                    refreshData();
                } else {
                    showToast(BasePhraseBody.parseErrorMsg(data, "删除失败"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                showToast("删除失败");
            }
        });
    }

    /**
     * Posts a long, centered toast on the UI thread so failure messages can be shown from the
     * result callbacks.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(EditPhraseActivityEx.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Rejects a missing callback, a null phrase or empty text before any request, so showLoading
     * is only called when a request is actually sent.
     */
    private void onAddPhrase(final Phrase phrase) {
        if (loadPhraseCallback == null) {
            showToast("添加失败");
            return;
        }
        if (phrase == null || TextUtils.isEmpty(phrase.message)) {
            showToast("添加失败");
            return;
        }
        showLoading();
        AddPhraseBody b = AddPhraseBody.createBody(this, phrase.message);
        loadPhraseCallback.onAddPhrase(this, b, new EIMPhraseResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                try {
                    // A null parse result, an id of -1 or any exception while parsing all end in a
                    // failure toast and leave the local list unchanged.
                    JSONObject jsonObject = AddPhraseBody.parseJSON(data);
                    if (jsonObject == null) {
                        showToast("添加失败");
                        return;
                    }
                    long id = AddPhraseBody.parseLongFromJSON(jsonObject);
                    if (id == -1) {
                        showToast(AddPhraseBody.parseErrorMsg(jsonObject, "添加失败"));
                        return;
                    }
                    // The stored phrase uses the id from the response and is marked editable, so
                    // getItemViewType gives it the menu; it goes in at the head of the list. For
                    // example, a response id of 42 for the text hello adds Phrase(42, hello, true)
                    // at position 0.
                    Phrase addPhrase = new Phrase(id, phrase.message, true);
                    PhraseDataMananger.INT().addDataAtFirst(addPhrase);
                    refreshData();
                } catch (Exception e) {
                    showToast("添加失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                showToast("添加失败");
            }
        });
    }

    /**
     * Sends the new text with the old phrase's id as the target; the local list swaps oldPhrase
     * for newPhrase only after checkResult accepts the response.
     */
    private void onUpdatePhrase(final Phrase oldPhrase, final Phrase newPhrase) {
        if (loadPhraseCallback == null) {
            showToast("更新失败");
            return;
        }
        if (newPhrase == null || TextUtils.isEmpty(newPhrase.message)) {
            showToast("更新失败");
            return;
        }
        showLoading();
        UpdatePhraseBody b = UpdatePhraseBody.createBody(this, newPhrase.message, oldPhrase.id);
        loadPhraseCallback.onUpdatePhrase(this, b, new EIMPhraseResultCallBack() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                boolean success = BasePhraseBody.checkResult(data);
                if (success) {
                    PhraseDataMananger.INT().updateData(oldPhrase, newPhrase);
                    refreshData();
                } else {
                    showToast(BasePhraseBody.parseErrorMsg(data, "更新失败"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                showToast("更新失败");
            }
        });
    }

    /**
     * A null oldPhrase means the dialog adds a new phrase; otherwise the dialog is prefilled and
     * its result becomes an update of that phrase. The choice is captured in the listener, so one
     * dialog never does both.
     */
    private void showDialog(final Phrase oldPhrase) {
        AddPhraseDialog dialog = new AddPhraseDialog(this);
        if (oldPhrase != null) {
            dialog.setPhrase(oldPhrase);
        }
        dialog.setOnPhraseUpdatedListener(new AddPhraseDialog.OnPhraseUpdatedListener() {
            @Override
            public void onPhraseUpdated(Phrase p) {
                if (oldPhrase == null) {
                    onAddPhrase(p);
                } else {
                    onUpdatePhrase(oldPhrase, p);
                }

            }
        });
        dialog.show();
    }

    class PhrasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Phrase> mPhrases;
        private boolean addMore = false;

        public PhrasesAdapter() {
            mPhrases = new ArrayList<>();
        }

        /**
         * Takes the given list by reference; on null or empty input the adapter keeps its own
         * cleared list, so the item count becomes 0.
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
                // with this phrase, which leads to onUpdatePhrase, and whose delete choice asks
                // for confirmation first.
                final Phrase phrase = mPhrases.get(position);
                ((PhrasePanel.EditablePhraseItemViewHolder) holder).updateEx(phrase, new PhrasePopupMenu.OnMenuSelectedListener() {
                    @Override
                    public void onEditSelected() {
                        showDialog(phrase);
                    }

                    @Override
                    public void onDeleteSelected() {
                        showAlterMessage(phrase);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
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
            // One extra trailing slot is counted when addMore is true, and getItemViewType maps
            // that position to TYPE_PHRASE_ADD.
            int count = addMore ? 1 : 0;
            count += mPhrases != null ? mPhrases.size() : 0;
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mPhrases.size()) {
                Phrase phrase = mPhrases.get(position);
                // A row needs both editable and a nonzero id to get the edit and delete menu, so
                // any phrase with id 0 renders plain; for example, Phrase(0, text, true) gives
                // TYPE_PHRASE.
                return phrase.editable && phrase.id != 0 ? TYPE_PHRASE_EDITABLE : TYPE_PHRASE;
            }
            return TYPE_PHRASE_ADD;
        }
    }
}
