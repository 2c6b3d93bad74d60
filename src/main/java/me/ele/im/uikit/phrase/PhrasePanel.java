/*
 * A FrameLayout that shows phrases in a vertical RecyclerView. setPhrases swaps in a list and
 * redraws all rows. The adapter picks a plain or editable row from each Phrase's editable flag,
 * plus an optional trailing add row. Row taps, menu edits and deletes, and add clicks go out
 * through Listener. Edits pass through an AddPhraseDialog before reaching onPhraseUpdated.
 * attachToParent moves the panel into a container at a fixed height.
 */
package me.ele.im.uikit.phrase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import me.ele.im.base.PhraseAlignManager;
import me.ele.im.base.phrase.Phrase;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.limoo.utils.KeyboardHelper;
import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.EIMTrackerCallback;
import me.ele.im.uikit.R;
import me.ele.im.uikit.drawable.BorderDrawable;
import me.ele.im.uikit.internal.DebouncingOnClickListener;
import me.ele.im.uikit.internal.DialogDelegate;
import me.ele.im.uikit.internal.Utils;

public class PhrasePanel extends FrameLayout {

    /**
     * The three adapter view types. Positions below phrases.size() use one of the first two, and
     * any position past that uses the add type.
     */
    private static final int TYPE_PHRASE = 0;
    private static final int TYPE_PHRASE_EDITABLE = 1;
    private static final int TYPE_PHRASE_ADD = 2;

    private List<Phrase> phrases;
    /**
     * When true, getItemCount adds one trailing add row; setPhrases always resets it to false.
     */
    private boolean addMore;

    private RecyclerView recyclerView;
    private PhrasesAdapter phrasesAdapter;

    private Listener listener;
    private EIMTrackerCallback tracker;

    /**
     * Panel height in dp, converted to pixels in attachToParent.
     */
    public static final int dpHeight = 240;

    public PhrasePanel(Context context) {
        this(context, null);
    }

    public PhrasePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The tracker comes from the context under a custom service name, so it may be null; every
        // use checks for that.
        tracker = (EIMTrackerCallback) context
                .getSystemService("me.ele.im.service.TRACKER");

