/*
 * Hosts a pull-to-refresh scroll view under error and loading overlays in a RelativeLayout. Every
 * child starts invisible. Callers add content with setContentView, call showLoading while
 * fetching, then call hideLoading and refresh(isError). refresh is the only path that makes the
 * scroll view visible.
 */
package com.valravel.ebai.widget.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class LoadingScrollViewPull extends RelativeLayout {
	protected Context mContext;
	
	private PullToRefreshScrollView mScrollView;
	private View mLoadingView;
	private View mErrorView;
	
	public LoadingScrollViewPull(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		init();
	}

	public LoadingScrollViewPull(Context context) {
		super(context);
		
		mContext = context;
		
		init();
	}
	
	/**
	 * Adds the view to the pull-to-refresh container, not to this layout.
	 */
	public void setContentView(View contentView) {
		mScrollView.addView(contentView);
	}
	
	public PullToRefreshScrollView getScrollView() {
		return mScrollView;
	}
	
	/**
	 * Also hides the error overlay so that a retry never shows loading and error together; the
	 * scroll view keeps its current visibility.
	 */
	public void showLoading() {
		if (!mScrollView.isRefreshing()) {
			mLoadingView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void hideLoading() {
		mLoadingView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The choice rests on isError alone, with no item count: false reveals the scroll view and
	 * hides the error, and true hides the content behind the error overlay.
	 */
	public void refresh(boolean isError) {
		if (isError) {
			showErrorView();
		} else {
			showScrollView();
		}
	}
	
	public View createLoadingView() {
		TextView tv = createTextView();
		tv.setText("loading");
		
		return tv;
	}
	
	public View createErrorView() {
		TextView tv = createTextView();
		tv.setText("error");
		
		return tv;
	}
	
	private void init() {
		mScrollView = new PullToRefreshScrollView(mContext);
		LayoutParams scrollViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mScrollView, scrollViewParams);
		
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
		
		// Until the first refresh(false) only overlays can appear, so a host that never calls
		// refresh never shows its content.
		mScrollView.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.INVISIBLE);
		mLoadingView.setVisibility(View.INVISIBLE);
	}

	private TextView createTextView() {
		TextView tv = new TextView(mContext);
		tv.setTextColor(0xFF999999);
		// Raw pixels, so the size ignores screen density and font scaling.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54);
		tv.setGravity(Gravity.CENTER);
		
		return tv;
	}

	private void showScrollView() {
		mScrollView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.INVISIBLE);
	}

	private void showErrorView() {
		mScrollView.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.VISIBLE);
	}
}
