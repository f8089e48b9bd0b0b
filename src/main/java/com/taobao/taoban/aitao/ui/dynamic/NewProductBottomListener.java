package com.taobao.taoban.aitao.ui.dynamic;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

 /**
  * Starts a next-page load when the list reaches its bottom while it loads from its end (more pages).
  */
 class NewProductBottomListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final NewProductFragment fragment;

    NewProductBottomListener(NewProductFragment newProductFragment) {
        fragment = newProductFragment;
    }

    @Override
    public void onLastItemVisible() {
        if (!fragment.pullListView.getMode().showFooterLoadingLayout()) {
            return;
        }
        NewProductFragment.NewProductMoreTask moreTask = fragment.new NewProductMoreTask();
        // The task reads no parameters, so an empty array is passed.
        Boolean[] params = new Boolean[0];
        moreTask.execute(params);
    }
}
