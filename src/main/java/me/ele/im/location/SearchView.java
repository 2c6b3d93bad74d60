/*
 * Wraps an EditText and a delete icon into a rounded search box. It reports text changes, IME
 * search submits, clear taps and edit-box clicks to optional listeners. Every text change goes
 * through dispatchQueryChange, which forwards only real changes to the single query listener and
 * toggles the delete icon. queryTextChanges turns that listener slot into an Rx Observable by
 * installing its own watcher on subscription. destroy unhooks listeners, detaches the views and
 * swaps the view's context by reflection.
 */
package me.ele.im.location;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import rx.Observable;
import rx.Subscriber;

public class SearchView extends LinearLayout {
    /**
     * Set as the edit box hint in initViews; setHint replaces it.
     */
    public static final String DEFAULT_SEARCH_HINT = "小区/写字楼/学校 等";
    protected View deleteIcon;
    protected EditText searchEditView;
    private DeleteIconVisibilityListener deleteIconListener;
    private OnQueryChangeListener queryChangeListener;
    private OnQuerySubmitListener submitListener;
    private String currentText = "";
    private TextWatcher textWatcher;
    private TextView.OnEditorActionListener editorActionListener;
    private OnClearQueryListener clearQueryListener;
    private OnSearchClickListener searchClickListener;

    public SearchView(final Context context) {
        this(context, null);
    }

    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.im_address_search_view, this);
        this.searchEditView = (EditText) findViewById(R.id.edit_search_view);
        deleteIcon = findViewById(R.id.delete_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onClickDelete(view);
            }
        });
        setBackgroundResource(R.drawable.im_shape_round_background);
        // Making the container focusable, including in touch mode, lets the layout itself hold
        // focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOrientation(HORIZONTAL);
        //删除按钮增加点击区域
        TouchDelegateUtils.expandHitRect(deleteIcon, 10);
        searchEditView.setHint(DEFAULT_SEARCH_HINT);
        initListeners();
    }


    private void initListeners() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                dispatchQueryChange(s);
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        };

        editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the IME search action, and only when a submit listener is set, is consumed;
                // other actions return false so the EditText applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && submitListener != null) {
                    submitListener.onSubmit(v.getText().toString());
                    return true;
                }
                return false;
            }
        };
        searchEditView.addTextChangedListener(textWatcher);
        searchEditView.setOnEditorActionListener(editorActionListener);
        searchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (searchClickListener != null) {
                    searchClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchClickListener = listener;
    }

    public void setOnClearQueryListener(OnClearQueryListener clearQueryListener) {
        this.clearQueryListener = clearQueryListener;
    }

    public void onClickDelete(final View v) {
        setQuery("", false);
        if (clearQueryListener != null) {
            clearQueryListener.onClear();
        }
    }

    public void setSearchEditViewFocusChangeListener(View.OnFocusChangeListener listener) {
        searchEditView.setOnFocusChangeListener(listener);
    }

    public void setHint(final String hint) {
        searchEditView.setHint(hint);
    }

    public void setQuery(final String query, final boolean submit) {
        // setText fires the text watcher, so query listeners hear the new text even when submit is
        // false.
        searchEditView.setText(query);
        if (submit && submitListener != null) {
            submitListener.onSubmit(query);
        }
    }

    public void setQuerySubmitListener(final OnQuerySubmitListener listener) {
        this.submitListener = listener;
    }

    public Observable<QueryText> queryTextChanges() {
        // Each call builds a new Observable, and nothing is installed until someone subscribes.
        return Observable.create(new SearchViewQueryTextChangesOnSubscribe());
    }

    final class SearchViewQueryTextChangesOnSubscribe implements Observable.OnSubscribe<QueryText> {
        SearchViewQueryTextChangesOnSubscribe() {
        }

        @Override
        public void call(final Subscriber<? super QueryText> subscriber) {
            OnQueryChangeListener watcher = new OnQueryChangeListener() {

                @Override
                public boolean onQueryTextChange(final String newText) {
                    // After unsubscribing, the watcher stays installed but drops events and
                    // returns false.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new QueryText(newText));
                        return true;
                    }
                    return false;
                }
            };
            // Installing the watcher overwrites whatever was in the slot, including a listener set
            // through setQueryChangeListener, so only the latest subscriber receives changes.
            queryChangeListener = watcher;
            String initialText = searchEditView.getText().toString();
            // Emits the text present at subscribe time right away, before any further edit.
            subscriber.onNext(new QueryText(String.valueOf(initialText)));
        }
    }

    public boolean hasQuery() {
        Editable instantText = searchEditView.getText();
        return StringUtil.isNotBlank(instantText);
    }

    private void dispatchQueryChange(final CharSequence newText) {
        // Compares against the last dispatched text, so identical text, such as setQuery("") on an
        // already empty box, is not forwarded, although the delete icon is still refreshed.
        if (!TextUtils.equals(newText, currentText) && queryChangeListener != null) {
            queryChangeListener.onQueryTextChange(newText.toString());
        }
        // The icon shows only for non-blank text, so whitespace-only input hides it just as empty
        // input does.
        boolean deleteShow = !StringUtil.isBlank(newText);
        deleteIcon.setVisibility(deleteShow ? View.VISIBLE : View.GONE);
        if (deleteIconListener != null) {
            deleteIconListener.onDeleteIconVisibility(deleteShow);
        }
        // Stored after dispatch, so the comparison above always sees the previous value.
        currentText = newText.toString();
    }

    public void setDeleteIconVisibilityListener(DeleteIconVisibilityListener listener) {
        this.deleteIconListener = listener;
    }

    public void setQueryChangeListener(OnQueryChangeListener queryChangeListener) {
        this.queryChangeListener = queryChangeListener;
    }

    public static final class QueryText {
        private String text;

        /**
         * Private, so instances come only from the stream built in this class.
         */
        private QueryText(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public interface OnQuerySubmitListener {
        void onSubmit(String query);
    }

    public interface OnClearQueryListener {
        void onClear();
    }

    public interface OnSearchClickListener {
        void onClick(View view);
    }

    public void clearSearchEditFocus() {
        searchEditView.clearFocus();
    }

    public interface DeleteIconVisibilityListener {
        void onDeleteIconVisibility(boolean deleteShow);
    }

    public interface OnQueryChangeListener {
        boolean onQueryTextChange(String keyword);
    }

    public void destroy() {
        clearSearchEditFocus();
        // Unhooks the watcher, editor and focus listeners before the edit box is removed from this
        // layout and this layout is removed from its parent.
        searchEditView.removeTextChangedListener(textWatcher);
        searchEditView.setOnEditorActionListener(null);
        searchEditView.setOnFocusChangeListener(null);
        removeView(searchEditView);
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        //将View的mContext替换为Application
        try {
            // Replaces View's private mContext with the object returned by BaseApplication.get();
            // if the field is missing or cannot be set, the exception is printed and the view
            // keeps its original context.
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(this, BaseApplication.get());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
