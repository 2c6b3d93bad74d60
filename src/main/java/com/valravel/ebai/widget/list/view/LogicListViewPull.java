/*
 * Base for network-backed lists: a pull-to-refresh list stacked under empty, error and loading
 * text overlays inside the layout of the network view. init creates all four views once and leaves
 * the list showing with loading hidden. Subclasses wrap a fetch with showLoading and hideLoading,
 * then call refresh(isError). refresh reads getListItemCount to choose between the empty overlay,
 * the error overlay and the plain list.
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

import com.valravel.ebai.widget.baseui.LogicNetView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class LogicListViewPull<T> extends LogicNetView<T> {
	protected Context mContext;

	private PullToRefreshListView mListView;

	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;

	public LogicListViewPull(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	public LogicListViewPull(Context context) {
		super(context);
		mContext = context;

		init();
	}

	/**
	 * Invoked from init during construction, so an override cannot rely on fields of its own
	 * subclass; the result is centered at its natural size.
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
	 * Does nothing while the list is in a pull refresh, which shows its own indicator; otherwise
	 * it also clears any empty or error overlay.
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
	 * With zero data rows, isError picks between error and empty; with one or more rows both
	 * overlays are hidden even after a failed load.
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
	 * Header and footer views are counted by the adapter that ListView exposes, so they are
	 * subtracted. Example: 5 items with 1 header gives 4. With no adapter set, the count is 0.
	 */
	public int getListItemCount() {
		ListAdapter adapter = mListView.getRefreshableView().getAdapter();
		if (adapter == null) {
			return 0;
		} else {
			return adapter.getCount()
					- mListView.getRefreshableView().getHeaderViewsCount()
					- mListView.getRefreshableView().getFooterViewsCount();
		}
	}

	/**
	 * Order matters: the empty and error overlays are added after the list so they cover it,
	 * loading is added last so it draws on top, and showListView needs both overlays created
	 * first.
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
	 * The list is never made invisible; it shows whenever neither overlay is visible.
	 */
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
		// The size is in pixels and does not follow density or font scaling.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54);
		tv.setGravity(Gravity.CENTER);

		return tv;
	}
}
