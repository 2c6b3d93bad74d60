/*
 * Wraps a pull-to-refresh list in a RelativeLayout with stacked text overlays for loading, empty
 * and error states. init builds the list and the three overlays once. Callers then call
 * showLoading and hideLoading around a load, and call refresh(isError) afterwards, which picks
 * empty, error or list from the count of real rows. The list itself is never hidden: showing it
 * means hiding the empty and error overlays above it.
 */
package com.valravel.ebai.widget.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LoadingListViewPull extends RelativeLayout {
	protected Context mContext;
	private PullToRefreshListView mListView;

	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;

	public LoadingListViewPull(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	public LoadingListViewPull(Context context) {
		super(context);
		mContext = context;

		init();
	}

	/**
	 * Called from init during construction, so an override runs before the subclass's own fields
	 * are initialized; the view is later placed centered at its natural size.
	 */
	public View createLoadingView() {
		TextView tv = createTextView();
		tv.setText("loading");

		return tv;
	}

	public View createEmptyView() {
		TextView tv = createTextView();
		tv.setText("empty");

		return tv;
	}

	public View createErrorView() {
		TextView tv = createTextView();
		tv.setText("error");

		return tv;
	}

	public PullToRefreshListView getListView() {
		return mListView;
	}

	/**
	 * Skipped while a pull gesture is already refreshing, so a user pull does not also get the
	 * centered loading overlay.
	 */
	public void showLoading() {
		if (!mListView.isRefreshing()) {
			mLoadingView.setVisibility(View.VISIBLE);

			showListView();
		}
	}

	public void hideLoading() {
		mLoadingView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Example: an adapter holding one header and no rows counts as 0, so isError true shows the
	 * error overlay; with any real row the list shows whatever isError is.
	 */
	public void refresh(boolean isError) {
		if (getListItemCount() == 0) { // 数据为空
			if (isError) {
				showErrorView();
			} else {
				showEmptyView();
			}
		} else {
			showListView();
		}
	}

	/**
	 * Children are added in drawing order: list first, then the empty and error overlays over it,
	 * then loading on top. showListView needs both overlays to exist before it runs.
	 */
	private void init() {
		mListView = new PullToRefreshListView(
				mContext);
		LayoutParams listViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mListView, listViewParams);

		mEmptyView = createEmptyView();
		LayoutParams emptyViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mEmptyView, emptyViewParams);

		mErrorView = createErrorView();
		LayoutParams errorViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mErrorView, errorViewParams);

		mLoadingView = createLoadingView();
		LayoutParams loadingViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		loadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mLoadingView, loadingViewParams);

		showListView();
		hideLoading();
	}

	/**
	 * When headers or footers exist, ListView wraps its adapter and getCount includes them;
	 * subtracting leaves data rows only, e.g. 12 - 1 header - 1 footer = 10.
	 */
	private int getListItemCount() {
		ListAdapter adapter = mListView.getRefreshableView().getAdapter();
		if (adapter == null) {
			return 0;
		} else {
			return adapter.getCount()
					- mListView.getRefreshableView().getHeaderViewsCount()
					- mListView.getRefreshableView().getFooterViewsCount();
		}
	}

	private void showListView() {
		mEmptyView.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.INVISIBLE);
	}

	private void showEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.INVISIBLE);
	}

	private void showErrorView() {
		mEmptyView.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.VISIBLE);
	}

	private TextView createTextView() {
		TextView tv = new TextView(mContext);
		tv.setTextColor(0xFF999999);
		// The size is in raw pixels, so it does not scale with screen density or the user's font
		// setting.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54);
		tv.setGravity(Gravity.CENTER);

		return tv;
	}
}
