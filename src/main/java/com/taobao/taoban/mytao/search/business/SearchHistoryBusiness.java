/*
 * Loads stored search history from a local database into the paged list used by the history view,
 * and adds or removes entries. Reads run as background tasks and post their page to the main
 * thread like other list loads. Each read returns the whole history as one page with hasMore
 * false, so one load reaches the end. Deletions run in the background, while addSearchHistory
 * writes on the calling thread.
 */
package com.taobao.taoban.mytao.search.business;

import android.os.Message;
import android.taobao.threadpool2.SingleTask;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.model.ItemList;
import com.taobao.taoban.mytao.search.business.database.SearchDatabaseHelper;
import com.taobao.taoban.mytao.search.business.dataobject.SearchHistory;

import java.util.List;

public class SearchHistoryBusiness extends BaseListBusiness<SearchHistory> {

    SearchDatabaseHelper mDbHelper = new SearchDatabaseHelper(TaobanApplication.getContext());
    
    /**
     * Runs on the caller's thread; the loaded list does not change until the next load.
     */
    public void addSearchHistory(String text) {
        SearchHistory item = new SearchHistory();
        item.mText = text;
        mDbHelper.addToSearchHistory(item);
    }
    
    /**
     * Deletions neither change the loaded list nor notify the listener.
     */
    public void clearSearchHistory() {
        new SingleTask(new Runnable() {
            
            @Override
            public void run() {
                mDbHelper.removeAllFromSearchHistory();
            }
        }, 2).start();
    }
    
    public void removeSearchHistory(final long id) {
        new SingleTask(new Runnable() {
            
            @Override
            public void run() {
                mDbHelper.removeFromSearchHistory(id);
            }
        }, 2).start();
    }
    
    public void nextPage() {
        if (!rechEnd && pageFinsh) {
            pageFinsh = false;
            new SingleTask(new ItemDownloader(pageNum, PAGE_NEXT), 1).start();
            if (listener != null) {
                listener.startReceive();
            }
        } else if (rechEnd) {
            if (listener != null) {
                listener.loadFinish();
            }
        }
    }
    
    public void refreshPage() {
        // Same guard as nextPage: after the end is reached, refreshPage only fires loadFinish
        // until clear resets rechEnd.
        if (!rechEnd && pageFinsh) {
            pageFinsh = false;
            new SingleTask(new ItemDownloader(pageNum, PAGE_REFRESH), 1).start();
            if (listener != null) {
                listener.startReceive();
            }
        } else if (rechEnd) {
            if (listener != null) {
                listener.loadFinish();
            }
        }
    }
    
    class ItemDownloader implements Runnable {
        private int pageNum;
        private int loadPage;

        ItemDownloader(int pageNum, int loadPage) {
            this.pageNum = pageNum;
            this.loadPage = loadPage;
        }

        @Override
        public void run() {
            // hasMore is false every time, so handleMessage marks the end after each successful
            // read.
            ItemList<SearchHistory> pageData = new ItemList<SearchHistory>();
            pageData.hasMore = false;
            try {
                List<SearchHistory> items = mDbHelper.getSearchHistoryList();
                pageData.items = items;
                // A null list leaves totalNum unset, and handleMessage treats null items as the
                // end of the data.
                if (items != null) {
                    pageData.totalNum = items.size();
                }
                pageData.status = 0;
            } catch (Exception e) {
                // A read failure becomes status -99, which handleMessage passes to the listener as
                // an error.
                pageData.status = -99;
                e.printStackTrace();
            }

            Message msg = Message.obtain();
            msg.what = MSG_PAGE_FINISH;
            msg.obj = pageData;
            msg.arg1 = pageNum;
            msg.arg2 = loadPage;
            mainThreadHandler.sendMessage(msg);
        }
    }
}
