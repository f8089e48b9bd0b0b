/*
 * Fetches buyer shows off the UI thread, passing 8 to the manager, and stores a non-null result on
 * the host fragment, whose page-1 rendering builds its buyer-show row from buyerShowList and
 * buyerShowIndex.
 */
package com.taobao.taoban.ui.findshop;

import android.os.AsyncTask;
import android.util.Log;

import com.taobao.taoban.manager.BuyerShowManager;
import com.taobao.taoban.model.BuyerShowDOListForPortal;

class BuyerShowPortalTask extends AsyncTask<Void, Void, BuyerShowDOListForPortal> {
    BuyerShowPortalTask(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    protected BuyerShowDOListForPortal doInBackground(Void... params) {
        return fetchBuyerShows(params);
    }

    @Override
    protected void onPostExecute(BuyerShowDOListForPortal result) {
        applyBuyerShows(result);
    }

    protected BuyerShowDOListForPortal fetchBuyerShows(Void... params) {
        return BuyerShowManager.getInstance().getPortalBuyerShows(8);
    }

    protected void applyBuyerShows(BuyerShowDOListForPortal result) {
        // A null result leaves the previous list and index in place.
        if (result != null) {
            this.host.buyerShowList = result;

            // An index of 0 keeps the host's current position, which is 4 until a result sets
            // another.
            if (result.getBuyershowPortalIndex() != 0) {
                this.host.buyerShowIndex = result.getBuyershowPortalIndex();
            }

            int count = result.count;

            Log.d("PortalStreetFragment", "get buyershow " + count);
        }
    }
}
