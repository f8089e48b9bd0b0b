/*
 * Retries the adapter's next page on a footer click; it passes a null parent, so this call never
 * removes the footer.
 */
package com.taobao.taoban.ui.widget;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PagedListAdapter pagedAdapter;

    RetryClickListener(PagedListAdapter pagedAdapter) {
        this.pagedAdapter = pagedAdapter;
    }

    @Override
    public void onClick(View v) {
        pagedAdapter.executeLoadPage(pagedAdapter.mCurrentPage + 1, pagedAdapter.mPageSize, null);
    }
}
