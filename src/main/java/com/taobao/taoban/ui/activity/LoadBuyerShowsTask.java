/*
 * Fetches the next page of buyer shows off the main thread and appends it to the list adapter on
 * the main thread. The background step requests the URL built from holder.pageSize and unwraps the
 * response. The post-execute step merges the items, copies count and hasMore, advances position,
 * clears loading and refreshes the list.
 */
package com.taobao.taoban.ui.activity;

import android.os.AsyncTask;

import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.BuyerShowDOList;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.url.http.HttpVisitor;

class LoadBuyerShowsTask extends AsyncTask<Integer, Integer, BuyerShowDOList> {
    final BuyerShowActivity.BuyerShowAdapter holder;

    LoadBuyerShowsTask(BuyerShowActivity.BuyerShowAdapter holder) {
        this.holder = holder;
    }

    @Override
    protected BuyerShowDOList doInBackground(Integer... pageSizeArray) {
        return fetchList(pageSizeArray);
    }

    @Override
    protected void onPostExecute(BuyerShowDOList buyerShowDOList) {
        appendResults(buyerShowDOList);
    }

    protected BuyerShowDOList fetchList(Integer... pageSizeArray) {

        BaseInfo baseInfo = HttpVisitor.requestBaseInfo(UrlBuilder.getBuyershowUrl(holder.pageSize),
                BuyerShowDOList.class);

        // A missing response or any nonzero status yields null.
        return baseInfo != null && baseInfo.status == 0 ? (BuyerShowDOList) baseInfo.object : null;
    }

    protected void appendResults(BuyerShowDOList list) {
        // On null the adapter is left untouched, so loading keeps its earlier value and position
        // does not advance.
        if (list != null) {
            holder.list.buyerShowDOList.addAll(list.buyerShowDOList);
            holder.list.count = list.count;
            holder.list.hasMore = list.hasMore;
            holder.position += 1;
            holder.loading = false;
            holder.notifyDataSetChanged();
        }
    }

}
