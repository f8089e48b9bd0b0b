/*
 * Runs a keyword search against a remote JSON service on a worker thread, asking for 20 entries
 * per page. setSearch resets the list and stores the keyword. refresh restarts from the first
 * page, while nextPage loads another page only when no load is running and the end has not been
 * reached. ItemDownloader builds the request, parses the response into Search objects and passes
 * the page to the base class, which applies it on the main thread.
 */
package com.taobao.taoban.mytao.search.business;

import android.taobao.datalogic.Parameter;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;
import android.text.Html;
import android.text.TextUtils;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.model.ItemList;
import com.taobao.taoban.mytao.search.business.dataobject.Search;
import com.taobao.taoban.mytao.search.business.protocol.SearchConnectorHelper;
import com.taobao.taoban.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBusiness extends BaseListBusiness<Search> {
    
    private static final String TAG = SearchBusiness.class.getSimpleName();
    
    private final int PAGE_SIZE = 20;
    private String search;
    private SearchConnectorHelper connHelper;

    public SearchBusiness() {
        connHelper = new SearchConnectorHelper();
    }

    /**
     * Returns the backing list itself, so changes made through it are seen by handleMessage and
     * getDataItem.
     */
    public List<Search> getDataList() {
        return pageDataList;
    }

    public void setSearch(String search) {
        // clear also sets search to null, so the new keyword must be assigned after it.
        clear();
        this.search = search;
    }
    
    public void nextPage() {
        if(!rechEnd && pageFinsh){
            pageFinsh = false;
            new SingleTask(new ItemDownloader(pageNum, PAGE_NEXT, search),
                    1).start();
            if(listener != null){
                listener.startReceive();
            }
        }else if(rechEnd){
            if(listener != null){
                listener.loadFinish();
            }
        }
    }
    
    public void refresh() {
        // Unlike nextPage, refresh starts a request whatever pageFinsh and rechEnd hold.
        pageFinsh = false;
        pageNum = 0;
        new SingleTask(new ItemDownloader(pageNum, PAGE_REFRESH, search),
                1).start();

        if(listener != null){
            listener.startReceive();
        }
    }
    
    @Override
    public void clear() {
        super.clear();
        // Because the keyword is cleared, a download started earlier is delivered only if its
        // keyword equals the one set afterwards.
        search = null;
    }

    class ItemDownloader implements Runnable {
        private int pageNum;
        private int loadPage;
        private String keyword;
        
        ItemDownloader(int pageNum, int loadPage, String keyword) {
            this.pageNum = pageNum;
            this.loadPage = loadPage;
            this.keyword = keyword;
        }
        
        @Override
        public void run() {
            Parameter para = new Parameter();
            // The service counts pages from 1, while pageNum counts from 0.
            para.putParam("page_num", Integer.toString(pageNum + 1));
            para.putParam("page_size", Integer.toString(PAGE_SIZE));
            para.putParam("search", search);

            connHelper.setParam(para);
            ApiResult2 result = HttpDownloader.requestJsonByHelper(connHelper, connHelper);
            ItemList<Search> pageData = null;
            if (result != null) {
                pageData = new ItemList<Search>();
                pageData.status = result.status;
                pageData.msg = result.msg;
                if (pageData.status == 0) {
                    JSONObject data;
                    try {
                        // Any exception here, such as a missing data object, is caught below. The
                        // page is still sent with status 0 and whatever was parsed.
                        data = result.jsonObject.getJSONObject("data");
                        pageData.totalNum = data.optInt("num");
                        // parse list
                        JSONArray shopList = data.optJSONArray("list");
                        if (shopList != null) {
                            pageData.items = new ArrayList<Search>();
                            for (int i = 0; i < shopList.length(); i++) {
                                JSONObject JSONShop = shopList.optJSONObject(i);

                                Search shop = new Search();
                                try {
                                    shop.mUid = JSONShop.optLong("uid");
                                    shop.mShopId = JSONShop.optLong("id");
                                    shop.mTitle = Html.fromHtml(JSONShop.optString("title")).toString();
                                    if (JSONShop.has("picUrl")) {
                                        String pic = JSONShop.getString("picUrl");
                                        if (!TextUtils.isEmpty(pic)) {
                                            // The picture path is prefixed with
                                            // Constant.IMAGE_HOST; an absent or empty picUrl
                                            // leaves mPicUrl unset.
                                            shop.mPicUrl = Constant.IMAGE_HOST + pic;
                                        }
                                    }
                                    shop.mMajorBusiness = Html.fromHtml(JSONShop.optString("pureKeyBiz")).toString();
                                    pageData.items.add(shop);
                                } catch (JSONException ex) {
                                    TaoLog.Loge(TAG, "json parse failed" + ex);
                                }
                            }
                        } else {
                            pageData.hasMore = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int totalNum = pageData.totalNum;
                    // More pages exist when the total exceeds the rows held after this page.
                    // Example: total 45, 20 held, 20 new gives 45 > 40, so hasMore is true. Next
                    // time 40 are held and 5 are new, 45 > 45 fails, and the end is reached.
                    int pageNum = loadPage == PAGE_REFRESH ? 0 : getDataSize();
                    pageData.hasMore = (totalNum > pageNum + (pageData.items == null ? 0 : pageData.items.size()));
                }
            }

            // Results for a keyword that is no longer current are dropped. A null page from a
            // failed request is sent as is, and the base class reports it as a timeout.
            if (TextUtils.equals(keyword, SearchBusiness.this.search)) {
                sendListLoadedMessage(pageData, pageNum, loadPage);
            }
        }
    }
}
