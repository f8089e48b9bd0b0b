package android.taobao.datalogic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiResult;
import android.taobao.cache.Cache;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.taoban.mytao.order.logic.IdPageParamBuilder;
import com.taobao.taoban.mytao.order.logic.IndexParamBuilder;

import java.util.ArrayList;

/**
 * This is the Logic layer for listing the data, Its function is for getting
 * data from different kinds of DataSource and for binding ListAdapter with
 * source Data.
 * 
 */
public class ListDataLogic implements Handler.Callback{
    public static final int PAGE_NEXT = 0;
    public static final int PAGE_PRE = 1;
    public static final int PAGE_ORIGIN = 3;
    /**
     * Fetches a new first page and puts it on top of the current list.
     */
    public static final int PAGE_GET_NEWPRE = 4;
    /**
     * Builds the request parameters for each page
     */
    private ParameterBuilder paramBuilder;
    /**
     * The most pages held in memory at once. Loading past this drops a page from the opposite end.
     */
    private int pageCapacity = 50;
    private boolean pageFinsh = true;
    private boolean rechEnd = false;
    private boolean rechBegin = true;
    private final int PAGE_FINSH = 1;
    private SafeHandler mainThreadHandler;
    protected DataSource source;
    private ArrayList<ItemDataObject> dataList;
    private ArrayList<PageDataObject> pageDataList;
    private StateListener listener;
    private ListBaseAdapter adapter;
    private ImageBinder imageBinder;
    private String cacheKey = " ";
    private int token = 0;
    /**
     * The number of items dropped from the head of the list while paging forward. It is never
     * negative.
     */
    private int preCachedNum;
    
    //api result of the last loaded page
    private ApiResult mResult;
    
    
    
    public ListDataLogic(ListBaseAdapter adapter, DataSource source,
            ParameterBuilder paramBuilder, ImageBinder imageBinder) {
        this.paramBuilder = paramBuilder;
        this.adapter = adapter;
        this.source = source;
        this.imageBinder = imageBinder;
        dataList = new ArrayList<ItemDataObject>();
        mainThreadHandler= new SafeHandler(Looper.getMainLooper(),this);
        pageDataList = new ArrayList<PageDataObject>();
        if (adapter != null) {
            this.adapter.setDataList(dataList);
            this.adapter.setImgBinder(this.imageBinder);
        }
        preCachedNum = 0;

    }
    
