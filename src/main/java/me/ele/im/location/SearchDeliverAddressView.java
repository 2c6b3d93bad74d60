/*
 * Shows AMap input-tip suggestions in a recycler list, with a hint view as its footer.
 * requestAddressSuggestions starts an asynchronous Inputtips query for a non-blank keyword. The
 * SDK then calls back onGetInputtips, which filters the tips and replaces the adapter contents.
 * Tapping an item passes its Tip to the listener set by setSelectListener, while blank keywords
 * and clearSearchResults empty the adapter.
 */
package me.ele.im.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.Iterator;
import java.util.List;

import me.ele.components.recyclerview.EMRecyclerView;

public class SearchDeliverAddressView extends FrameLayout implements Inputtips.InputtipsListener {

    protected EMRecyclerView recyclerView;

    private AddressSearchResultAdapter adapter;
    private LocationSelectListener selectListener;
    private View hintView;

    private OnHistoryViewClickListener historyViewClickListener;

    public SearchDeliverAddressView(final Context context) {
        this(context, null);
    }

    public SearchDeliverAddressView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDeliverAddressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_deliver_address_search_content, this);
        recyclerView = (EMRecyclerView) findViewById(R.id.address_list_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AddressSearchResultAdapter(R.layout.im_address_suggestion_item_with_icon) {
            @Override
            protected void onItemClick(View v, int position, Tip data, String keyword) {
                if (SearchDeliverAddressView.this.selectListener != null) {
                    // Clicks made while no listener is set are ignored.
                    SearchDeliverAddressView.this.selectListener.selectUpdate(data);
                }
            }

        };
        // Inflated without a parent so it can be added as a footer; onGetInputtips hides or shows
        // it depending on whether tips came back.
        hintView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.im_search_deliver_address_hint_layout, null);
        recyclerView.addFooterView(hintView);
        recyclerView.setAdapter(adapter);
    }

    public void setSelectListener(LocationSelectListener<Tip> listener) {
        this.selectListener = listener;
    }

    public void requestAddressSuggestions(AMapLocation position, String keyword) {
        cancelRequests();
        if (!LocationUtils.isBlank(keyword)) {
            InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword,
                    position == null ? "" : position.getCity());

            Inputtips inputTips = new Inputtips(getContext().getApplicationContext(),
                    inputtipsQuery);
            inputTips.setInputtipsListener(this);
            // Returns at once; results arrive later through onGetInputtips, because this view
            // registered itself as the listener just above.
            inputTips.requestInputtipsAsyn();
        } else {
            clearSearchResults();
        }
    }

    /**
     * 清空搜索结果及地址数据。
     */
    public void clearSearchResults() {
        cancelRequests();
        // Removes the shown tips but leaves the footer hint's visibility as it was.
        adapter.clear();
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }

    public void setHistoryViewClickListener(OnHistoryViewClickListener historyViewClickListener) {
        this.historyViewClickListener = historyViewClickListener;
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // Only callbacks whose code equals 1000 change anything; any other code leaves the current
        // items and the hint untouched.
        if (i == 1000) {
            if (LocationUtils.isEmpty(list)) {
                hintView.setVisibility(View.GONE);
                adapter.clear();
            } else {
                hintView.setVisibility(View.VISIBLE);
                Iterator iterator = list.iterator();
                // Removes in place every tip that is null or has no point: of three tips where one
                // lacks a point, two are shown. If all are removed, the adapter receives an empty
                // list while the hint stays visible.
                while (iterator.hasNext()) {
                    Tip item = (Tip) iterator.next();
                    if (item != null && item.getPoint() != null) {
                        continue;
                    }
                    iterator.remove();
                }
                adapter.replaceItem(list);
            }
        }
    }


    public interface OnHistoryViewClickListener {
        void onClick();
    }


    private void cancelRequests() {
    }
}
