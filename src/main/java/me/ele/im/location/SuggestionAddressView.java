package me.ele.im.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/** The places around the map's centre; tapping one selects it. */
public class SuggestionAddressView extends FrameLayout implements PoiSearch.OnPoiSearchListener {

    public interface RequestAddressListener {
        void onSuccess(List<PoiItem> itemList);
    }

    /**
     * Radius in metres around the searched point.
     */
    private static final int SEARCH_RADIUS = 1000;

    private final List<PoiItem> items = new ArrayList<>();
    private final RecyclerView listView;
    private RequestAddressListener requestAddressListener;
    private LocationSelectListener<PoiItem> selectListener;
    private PoiItem firstItem;

    public SuggestionAddressView(Context context) {
        this(context, null);
    }

    public SuggestionAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new Adapter());
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRequestAddressListener(RequestAddressListener listener) {
        this.requestAddressListener = listener;
    }

    public void setSuggestionSelectListener(LocationSelectListener<PoiItem> listener) {
        this.selectListener = listener;
    }

    /** A place picked from the search goes on top of the next list. */
    public void setFirstItem(Tip tip) {
        if (tip == null || tip.getPoint() == null) {
            firstItem = null;
            return;
        }
        // The tip's name is used as both id and title; its address becomes the snippet shown under
        // the title.
        firstItem = new PoiItem(tip.getName(), tip.getPoint(), tip.getName(), tip.getAddress());
    }

    public void requestAddress(LatLonPoint point) {
        // Empty keyword and type, so any place inside the bound matches.
        PoiSearch search = new PoiSearch(getContext(), new PoiSearch.Query("", ""));
        search.setBound(new PoiSearch.SearchBound(point, SEARCH_RADIUS));
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        List<PoiItem> found = new ArrayList<>();
        // The first item is used once: cleared so later searches do not repeat it.
        if (firstItem != null) {
            found.add(firstItem);
            firstItem = null;
        }
        // On failure the list holds only the first item, or nothing at all.
        if (code == PoiSearch.SUCCESS && result != null && result.getPois() != null) {
            found.addAll(result.getPois());
        }
        // Each result replaces the whole list rather than appending to it.
        items.clear();
        items.addAll(found);
        listView.getAdapter().notifyDataSetChanged();
        if (requestAddressListener != null) {
            requestAddressListener.onSuccess(found);
        }
    }

    /**
     * The live list backing the adapter; it changes with the next result.
     */
    public List<PoiItem> getItems() {
        return items;
    }

    private class Adapter extends RecyclerView.Adapter<AddressSearchResultAdapter.AddressSuggestionViewHolder> {
        @Override
        public AddressSearchResultAdapter.AddressSuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_address_suggestion_item_with_icon, parent, false);
            return new AddressSearchResultAdapter.AddressSuggestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddressSearchResultAdapter.AddressSuggestionViewHolder holder, int position) {
            // Final so the click reports the item bound at this position.
            final PoiItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.address_suggestion_name)).setText(item.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.address_suggestion_address)).setText(item.getSnippet());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps do nothing.
                    if (selectListener != null) {
                        selectListener.selectUpdate(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
