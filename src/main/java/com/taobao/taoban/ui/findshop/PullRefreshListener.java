/*
 * Starts a new RefreshTask of PortalStreetFragment, with no arguments, each time the
 * pull-to-refresh view triggers a refresh.
 */
package com.taobao.taoban.ui.findshop;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final PortalStreetFragment fragment;
	PullRefreshListener(PortalStreetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase base) {
		fragment.new RefreshTask().execute(new Boolean[0]);
	}
}
