/*
 * Placeholder emoji grid shown while emoji load: it inflates a loading layout and fills its
 * RecyclerView with 35 identical placeholder cells laid out 7 per row, so five full rows, with
 * nothing bound per position.
 */
package me.ele.im.limoo.activity.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.ele.im.uikit.R;

public class EmojiLoadingView extends FrameLayout {

    private RecyclerView emoticonList;

    public EmojiLoadingView(Context context) {
        this(context, null);
        init(context);
    }

    public EmojiLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.im_panel_emoticon_loading, this);
        emoticonList = (RecyclerView) findViewById(R.id.emoticon_loading_list);

        // Seven columns, matching the 7 in getItemCount, so the 35 cells form exactly five rows.
        GridLayoutManager manager = new GridLayoutManager(context, 7, RecyclerView.VERTICAL, false);
        emoticonList.setLayoutManager(manager);
        emoticonList.setAdapter(new EmoticonAdapter(getContext()));
    }

    /**
     * Holds only the inflated placeholder cell; it has no child views to fill.
     */
    static class EmoticonItemLoadHolder extends RecyclerView.ViewHolder {
        static EmoticonItemLoadHolder create(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new EmoticonItemLoadHolder(inflater.inflate(R.layout.im_item_emoticon_loading, parent, false));
        }

        EmoticonItemLoadHolder(View itemView) {
            super(itemView);
        }
    }

    class EmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        public EmoticonAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return EmoticonItemLoadHolder.create(parent);
        }

        /**
         * Nothing to bind: every cell shows the same static placeholder from its layout.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Fixed count of five rows of seven, independent of any data.
            return 5 * 7;
        }
    }

}
