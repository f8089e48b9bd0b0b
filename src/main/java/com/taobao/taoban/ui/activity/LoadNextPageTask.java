/*
 * Fetches one page of liked buyer shows in the background and merges it into the favourite
 * adapter, showing a progress dialog while the request runs. The page number and page size come
 * from the adapter. On success the adapter's page counter moves on, its retrieving flag is
 * cleared, and the grid's pull mode is set from the server's hasMore flag. In every case, any
 * pull-to-refresh still in progress is closed.
 */
package com.taobao.taoban.ui.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.taoban.R;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.BuyerShowDOList;
import com.taobao.taoban.url.http.HttpVisitor;
import com.taobao.taoban.util.Logger;

class LoadNextPageTask extends AsyncTask<Void,Void,BuyerShowDOList>{

    final FavoriteBuyerShowActivity.FavoriteAdapter owner;

    LoadNextPageTask(FavoriteBuyerShowActivity.FavoriteAdapter owner) {

        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        Logger.log("BaseActivity", "getNextPage onPreExecute this:" + this.hashCode());
        super.onPreExecute();
        // The dialog shown here is dismissed first thing in onPostExecute, on both success and
        // failure.
        owner.activity.showProgressDialog();
    }

    @Override
    protected BuyerShowDOList doInBackground(Void... params) {
        Logger.log("BaseActivity", "getNextPage doInBackground this:" + this.hashCode());
        // The URL uses the adapter's current page, which only moves forward after a page has been
        // appended.
        String url = UrlBuilder.getLikeBuyershowUrl(owner.page, owner.maxCount);
        BaseInfo<BuyerShowDOList> baseInfo = (BaseInfo<BuyerShowDOList>) HttpVisitor.requestBaseInfo(url, BuyerShowDOList.class);
        // Only a non-null response with status 0 counts as success; anything else returns null,
        // and onPostExecute treats null as failure.
        if (baseInfo != null && baseInfo.status == 0) {
            return baseInfo.object;
        }
        return null;
    }

    @Override
    protected void onPostExecute(BuyerShowDOList result) {
        owner.activity.dismissProgressDialog();
        Logger.log("BaseActivity", "getNextPage onPostExecute this:" + this.hashCode());
        // When the result is null, the list, page and retrieving are all left unchanged.
        if (result != null) {
            owner.appendList(result);
            // Incremented only after appending, so the next request asks for the page that follows
            // the one just shown.
            owner.page++;
            owner.retrieving = false;
            if (owner.activity.gridView != null) {
                // If hasMore is true, pulling from the end stays enabled for the next page; if it
                // is false, pulling is switched off.
                owner.activity.gridView.setMode(result.hasMore ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            }
            // Checked after the append, so the toast shows only when even the first successful
            // page brought no items.
            if (owner.getCount() == 0) {
                Toast.makeText(owner.context, R.string.empty_favorite_buyershow, Toast.LENGTH_LONG).show();
            }
        }

        // Runs whether or not the request succeeded, so the refresh spinner always stops.
        if (owner.activity.gridView != null && owner.activity.gridView.isRefreshing()) {
            owner.activity.gridView.onRefreshComplete();
        }
    }
}
