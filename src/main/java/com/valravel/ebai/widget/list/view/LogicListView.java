/*
 * Binds the pull-to-refresh list to an adapter supplied by the subclass and to the load lifecycle
 * of the base network view. A pull from the top calls refreshData and a pull from the bottom calls
 * getData. The result callbacks stop the refresh animation, fill or keep the adapter, choose an
 * overlay through refresh, and set which pull directions stay enabled.
 */
package com.valravel.ebai.widget.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.valravel.ebai.widget.baseui.adapter.BaseGroupAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.List;

public abstract class LogicListView<T> extends LogicListViewPull<T> {

	private BaseGroupAdapter mAdapter;

	/**
	 * Field initializers run after the superclass constructor returns and before init, so this
	 * listener already exists when init registers it.
	 */
	private OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getData();
        }
    };

	public LogicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LogicListView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from init inside the constructor, before the subclass's own field initializers have
	 * run.
	 */
	public abstract BaseGroupAdapter getAdapter();

	/**
	 * Keeps the current rows: the old adapter's group is read first, then handed to the new
	 * adapter once it is attached. mAdapter must already be set, which init guarantees.
	 */
	public void changeAdapter(BaseGroupAdapter changeAdapter) {
		List<Object> oldDatas = mAdapter.getGroup();

		this.mAdapter = changeAdapter;
		getListView().setAdapter(mAdapter);
		mAdapter.setGroup(oldDatas);
	}

	private void init() {
		getListView().setShowIndicator(false);
		getListView().setOnRefreshListener(mOnRefreshListener);

		mAdapter = getAdapter();
		getListView().setAdapter(mAdapter);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public void getData() {
		super.getData();

		showLoading();
	}

	@Override
	public void refreshUISuccess(List datas, boolean isNeedCache) {
		hideLoading();
		getListView().onRefreshComplete();

		mAdapter.setGroup(datas);
		
		refresh(false);

		if (allowPullFromStart()) {
			if (isNeedCache) {
				getListView().setMode(Mode.BOTH);
			} else {
				getListView().setMode(Mode.PULL_FROM_START);
			}
		} else {
			if (isNeedCache) {
				getListView().setMode(Mode.PULL_FROM_END);
			} else {
				getListView().setMode(Mode.DISABLED);
			}
		} 
	}

	@Override
	public void refreshUIFail(int errorCode, String errorMsg, Throwable e) {
		hideLoading();
		getListView().onRefreshComplete();

		refresh(true);

		if (getListItemCount() == 0) {
			getListView().setMode(Mode.DISABLED);
		}
	}

	@Override
	public void refreshUICancel() {
		hideLoading();
		getListView().onRefreshComplete();

		refresh(true);

		if (getListItemCount() == 0) {
			getListView().setMode(Mode.DISABLED);
		}
	}

	public boolean allowPullFromStart() {
		return false;
	}
}