    public ListDataLogic(ListBaseAdapter adapter, DataSource source,
            int paramBuilderType, ImageBinder imageBinder) {
        this(adapter,source,null,imageBinder);
        // Types 1, 2 and 3 choose a builder. Any other value leaves paramBuilder null, and most
        // methods then fail.
        if (2 == paramBuilderType) {
            paramBuilder = new PageParamBuilder();
        } else if (1 == paramBuilderType) {
            paramBuilder = new IndexParamBuilder();
        }else if(3 == paramBuilderType){
            paramBuilder = new IdPageParamBuilder();
        }		
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Get parameter
     * 
     * @return ParameterBuilder object
     */
    public ParameterBuilder getParameterBuilder() {
        return paramBuilder;
    }

    /**
     * get List of page data
     * 
     * @return dataList The List of current page data
     */
    public ArrayList<PageDataObject> getPageDataList() {
        return this.pageDataList;
    }

    public int getMemItemCount() {
        return dataList.size();
    }

    /**
     * 
     * @return state listener
     */
    public StateListener getStateListener() {
        return listener;
    }

    /**
     * This function is use for set state Listener
     * 
     * @param listener
     *            the listener you want to set
     */
    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * This function is use for set adapter
     * 
     * @param adapter
     *            adapter object you want to use
     */
    public void setAdapter(ListBaseAdapter adapter) {
        // The old binder's images are recycled, but the same binder instance is then handed to the
        // new adapter.
        if(this.imageBinder!=null){
            imageBinder.recycle();
        }
        this.adapter = adapter;
        if (this.adapter == null) {
            TaoLog.Logw("ListDataLogic", "set a null adapter？");
        } else {
            this.adapter.setDataList(dataList);
            this.adapter.setImgBinder(this.imageBinder);
        }
    }

    public ListBaseAdapter getAdapter() {
        return adapter;
    }
    
    public int getPreCacheItemNum(){
    	return preCachedNum;
    }

    public void setPageCapacity(int count) {
        pageCapacity = count;
    }

    public int getTotalNum() {
        return paramBuilder.getTotalNum();
    }

    /**
     * This function is used to clean current listed data and set cleared
     * data to origin sate 
     */
    public void clear() {
        // Must run on the main thread, because dataList is shared with the adapter and
        // handleMessage runs on the main looper.
        if (Thread.currentThread().getId() != Looper.getMainLooper()
                .getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }
        preCachedNum = 0;
        rechEnd = false;
        pageFinsh = true;
        // Bumping the token makes results from tasks still running be dropped when they arrive.
        token++;
        dataList.clear();
        pageDataList.clear();
        if(adapter != null){
        	adapter.notifyDataSetChanged();
        }
        if (imageBinder != null) {
            imageBinder.recycle();
        }
        paramBuilder.clearState();
        source.clearCache();

    }

    /**
     * This function is used to restart load the data
     */
    public void refresh() {
        pageFinsh = false;
        // Each load bumps the token first, so any earlier task still running becomes stale.
        new SingleTask(new ItemDownloader(++token, PAGE_ORIGIN, source
                .getCacheType()), 2).start();
        if (listener != null)
            listener.startReceive();

    }

    /**
     * This function is used to get a whole new pre-page like a pull down
     * refresh , but data in the memory would not be cleaned up immediately, which differ to {@link #PAGE_ORIGIN} type
     */
    public void getNewPrePage(){
        pageFinsh = false;
        new SingleTask(new ItemDownloader(++token, PAGE_GET_NEWPRE, source
                .getCacheType()), 3).start();
        if (listener != null)
            listener.startReceive();
    }
    
    
    /*
     * This is used to make sure the img is already saved in the file system
     */
    public void flushImg2Cache(){
        if(imageBinder != null){
            imageBinder.flushImg2Cache();
        }    	
    }

    /**
     * This function is used to get the next page of data
     */
    public void nextPage() {
        if (!rechEnd && pageFinsh) {
            TaoLog.Logd("ListDataLogic", "nextPage start");
            pageFinsh = false;
            // The fourth argument marks the very first load. Only then may the persisted list
            // cache be used.
            new SingleTask(new ItemDownloader(++token, PAGE_NEXT, source
                    .getCacheType(), pageDataList.size() == 0),
                    2).start();
            if (listener != null)
                listener.startReceive();
        } else if (rechEnd && listener != null) {
            listener.loadFinish();
        }
    }

    /**
     * This function is used to get the previous page of data
     */
    public void prePage() {
        // Nothing happens while the beginning has been reached or another load is still running.
        if (!rechBegin && pageFinsh) {
            TaoLog.Logd("ListDataLogic", "prePage start");
            pageFinsh = false;
            new SingleTask(new ItemDownloader(++token, PAGE_PRE, source
                    .getCacheType()), 2).start();
            if (listener != null)
                listener.startReceive();
        }
    }

    /**
     * This function is used to set Parameter
     * 
     * @param param
     *            the parameter used to build the page requests
     */
    public void setParam(Parameter param) {
        paramBuilder.setParam(param);
        // Setting a parameter always discards the loaded pages and their state, so it must be
        // called on the main thread.
        clear();
    }

    /**
     * This function is used to set page size
     * 
     * @param pageSize
     *            This is the number of records you want to set for a page
     */
    public void setPageSize(int pageSize) {
        paramBuilder.setPageSize(pageSize);
    }

    /**
     * This function is used to get page size
     * 
     * @return int pageSize
     */
    public int getPageSize() {
        return paramBuilder.getPageSize();
    }

    
    /*
     * pause the image binder from downloading image
     */
    public void pauseImgDl(){
        if(this.imageBinder != null){
            imageBinder.pauseDownload();
        }
    }

    /*
     * resume the image binder to download the images
     */
    public void resumeImgDl(){
        if(this.imageBinder != null){
            imageBinder.resumeDownload();
        }
    }

    /*
     * destroy all reference that might leak the memory
     */
    public void destroy() {
        clear();
        if (adapter != null)
            adapter.destroy();
        if (imageBinder != null) {
            imageBinder.recycle();
            imageBinder.destroy();
            imageBinder = null;
        }
    }

    /**
     * get the item object by index
     * 
     * @param index
     *            the index
     * @return the {@link ItemDataObject}
     */
    public ItemDataObject getItem(int index) {
        ItemDataObject re = null;
        try {
            re = dataList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * get index of item inside the memory
     * 
     * @param itemData
     *            {@link ItemDataObject} in the dataList
     * @return index
     */
    public int indexOf(Object itemData) {
        int result = -1;
        try {
            result = dataList.indexOf(itemData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * remove item by index
     * @params: item index
     */
    public void removeMemItem(int itemIndex) {
        try {
            dataList.remove(itemIndex);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove item by {@link ItemDataObject}
     * 
     * @param itemData
     *            {@link ItemDataObject} in the dataList
     */
    public void removeMemItem(ItemDataObject itemData) {
        dataList.remove(itemData);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * add item to dataList
     * 
     * @param: item index
     * 
     * @param: item to be added
     */
    public void addMemItem(int itemIndex, ItemDataObject itemData) {
        try {
            dataList.add(itemIndex, itemData);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handle successfully data got from {@link #PAGE_ORIGIN} param, which
     * replaces all data currently held in memory
     * 
     * @param obj
     *            PageDataObject you get
     * @param msg
     *            Message caused data getting
     */
    private boolean _handlePageOrigin(PageDataObject obj, Message msg) {
        // This resets the same state as clear(), but it is run only when the new origin page
        // arrives. The old list stays visible while the load is running.
        preCachedNum = 0;
        rechEnd = false;
        dataList.clear();
        pageDataList.clear();
        if (imageBinder != null) {
            imageBinder.recycle();
        }
        paramBuilder.clearState();
        source.clearCache();
        if (paramBuilder.putLstPage(obj)) {
            if (obj != null && obj.data != null) {
                pageDataList.add(obj);
                for (int i = 0; i < obj.data.length; i++) {
                    dataList.add(obj.data[i]);
                }
                
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            pageFinsh = true;
            if (listener != null) {
                listener.dataReceived();
            }
            if (!paramBuilder.isRechBegin()) {
                TaoLog.Logd("ListDataLogic", "reach beginning");
                rechBegin = false;
            }
            if (paramBuilder.isFinish()) {
                TaoLog.Logd("ListDataLogic", "reach end");
                rechEnd = true;
                if (listener != null) {
                    listener.loadFinish();
                }
            } else {
                rechEnd = false;
            }
        } else {
            pageFinsh = true;
            if (listener != null) {
                // This branch calls obj.errorCode even though obj is null-checked above.
                // handleMessage never passes a null page here.
                listener.error(obj.errorCode, obj.errStr);
            }
        }
        return true;
    }
    
    /**
     * Handle successfully data got from {@link #PAGE_NEXT} param
     * 
     * @param obj
     *            PageDataObject you get
     * @param msg
     *            Message caused data getting
     */
    private boolean _handlePageNext(PageDataObject obj, Message msg) {
        // dealedTime is non-zero only when this same page is re-posted below. That keeps
        // putLstPage from being called twice for one page.
        if (obj.dealedTime == 0 && !paramBuilder.putLstPage(obj)) {
            pageFinsh = true;
            if (listener != null) {
                listener.error(obj.errorCode, obj.errStr);
            }
        } else {
            // The window is full. The oldest page is dropped first, and the message is handled
            // again on a later loop pass, so the new page is appended on a second call.
            if (pageDataList.size() >= pageCapacity) {
                TaoLog.Logd("ListDataLogic", "remove pre page");
                PageDataObject preObj = pageDataList.get(0);
                paramBuilder.removeFstPage(preObj);
                pageDataList.remove(0);
                for (int i = 0; i < preObj.data.length; i++) {
                    dataList.remove(0);
                }
                if (listener != null) {
                    // Tells the listener that the items moved up by the removed count. For
                    // example, after dropping a 20-item page, position 25 becomes 5.
                    listener.needUpdateSelection(-preObj.data.length, 0,
                            dataList.size() - 1);
                }               
                //re-let the adapter get new data
                if(adapter != null)
                    adapter.notifyDataSetChanged();
                if (preCachedNum < 0) {
                    preCachedNum = 0;
                }               
                // preCachedNum counts the items dropped from the head. Going back with prePage
                // subtracts from it again.
                preCachedNum += preObj.data.length;
                
                //re-post the message to handle this page again
                obj.dealedTime++;
                // The message is copied with obtain(msg) because the Looper recycles the original
                // once handleMessage returns.
                Message mReMsg = Message.obtain(msg);
                pageFinsh = false;
                mainThreadHandler.sendMessage(mReMsg);
            } else {
                pageDataList.add(obj);
                if (obj != null && obj.data != null) {
                    for (int i = 0; i < obj.data.length; i++) {
                        dataList.add(obj.data[i]);
                    }
                }
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                //set next page can be normally called 
                pageFinsh = true;
                if (listener != null) {
                    listener.dataReceived();
                }
                if (!paramBuilder.isRechBegin()) {
                    TaoLog.Logd("ListDataLogic", "reach beginning");
                    rechBegin = false;
                }
                if (paramBuilder.isFinish()) {
                    TaoLog.Logd("ListDataLogic", "reach end");
                    rechEnd = true;
                    if (listener != null) {
                        listener.loadFinish();
                    }
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    rechEnd = false;
                }
            }            
        }
        return true;
    }
        
    /**
     * Handle successfully data got from {@link #PAGE_PRE} param
     * 
     * @param obj
     *            PageDataObject you get
     * @param msg
     *            Message caused data getting
     */
    private boolean _handlePagePrev(PageDataObject obj, Message msg) {
        // Mirror of next paging. If the window is full, the last page is dropped so the new page
        // can be put in front.
        if (paramBuilder.putFstPage(obj)) {
            if (pageDataList.size() >= pageCapacity) {
                PageDataObject oldObj = pageDataList.get(pageDataList.size() - 1);
                paramBuilder.removeLstPage(oldObj);
                pageDataList.remove(pageDataList.size() - 1);
                for (int i = 0; i < oldObj.data.length; i++) {
                    dataList.remove(dataList.size() - 1);
                }
            }
            pageDataList.add(0, obj);
            // Inserting at 0 from the last item backwards keeps the page order. For [a, b, c], the
            // list gets c, then b, then a, which leaves a, b, c on top.
            for (int i = 0; i < obj.data.length; i++) {
                dataList.add(0, obj.data[obj.data.length - i - 1]);
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            preCachedNum -= obj.data.length;
            if (preCachedNum < 0) {
                preCachedNum = 0;
            }
            if (listener != null) {
                // Items already shown shift down by the new page's length, so the listener can
                // keep the current selection steady.
                listener.needUpdateSelection(obj.data.length, 1,
                        obj.data.length);
            }
            pageFinsh = true;
            if (listener != null) {
                listener.dataReceived();
            }
            if (paramBuilder.isRechBegin()) {
                TaoLog.Logd("ListDataLogic", "reach beginning");
                rechBegin = true;
            } else {
                rechBegin = false;
            }
            if (!paramBuilder.isFinish()) {
                rechEnd = false;
            }
        } else {
            pageFinsh = true;
            if (listener != null) {
                listener.error(obj.errorCode, obj.errStr);
            }
        }
        return true;
    }
    
    /**
     * this method is a added-in method to support complex pre-fetch work, like pull to refresh.
     * Difference with {@link #PAGE_ORIGIN} is this method not directly delete all existed data
     * but add the pre-page to top of the current list
     * 
     * @param obj
     *            PageDataObject you get
     * @param msg
     *            Message caused data getting
     */
    private boolean _handlePageRefreshNew(PageDataObject obj, Message msg) {
        rechEnd = false;
        if (obj != null && obj.data != null) {
            // A full page from pull-down means the fresh items may not join up with the held list.
            // All state is reset and the page replaces the list instead of being stacked on top of
            // it.
            if(obj.data.length >= paramBuilder.pageSize){
                preCachedNum = 0;
                rechEnd = false;
                pageDataList.clear();
                dataList.clear();
                if (imageBinder != null) {
                    imageBinder.recycle();
                }
                paramBuilder.clearState();
            }
            pageDataList.add(0, obj);
        }
        if (pageDataList.size() >= pageCapacity) {
            PageDataObject oldObj = pageDataList.get(pageDataList.size() - 1);
            paramBuilder.removeLstPage(oldObj);
            pageDataList.remove(pageDataList.size() - 1);
            for (int i = 0; i < oldObj.data.length; i++) {
                dataList.remove(dataList.size() - 1);
            }
        }
        if (obj != null && obj.data != null && obj.data.length > 0) {
            // Walks backwards so that adding at 0 keeps the page's order.
            for (int i = obj.data.length - 1; i >= 0; i--) {
                dataList.add(0, obj.data[i]);
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        pageFinsh = true;
        if (listener != null) {
            listener.dataReceived();
        }
        if (!paramBuilder.isRechBegin()) {
            TaoLog.Logd("ListDataLogic", "reach beginning");
            rechBegin = false;
        }
        if (paramBuilder.isFinish()) {
            TaoLog.Logd("ListDataLogic", "reach end");
            rechEnd = true;
            if (listener != null) {
                listener.loadFinish();
            }
        } else {
            rechEnd = false;
        }
        return true;
        
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case PAGE_FINSH:
            // A result whose token is not the current one was started before a later clear or
            // load, so it is dropped. pageFinsh is left alone, because the newer task still owns
            // it.
            if (msg.arg1 != token) {
                TaoLog.Logd("ListDataLogic", "valid token");
                return true;
            }
            PageDataObject obj = (PageDataObject)msg.obj;
            // Set before dispatch so that every error path below leaves next and previous loads
            // callable again.
            pageFinsh = true;
            if (obj == null) {
                // Timeout situation
                if (listener != null) {
                    listener.error(String.valueOf(-2), "timeout");
                }
                return true;
            }
            if (!obj.isSuccess()) {
                if(listener != null){
                    listener.error(obj.errorCode, obj.errStr);
                }
                return true;            	
            }
            // An empty or zero-total result ends paging for next and previous loads. Origin and
            // pull-down loads still go through their handlers, so the old list is replaced or
            // refreshed.
            if (obj.data == null || obj.totalnum == 0) {
                if (msg.arg2 != PAGE_ORIGIN && msg.arg2 != PAGE_GET_NEWPRE) {
                    if (msg.arg2 == PAGE_NEXT) {
                        rechEnd = true;
                    }
                    if (listener != null) {
                        listener.dataReceived();
                        listener.loadFinish();
                    }
                    return true;
                }
            }
            if (msg.arg2 == PAGE_PRE) {
                _handlePagePrev(obj, msg);
            } else if (msg.arg2 == PAGE_NEXT) {
                _handlePageNext(obj, msg);
            } else if (msg.arg2 == PAGE_GET_NEWPRE){
                _handlePageRefreshNew(obj, msg);
            } else {
                _handlePageOrigin(obj, msg);
            }
            break;
        default:
        }
        // Returning true from the branches above marks the message as handled. Only unknown what
        // values reach this point.
        return false;
    }

    /**
     * Downloads one page of data in the background and posts it to the
     * main thread, tagged with the token it was started with.
     */
    class ItemDownloader implements Runnable {
        /**
         * Which page this task fetches: PAGE_NEXT, PAGE_PRE, or anything else, which loads the
         * origin page.
         */
        private int loadNextPage;
        private int taskToken;
        private int cacheType;
        // true when no page has been loaded yet
        private boolean firstData = false;

        public ItemDownloader(int token, int next, int catchType) {
            this(token, next, catchType, false);
        }

        /**
         * @param isFirstData only used for newly created layer
         * @param catchType . Cache type is not used for now...
         */
        public ItemDownloader(int token, int next, int catchType, boolean isFirstData) {
            this.taskToken = token;
            this.loadNextPage = next;
            this.cacheType = catchType;
            this.firstData = isFirstData;
        }
        
        /**
         * Runs on the worker thread. It removes null items from the page, picks a page that has
         * left the window for the source cache, and posts the result to the main thread. The
         * task's own token goes with it so handleMessage can drop stale results.
         */
        private void _dealPageData(PageDataObject pData, Parameter pgParam) {
            PageDataObject removeObj = null;
            Parameter removeParam = null;
            // Synchronizes on the outer instance while reading token, pageDataList and
            // paramBuilder from the worker thread.
            synchronized (ListDataLogic.this) {
                if (taskToken != token) { 
                    // outdated task, the data is dropped in handleMessage
                }else if(pData != null && pData.data != null){
                    TaoLog.Logd("ListDataLogic", "ItemDownloader getData success");
                    ArrayList<ItemDataObject> mList = new ArrayList<ItemDataObject>(
                            pData.data.length);
                    for (ItemDataObject obj : pData.data) {
                        if (obj != null) {
                            mList.add(obj);
                        }
                    }
                    // Null entries are dropped here, so later code can walk data without null
                    // checks. For example, [a, null, b] becomes [a, b].
                    pData.data = mList.toArray(new ItemDataObject[mList.size()]);
                    pData.dealedTime = 0;
                    
                    // Once the window is full, the page on the opposite side will be removed on
                    // the main thread. For a next-page load that is the first page, otherwise the
                    // last. It is chosen here so it can be written to the source cache.
                    if (pageDataList.size() >= pageCapacity) {
                        TaoLog.Logd("ListDataLogic", "ItemDownloader need to cache");
                        if (loadNextPage == PAGE_NEXT) {
                            removeObj = pageDataList.get(0);
                            removeParam = paramBuilder.getFstPageParam();
                        } else {
                            removeObj = pageDataList.get(pageDataList.size() - 1);
                            removeParam = paramBuilder.getLstPageParam();
                        }
                    }
                }
            }
            // The message is posted even when pData is null. handleMessage treats a null page as a
            // timeout.
            Message msg = Message.obtain();
            msg.what = PAGE_FINSH;
            msg.obj = pData;
            msg.arg1 = taskToken;
            msg.arg2 = loadNextPage;
            mainThreadHandler.sendMessage(msg);
            
            // This runs outside the lock and after posting. isCached keeps a page from being
            // handed to putCacheData twice.
            if (removeObj != null && removeParam != null && !removeObj.isCached ) {
                removeObj.isCached = true;
                source.putCacheData(removeParam, removeObj);
            }
        }
        
        

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Parameter param = null;
            if (loadNextPage == PAGE_NEXT) {
                param = paramBuilder.getNxtPageParam();
            } else if (loadNextPage == PAGE_PRE) {
                param = paramBuilder.getPrePageParam();
            } else {
                param = paramBuilder.getOriginPageParam();
            }
            // The persisted cache is used only when no page has been loaded yet and bit 0x40 of
            // the policy flag is set.
            boolean getCache = (((source.getCachePolicyFlag()) & 0x40) != 0) && firstData;
            // if the user need cache, then get the cached data
            PageDataObject pData = null;

            
            if (getCache) {
                try {
                    pData = (PageDataObject) Cache.getPersistedCache("ListDataLogic" + cacheKey);
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                // A cached page is posted before the network result under the same token. The list
                // may therefore be built twice: first from the cache, then from the fresh data.
                if (pData != null) {
                    _dealPageData(pData, param);
                }
            }
            pData = (PageDataObject) source.getData(param);
            if(pData!=null){
            	mResult = pData.result;
            }
            _dealPageData(pData, param);
            // The source is queried a second time, and only a page whose errorCode is SUCCESS is
            // persisted as the first page for this cacheKey.
            if (getCache) {
                pData = (PageDataObject) source.getData(param);
                if(pData != null && "SUCCESS".equalsIgnoreCase(pData.errorCode)){
                    pData.isCached = true;
                    Cache.putPersistedCache("ListDataLogic" + cacheKey, pData);
                }
            }
        }
    }

	/**
	 * 判断当前listadapter是否已经到了列表的顶头(上拉加载更多拉到顶)
	 * @return
	 */
	public boolean isReachBegin(){
		// Both are true only when no load is running, so a pending request never reports the edge.
		return rechBegin && pageFinsh;
	}
	
	/**
	 * 判断当前ListAdapter是否已经加载到尾部.
	 */
	public boolean isReachEnd(){
		return rechEnd && pageFinsh;
	}

    /**
     * {@link DataSource}
     * @return DataSource for customize the loading data
     */
    public DataSource getSource() {
        return source;
    }

    /**
     * Set the {@link DataSource} for loading data from server
     * @param source
     */
    public void setSource(DataSource source) {
        this.source = source;
    }

	public ApiResult getApiResult() {
		return mResult;
	}
}
