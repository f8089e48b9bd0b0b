/*
 * Fetches an item's description pictures on a background AsyncTask the first time the tab resumes,
 * and shows them through an ItemPicAdapter that shares the pics list. A successful response
 * refills pics in place, appends the marker entry when the response carries HTML, and notifies the
 * adapter. A failure switches the LoadingStateView to a network or server state whose retry button
 * starts a fresh task. The loaded flag is what stops later resumes from fetching again.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.aitao.model.ItemPics;
import com.taobao.taoban.aitao.ui.adapter.ItemPicAdapter;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝图文详情: the item's description pictures (mtop.wdetail.getItemDesc) as a list, ended by a
 * cell that opens the full web description when the item has one.
 */
public class ItemPicsFragment extends AbstractListFragment<ItemPicAdapter> {

    /**
     * The item the adapter's web cell opens; ItemPicAdapter reads it as sourceUrl.
     */
    private String itemId;

    /**
     * The adapter receives this very list in createAdapter, so it is cleared and refilled in place
     * and must never be reassigned.
     */
    private List<String> pics = new ArrayList<String>();

    private LoadingStateView stateView;

    /**
     * Set only on status 0; until then every onResume starts another load.
     */
    private boolean loaded = false;

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new task each time, since an AsyncTask instance can run only once.
            new ItemPicsLoadTask().execute(itemId);
        }
    };

    public ItemPicsFragment() {
    }

    public ItemPicsFragment(String itemId, ScrollView scrollView, View bottomView, View topView) {
        super(scrollView, topView, bottomView);
        this.itemId = itemId;
    }

    @Override
    public ItemPicAdapter createAdapter() {
        return new ItemPicAdapter(getActivity(), R.layout.aitao_item_pic_element, pics, itemId);
    }

    @Override
    public void setupList(ListView listView) {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.aitao_item_param_list, container, false);
        // Created here, before onResume starts any load, so onPostExecute can rely on it.
        stateView = new LoadingStateView(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            new ItemPicsLoadTask().execute(itemId);
        }
    }

    class ItemPicsLoadTask extends AsyncTask<String, Void, ItemPics> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected ItemPics doInBackground(String... params) {
            // Runs off the main thread; params[0] is the itemId passed to execute.
            return AitaoItemApi.getInstance().fetchItemPics(params[0]);
        }

        @Override
        protected void onPostExecute(ItemPics result) {
            dismissProgressDialog();
            // Status 0 is success, -97 shows the network error and anything else the server-busy
            // state; both failure states offer retry.
            if (result.status == 0) {
                loaded = true;
                stateView.hide();
                pics.clear();
                if (CollectionUtil.isNotEmpty(result.list)) {
                    pics.addAll(result.list);
                }
                // The last cell leads to the web description of the item.
                if (result.html != null && result.html.length() > 0) {
                    // The marker counts as an entry, so an item with HTML but no pictures gets a
                    // one-cell list rather than the empty state.
                    pics.add("to_web_view");
                }
                adapter.notifyDataSetChanged();
                if (pics.isEmpty()) {
                    stateView.showEmpty("亲，该宝贝暂无图文详情", R.drawable.icon_empty);
                }
            } else if (result.status == -97) {
                stateView.showNetworkError(retryListener);
            } else {
                stateView.showServerBusy(retryListener);
            }
        }
    }
}
