/*
 * AsyncTask that shows the activity's progress dialog, calls the cancel-like URL for one id off
 * the main thread, then on the main thread updates the activity's buyerShows list and adapter.
 */
package com.taobao.taoban.ui.activity;

import android.os.AsyncTask;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.util.ViewUtil;

/**
 * Removes the buyer show at the given position from the user's liked shows, then from the pager.
 * The screen closes when no show is left.
 */
class DeleteBuyerShowTask extends AsyncTask<Long, Void, Boolean> {
    final RemoveItemClickListener holder;
    final int position;

    DeleteBuyerShowTask(RemoveItemClickListener holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        holder.activity.showProgressDialog();
    }

    @Override
    protected Boolean doInBackground(Long... ids) {
        // Only the first id is used, so execute must get at least one; status 0 counts as success.
        ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.cancelLikeBuyershowUrl(ids[0]));
        return result.status == 0;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        BuyerShowDetailActivity activity = holder.activity;
        activity.dismissProgressDialog();
        if (!success) {
            ViewUtil.showToast(activity, "删除失败，请重试");
            return;
        }
        // Removal is skipped if the list no longer reaches this position, while the adapter is
        // still notified; count stays equal to the list size.
        if (position < activity.buyerShows.buyerShowDOList.size()) {
            activity.buyerShows.buyerShowDOList.remove(position);
            activity.buyerShows.count = activity.buyerShows.buyerShowDOList.size();
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.buyerShows.buyerShowDOList.isEmpty()) {
            activity.finish();
        }
    }
}
