/*
 * Switches a list screen between the sticky-header list and five full-screen state views: loading,
 * empty, and three kinds of error. setupViews must run on the inflated root before any show method
 * or accessor is used, because it is what binds the fields. Each show method makes its one view
 * visible and hides the other five. Any state view missing from a layout is skipped, since
 * changeViewVisibility ignores nulls. The reload buttons on the error views call the subclass's
 * setupData(false), and the StateListener callbacks are left empty for subclasses to override.
 */
package com.taobao.taoban.mytao.search;

import android.taobao.datalogic.StateListener;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.ui.widget.StickyHeadList;

/**
 * Fragment基类，带有加载、空数据和错误状态的列表页
 * 
 */
public abstract class BaseListFragment extends BaseFragment
		implements StateListener {

	/**
	 * The view returned by getContentView, toggled like the state views; null until setupViews
	 * runs.
	 */
	private StickyHeadList mStickyHeadList;

	private ListView mListView;

	private View mNetworkErrorView;

	private View mEmptyView;

	private View mLoadingView;
	
	private View mNoNetworkErrorView;
	
	private View mServerErrorView;

	/**
	 * 查找各状态View并设置重新加载的点击监听
	 * 
	 * @param view
	 */
	protected void setupViews(View view) {
		// The layout must contain a StickyHeadList with android.R.id.list. Unlike the state views
		// it is not null-checked, so getListView is called on it directly.
		mStickyHeadList = (StickyHeadList) view.findViewById(android.R.id.list);
		mListView = mStickyHeadList.getListView();

		// Any of these five views may be absent from a given layout. The null checks below and in
		// changeViewVisibility let such layouts work.
		mNetworkErrorView = view.findViewById(R.id.fullscreen_network_error);
		mNoNetworkErrorView = view.findViewById(R.id.fullscreen_no_network_error);
		mServerErrorView = view.findViewById(R.id.fullscreen_server_error);
		mEmptyView = view.findViewById(R.id.fullscreen_empty);
		mLoadingView = view.findViewById(R.id.fullscreen_loading);

		// All three reload buttons behave the same way: they call setupData(false), and the
		// subclass decides what that load does.
		if (mNetworkErrorView != null) {
			mNetworkErrorView.findViewById(R.id.error_network_reload)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TBS.d.a("重新加载");
							setupData(false);
						}
					});
		}
		
		
		if (mNoNetworkErrorView != null) {
			mNoNetworkErrorView.findViewById(R.id.error_no_network_reload)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TBS.d.a("重新加载");
							setupData(false);
						}
					});
		}
		

		if (mServerErrorView != null) {
			mServerErrorView.findViewById(R.id.error_server_reload)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TBS.d.a("重新加载");
							setupData(false);
						}
					});
		}
		
	}

	/**
	 * Every show method sets all six views explicitly, so the previous state is cleared whichever
	 * view was visible before.
	 */
	public void showNetworkErrorView() {
		changeViewVisibility(getContentView(), View.GONE);
		changeViewVisibility(mNetworkErrorView, View.VISIBLE);
		changeViewVisibility(mServerErrorView, View.GONE);
		changeViewVisibility(mEmptyView, View.GONE);
		changeViewVisibility(mLoadingView, View.GONE);
		changeViewVisibility(mNoNetworkErrorView, View.GONE);	
	}
	
	public void showNoNetworkErrorView() {
		changeViewVisibility(getContentView(), View.GONE);
		changeViewVisibility(mNetworkErrorView, View.GONE);
		changeViewVisibility(mServerErrorView, View.GONE);
		changeViewVisibility(mEmptyView, View.GONE);
		changeViewVisibility(mLoadingView, View.GONE);
		changeViewVisibility(mNoNetworkErrorView, View.VISIBLE);	
	}

	public void showServerErrorView() {
		changeViewVisibility(getContentView(), View.GONE);
		changeViewVisibility(mNetworkErrorView, View.GONE);
		changeViewVisibility(mServerErrorView, View.VISIBLE);
		changeViewVisibility(mEmptyView, View.GONE);
		changeViewVisibility(mLoadingView, View.GONE);
		changeViewVisibility(mNoNetworkErrorView, View.GONE);	
	}

	public void showContentView() {
		changeViewVisibility(getContentView(), View.VISIBLE);
		changeViewVisibility(mNetworkErrorView, View.GONE);
		changeViewVisibility(mServerErrorView, View.GONE);
		changeViewVisibility(mEmptyView, View.GONE);
		changeViewVisibility(mLoadingView, View.GONE);
		changeViewVisibility(mNoNetworkErrorView, View.GONE);
	}

	public void showEmptyView() {
		changeViewVisibility(getContentView(), View.GONE);
		changeViewVisibility(mNetworkErrorView, View.GONE);
		changeViewVisibility(mServerErrorView, View.GONE);
		changeViewVisibility(mEmptyView, View.VISIBLE);
		changeViewVisibility(mLoadingView, View.GONE);
		changeViewVisibility(mNoNetworkErrorView, View.GONE);
	}

	public void showLoadingView() {
		changeViewVisibility(getContentView(), View.GONE);
		changeViewVisibility(mNetworkErrorView, View.GONE);
		changeViewVisibility(mServerErrorView, View.GONE);
		changeViewVisibility(mEmptyView, View.GONE);
		changeViewVisibility(mLoadingView, View.VISIBLE);
		changeViewVisibility(mNoNetworkErrorView, View.GONE);
	}

	/**
	 * A view that was not found in the layout is null here and is simply left alone.
	 */
	private void changeViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 可由子类进行动态加载数据
	 * 
	 * @param append
	 */
	public abstract void setupData(boolean append);

	/**
	 * The show methods toggle whatever this returns, so a subclass overriding it changes which
	 * view counts as the content.
	 */
	public View getContentView() {
		return mStickyHeadList;
	}

	public ListView getListView() {
		return mListView;
	}

	public StickyHeadList getStickyHeadList() {
		return mStickyHeadList;
	}

	/**
	 * Unlike the show methods, this and getEmptyButton dereference mEmptyView with no check, so
	 * they need a layout that has the empty view.
	 */
	public void setEmptyText(String text) {
		((TextView) mEmptyView.findViewById(R.id.empty_bg_tip)).setText(text);
	}

	public TextView getEmptyButton() {
		return (TextView) mEmptyView.findViewById(R.id.empty_btn);
	}

	/**
	 * No-op listener callbacks, so a subclass overrides only the ones it needs.
	 */
	@Override
	public void startReceive() {

	}

	@Override
	public void dataReceived() {

	}

	@Override
	public void error(String errorCode, String errorMessage) {

	}

	@Override
	public void loadFinish() {

	}

	@Override
	public void needUpdateSelection(int index, int top, int dataSize) {

	}

}
