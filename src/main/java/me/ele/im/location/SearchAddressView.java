/*
 * Combines a search box, a cancel button and a suggestion list into one search panel. Typing in
 * SearchView feeds an Rx stream that drops blank queries and waits for a 500 ms pause. It then
 * asks SearchDeliverAddressView for suggestions, using the location captured when the box gained
 * focus. Gaining focus shows the list, the cancel button and the keyboard; losing focus clears the
 * text and results and hides the keyboard and cancel button. Tapped suggestions reach the listener
 * passed to setSelectListener, and unsubscribeSearchSubscription tears down the stream and the
 * search box.
 */
package me.ele.im.location;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.help.Tip;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchAddressView extends LinearLayout {

    protected LinearLayout toolbar;
    protected TextView cancel;
    protected SearchView searchView;

    protected SearchDeliverAddressView searchAddressListView;
    private Subscription searchSubscription;
    Activity activity;
    private AMapLocation location;
    private String keyword;
    private ILocationProvider locationProvider;

    public SearchAddressView(final Context context) {
        this(context, null);
    }

    public SearchAddressView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSelectListener(LocationSelectListener<Tip> selectListener) {
        searchAddressListView.setSelectListener(selectListener);
    }

    private OnClickCancelListener cancelListener;

    public SearchAddressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.im_ap_address_search_view, this);
        toolbar = (LinearLayout) findViewById(R.id.tool_bar);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        searchView = (SearchView) findViewById(R.id.search_view);
        searchAddressListView = (SearchDeliverAddressView) findViewById(R.id.search_deliver_address);

        // Resolved once here; every keyboard show and hide call below receives this activity.
        activity = ViewUtils.getActivity(getContext());
        initSearchListeners();
    }

    public void setLocationProvider(ILocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    private static final int debounceDelay = 500;

    private void initSearchListeners() {
        searchView.setOnClearQueryListener(new SearchView.OnClearQueryListener() {
            @Override
            public void onClear() {
                searchAddressListView.clearSearchResults();
                searchAddressListView.setVisibility(VISIBLE);
            }
        });

        searchView.setQueryChangeListener(new SearchView.OnQueryChangeListener() {

            // 返回值表示onQueryTextChange()是否被处理
            @Override
            public boolean onQueryTextChange(final String newQuery) {

                // Subscribing replaces SearchView's query listener with the stream's own watcher
                // and immediately emits the current text. As a result, this outer listener runs
                // only for the first change, and later keystrokes flow straight into the stream.
                searchSubscription = searchView.queryTextChanges()
                        //              过滤空查询，并清空搜索结果
                        .filter(new Func1<SearchView.QueryText, Boolean>() {
                            @Override
                            public Boolean call(final SearchView.QueryText queryText) {
                                // Reads the live box text rather than the emitted value; a blank
                                // box clears the list and stops the event before it reaches the
                                // debounce.
                                boolean hasQuery = searchView.hasQuery();
                                if (!hasQuery) {
                                    searchAddressListView.clearSearchResults();
                                }
                                return hasQuery;
                            }
                        })

                        // 输入防抖
                        .debounce(new Func1<SearchView.QueryText, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(final SearchView.QueryText queryText) {
                                // Each query starts a 500 ms timer and is dropped if a newer query
                                // arrives first: typing two letters 200 ms apart requests only the
                                // two-letter text, 500 ms after the second key.
                                return Observable.timer(debounceDelay, TimeUnit.MILLISECONDS);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SearchView.QueryText>() {
                            @Override
                            public void call(final SearchView.QueryText queryText) {
                                searchAddressListView.requestAddressSuggestions(getGeohash(), queryText.getText());
                            }

                        });
                return true;
            }

        });
        searchView.setSearchEditViewFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    if (locationProvider != null){
                        // The location is a snapshot taken at focus time; with no provider set, it
                        // keeps its previous value, which is null until first assigned.
                        location = locationProvider.onProviderLocation();
                    }
                    searchAddressListView.setVisibility(View.VISIBLE);
                    cancel.setVisibility(VISIBLE);
                    SoftInputManager.showSoftInput(activity, searchView.searchEditView);
                } else {
                    cancel.setVisibility(GONE);
                    // Clearing the text also passes through SearchView's text watcher, so the
                    // stream sees an empty query and its filter clears the list as well.
                    searchView.setQuery("", false);
                    searchAddressListView.clearSearchResults();
                    SoftInputManager.hideSoftInput(activity);
                }
            }
        });
        searchView.setQuerySubmitListener(new SearchView.OnQuerySubmitListener() {
            @Override
            public void onSubmit(final String query) {
                if (StringUtil.isNotBlank(query)) {
                    SoftInputManager.hideSoftInput(activity);
                } else {
                    // Dropping focus on a blank submit runs the focus-loss branch above, which
                    // hides the cancel button, resets the query and hides the keyboard.
                    searchView.clearFocus();
                    SoftInputManager.hideSoftInput(activity);
                }
            }
        });
        // The list starts hidden and only appears when the box gains focus or the clear button is
        // tapped.
        searchAddressListView.setVisibility(View.GONE);

    }

    /**
     * Returns the focus-time snapshot, or null before one exists; a null value makes the
     * suggestion request go out without a city taken from a location.
     */
    private AMapLocation getGeohash() {
        if (location == null) {
            return null;
        }
        return location;
    }

    public void unsubscribeSearchSubscription() {
        if (searchSubscription != null) {
            // Only the most recent subscription is held in this field, so only that one is
            // unsubscribed here.
            searchSubscription.unsubscribe();
        }
        searchView.destroy();
    }

    public void onBackClick(final View v) {
        if (cancelListener != null) {
            cancelListener.onClick();
        }
    }

    public void searchViewRequestFocus() {
        EditText searchEditText = searchView.searchEditView;
        // Gaining focus runs the focus listener set in initSearchListeners, which fetches the
        // location, shows the list and opens the keyboard.
        searchEditText.requestFocus();
    }

    private void handleQuery(final String query) {

    }

    public void setClickCancelListener(OnClickCancelListener clickCancelListener) {
        this.cancelListener = clickCancelListener;
    }


    public interface OnClickCancelListener {
        void onClick();
    }

}