        int color_bg = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_page_bg);
        int divideColor = AppUtils.getContext().getResources().getColor(R.color.im_color_ui_divided_line);
        // The background is built from the divider and page-background colours.
        ViewCompat.setBackground(this, new BorderDrawable(0, divideColor, color_bg));

        // Inflating with this panel as root adds the layout's children directly to the panel.
        View.inflate(context, R.layout.im_panel_phrases, this);
        recyclerView = (RecyclerView) findViewById(R.id.phrases_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        phrasesAdapter = new PhrasesAdapter();
        recyclerView.setAdapter(phrasesAdapter);

        View addPhrase = findViewById(R.id.add_phrase);
        // The header add button tells the listener and then sends tracker event 6, the same pair
        // used by the add row.
        addPhrase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditPhraseClick();
                }
                if (tracker != null) {
                    tracker.onTracker(getContext(), 6, null);
                }
            }
        });
    }

    public void attachToParent(FrameLayout parent) {
        // Example: at density 3.0, 240 dp becomes 720 px. That value is also stored in
        // KeyboardHelper.phrasePanelHeight before the view is added.
        int measureHeight = Utils.dp2px(getContext(), dpHeight);
        KeyboardHelper.phrasePanelHeight = measureHeight;
        ViewGroup viewGroup = (ViewGroup) getParent();
        // A view that still has a parent cannot be added to another one, so the panel leaves its
        // old parent first. Any failure is only printed, which can leave the panel detached.
        try {
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
            parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measureHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachFromParent() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

    /**
     * Keeps the caller's list reference rather than copying it, and redraws every row.
     */
    public void setPhrases(List<Phrase> phrases) {
        this.phrases = phrases;
        addMore = false;
        phrasesAdapter.notifyDataSetChanged();
    }

    /**
     * A failed scroll is only printed and not passed on.
     */
    public void showFirstLine() {
        try {
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<Phrase> getPhrase() {
        return phrases;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class PhrasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only yields the three known types, so the null return is reached
            // only for other values.
            switch (viewType) {
                case TYPE_PHRASE:
                    return PhraseItemViewHolder.create(parent);
                case TYPE_PHRASE_EDITABLE:
                    return EditablePhraseItemViewHolder.create(parent);
                case TYPE_PHRASE_ADD:
                    return AddPhraseItemViewHolder.create(parent);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof PhraseItemViewHolder) {
                // The position is captured at bind time and passed to onPhraseClick as the row
                // index.
                final Phrase phrase = phrases.get(position);
                ((PhraseItemViewHolder) holder).update(phrase);
                // Recycled holders get a new click listener on each bind, which replaces the one
                // from the phrase shown before.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhraseClick(phrase.message, position);
                        }
                    }
                });
            } else if (holder instanceof EditablePhraseItemViewHolder) {
                // Editable rows route the popup menu: edit opens the dialog and delete reports the
                // phrase to the listener. A tap on the row itself sends the text like a plain row.
                final Phrase phrase = phrases.get(position);
                ((EditablePhraseItemViewHolder) holder).update(phrase,
                        new PhrasePopupMenu.OnMenuSelectedListener() {
                            @Override
                            public void onEditSelected() {
                                showDialog(phrase);
                            }

                            @Override
                            public void onDeleteSelected() {
                                if (listener != null) {
                                    listener.onPhraseDeleted(phrase);
                                }
                            }
                        });
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhraseClick(phrase.message, position);
                        }
                    }
                });
            } else if (holder instanceof AddPhraseItemViewHolder) {
                // The debounced listener keeps rapid repeat taps on the add row from firing twice.
                holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        if (listener != null) {
                            listener.onEditPhraseClick();
                        }
                        if (tracker != null) {
                            tracker.onTracker(getContext(), 6, null);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example: 3 phrases with addMore false gives 3 rows; with addMore true it gives 4,
            // and the fourth is the add row.
            return (addMore ? 1 : 0) + (phrases != null ? phrases.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 3 phrases, positions 0 to 2 take their type from each phrase's
            // editable flag, and position 3 is the add row.
            if (position < phrases.size()) {
                return phrases.get(position).editable ? TYPE_PHRASE_EDITABLE : TYPE_PHRASE;
            }
            return TYPE_PHRASE_ADD;
        }

        /**
         * Opens an AddPhraseDialog prefilled with the phrase. The host context becomes its
         * delegate only if it implements DialogDelegate. A saved edit is passed on to the listener
         * as onPhraseUpdated.
         */
        private void showDialog(Phrase phrase) {
            Context context = getContext();
            AddPhraseDialog addPhraseDialog = new AddPhraseDialog(context);
            if (context instanceof DialogDelegate) {
                addPhraseDialog.setDelegate((DialogDelegate) context);
            }
            if (phrase != null) {
                addPhraseDialog.setPhrase(phrase);
            }

            addPhraseDialog.setOnPhraseUpdatedListener(
                    new AddPhraseDialog.OnPhraseUpdatedListener() {
                        @Override
                        public void onPhraseUpdated(Phrase phrase) {
                            if (listener != null) {
                                listener.onPhraseUpdated(phrase);
                            }
                        }
                    });

            addPhraseDialog.show();
        }
    }

    /**
     * Row holding a single text view. create applies the configured alignment, while createEx
     * inflates another layout and leaves alignment as the layout sets it.
     */
    static class PhraseItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        static PhraseItemViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrases, parent, false);
            phraseAlign((TextView) view.findViewById(R.id.text));
            return new PhraseItemViewHolder(view);
        }

        static PhraseItemViewHolder createEx(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrases_ex, parent, false);
            return new PhraseItemViewHolder(view);
        }

        PhraseItemViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
        }

        /**
         * Shows the message only; click handling is set by the adapter.
         */
        void update(Phrase phrase) {
            textView.setText(phrase.message);
        }
    }

    /**
     * Row holding text and a menu icon that opens an edit/delete popup.
     */
    static class EditablePhraseItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;
        private final ImageView menu;

        static EditablePhraseItemViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrases_editable, parent, false);
            phraseAlign((TextView) view.findViewById(R.id.text));
            return new EditablePhraseItemViewHolder(view);
        }

        static EditablePhraseItemViewHolder createEx(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrases_editable_ex, parent, false);
            return new EditablePhraseItemViewHolder(view);
        }

        EditablePhraseItemViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
            menu = (ImageView) view.findViewById(R.id.menu);
        }

        /**
         * Each bind replaces the menu click listener. The debounce keeps a double tap from opening
         * two popups.
         */
        void update(Phrase phrase, final PhrasePopupMenu.OnMenuSelectedListener listener) {
            textView.setText(phrase.message);
            menu.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    showMenu(listener);
                }
            });
        }

        /**
         * Same as update, but a menu tap also sends one click event and two exposure events, for
         * the delete and edit options.
         */
        void updateEx(Phrase phrase, final PhrasePopupMenu.OnMenuSelectedListener listener) {
            textView.setText(phrase.message);
            menu.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    showMenu(listener);
                    UTClickMorePhrase(v, "dx94243", "Click_IM_Edit_Phrase_More");
                    UTExproEditPhrase(v, "dx94259", "Exposure_IM_Edit_Phrase_Del");
                    UTExproEditPhrase(v, "dx94267", "Exposure_IM_Edit_Phrase_Edit");
                }
            });
        }

        /**
         * The popup is anchored to the menu icon and reports choices to the given listener.
         */
        private void showMenu(PhrasePopupMenu.OnMenuSelectedListener listener) {
            PhrasePopupMenu popupMenu = new PhrasePopupMenu(itemView.getContext(), menu);
            popupMenu.setOnMenuSelectedListener(listener);
            popupMenu.show();
        }

        /**
         * Sends an exposure event with the current page properties and an identifier joined as
         * bx24059.cx94131.<dx>.
         */
        private void UTExproEditPhrase(View view, String dx, String btnName) {
            Map<String, String> pageProperties = EIMUTManager.getCurCidDataMap();
            EIMUTManager.getInstance().trackExposureView(view,
                    "IM",
                    btnName,
                    String.format("%s.%s.%s",
                            "bx24059",
                            "cx94131",
                            dx),
                    pageProperties);
        }

        /**
         * Sends a click event using the same property map and identifier format as the exposure
         * helper.
         */
        private void UTClickMorePhrase(View view, String dx, String btnName) {
            Map<String, String> pageProperties = EIMUTManager.getCurCidDataMap();
            EIMUTManager.getInstance().trackClickEvent(view,
                    "IM",
                    btnName,
                    String.format("%s.%s.%s",
                            "bx24059",
                            "cx94131",
                            dx),
                    pageProperties);
        }
    }


    /**
     * The add row has no data to bind; the adapter only sets its click listener.
     */
    static class AddPhraseItemViewHolder extends RecyclerView.ViewHolder {

        static AddPhraseItemViewHolder create(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrases_add, parent, false);
            return new AddPhraseItemViewHolder(view);
        }

        static AddPhraseItemViewHolder createEx(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.im_item_phrases_add_ex, parent, false);
            return new AddPhraseItemViewHolder(view);
        }

        AddPhraseItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Reads the global alignment setting. LEFT gives left plus vertical centring, and CENTER or
     * any other value gives full centring.
     */
    private static void phraseAlign(TextView textView) {
        PhraseAlignManager.PhraseAlignType phraseAlignType = PhraseAlignManager.getInstance().getPhraseAlignType();
        switch (phraseAlignType) {
            case LEFT:
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case CENTER:
                textView.setGravity(Gravity.CENTER);
                break;
            default:
                textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Receives every user action from the panel; the adapter and header check it for null before
     * each call.
     */
    public static interface Listener {

        void onPhraseClick(String phrase, int index);

        void onPhraseUpdated(Phrase phrase);

        void onPhraseDeleted(Phrase phrase);

        void onEditPhraseClick();
    }
}
