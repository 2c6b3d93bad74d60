/*
 * Lists address-search suggestion tips in a RecyclerView, each row inflated from the layout id
 * given at construction and filled by the view holder. The holder colors the first match of the
 * current keyword inside the tip name. setKeyWord only stores the keyword, so it shows on the next
 * bind, which replaceItem triggers by swapping in a new list and redrawing every row. Row clicks
 * reach onItemClick, an empty hook that subclasses override to act on the chosen tip.
 */
package me.ele.im.location;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchResultAdapter extends RecyclerView.Adapter<AddressSearchResultAdapter.AddressSuggestionViewHolder> {
    private int layoutId;
    private String keyWord;
    /**
     * replaceItem may set this to null, which getItemCount reports as zero rows through
     * LocationUtils.size.
     */
    private List<Tip> tips = new ArrayList<>();
    public AddressSearchResultAdapter(int layoutId) {
        this.layoutId = layoutId;
    }
    @Override
    public AddressSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressSuggestionViewHolder holder, final int position) {
        final Tip result = getItem(position);
        holder.updateView(result, keyWord);
        // Holders are recycled, so the selection mark is reset to hidden on every bind.
        holder.ivSelect.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and tip are those captured at bind time, while keyWord is read from
                // the field when the click happens.
                onItemClick(holder.itemView, position, result, keyWord);
            }
        });
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
    private Tip getItem(int pos) {
        return tips.get(pos);
    }

    /**
     * Empty by default; a subclass receives the row view, its bound position, the tip and the
     * keyword current at click time.
     */
    protected void onItemClick(View view, int position, Tip result, String keyword) {
    }

    @Override
    public int getItemCount() {
        return LocationUtils.size(tips);
    }

    /**
     * Keeps the caller's list object itself, not a copy, and redraws every row.
     */
    public void replaceItem(List<Tip> items) {
        tips = items;
        notifyDataSetChanged();
    }

    public static class AddressSuggestionViewHolder extends RecyclerView.ViewHolder {
        protected TextView distance;
        protected TextView name;
        protected TextView address;
        protected ImageView icon;
        public ImageView ivSelect;
        /**
         * keyColor (im_color_999) marks the matched keyword, normalColor (im_color_333) the rest
         * of the name.
         */
        protected int keyColor;
        protected int normalColor;

        public AddressSuggestionViewHolder(View itemView) {
            super(itemView);
            distance = (TextView)itemView.findViewById(R.id.address_distance);
            name = (TextView)itemView.findViewById(R.id.address_suggestion_name);
            address = (TextView)itemView.findViewById(R.id.address_suggestion_address);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            keyColor = itemView.getResources().getColor(R.color.im_color_999);
            normalColor = itemView.getResources().getColor(R.color.im_color_333);
        }
        public void updateView(Tip result, String keyWord) {

            String address = result.getName();
            // Highlighting needs a non-blank keyword and name with the keyword inside the name;
            // otherwise the plain name is shown.
            if (StringUtil.isNotBlank(keyWord) && StringUtil.isNotBlank(address) && address.contains(keyWord)) {
                // Only the first occurrence is colored, e.g. "Park Road Park" with "Park": index
                // 0, length 4, so [0,0) normal (empty), [0,4) key color, [4,14) normal.
                int index = address.indexOf(keyWord);
                int keyWordLength = keyWord.length();
                SpannableString spannableString = new SpannableString(address);

                spannableString.setSpan(new ForegroundColorSpan(normalColor),
                        0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(keyColor);
                spannableString.setSpan(foregroundColorSpan,
                        index, index + keyWordLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(normalColor),
                        index + keyWordLength, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                this.name.setText(spannableString);
            } else {
                this.name.setText(result.getName());
            }
            // A null or empty address hides the second line so the row collapses to the name.
            if (TextUtils.isEmpty(result.getAddress())) {
                this.address.setVisibility(View.GONE);
            } else {
                this.address.setText(result.getAddress());
                this.address.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the distance view's space in the layout, unlike GONE.
            distance.setVisibility(View.INVISIBLE);
        }
    }

    public void clear() {
        // Empties the current list in place, so a list passed to replaceItem is emptied for its
        // caller too.
        tips.clear();
        notifyDataSetChanged();
    }
}
