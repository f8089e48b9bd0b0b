/*
 * Starts a new NewProductLoadTask on each pull to refresh, since an AsyncTask instance runs only
 * once; no progress dialog is shown, and the result's onRefreshComplete ends the pull.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NewProductRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NewProductFragment fragment;

    NewProductRefreshListener(NewProductFragment newProductFragment) {
        fragment = newProductFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshBase) {
        NewProductFragment.NewProductLoadTask loadTask = fragment.new NewProductLoadTask();
        Boolean[] params = new Boolean[0];
        loadTask.execute(params);
    }
}
