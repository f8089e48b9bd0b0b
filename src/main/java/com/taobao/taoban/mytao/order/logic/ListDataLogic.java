/*
 * Keeps a sliding window of list pages in memory and feeds it to an order list adapter. Each call
 * to refresh, nextPage or prePage increments token, clears pageFinsh and starts an ItemDownloader
 * on a background task. The downloader gets the page parameter from the ParameterBuilder, fetches
 * the page from the ParamCache source, and posts it to the main-looper handler tagged with that
 * token. handleMessage ignores results whose token is no longer current. Otherwise it adds the
 * page to the head or tail of pageDataList and dataList, evicting a page from the other end once
 * pageCapacity pages are held, then updates the begin/end flags and the StateListener.
 */
package com.taobao.taoban.mytao.order.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.util.Log;

import com.taobao.taoban.mytao.order.adapter.OrderListAdapter;

import java.util.ArrayList;

/**
 * <p>
 * 列表逻辑模块，实现了数据显示与界面显示的脱钩
 * 
 * 外部需要提供你自己的ParameterBuilder或使用构造函数按类型创建的ParameterBuilder,
 * 分页参数的获取在ParameterBuilder中进行处理。<br>
 * 
 */
public class ListDataLogic implements Handler.Callback {
    private final static String tag = "ListDataLogic";
    
    /**
     * 初始page的参数：orign page<br>
     */
    public static final int PAGE_ORIGIN = 3;

    /**
     * 后一页的参数 page next param<br>
     */
    public static final int PAGE_NEXT = 0;

    /**
     * 前一页的参数 page pre param<br>
     */
    public static final int PAGE_PRE = 1;
    
    //PAGE Finish Flag
    private final int PAGE_FINSH = 1;
    private StateListener listener;
    //刷新加1
    private int token = 0;
    
    /**
     * 界面需要显示的Data
     */
    private ArrayList<ItemDataObject> dataList;
    //每一页的数据缓存
    private ArrayList<PageDataObject> pageDataList;
    
    private OrderListAdapter adapter;
    //主线程用
    private SafeHandler mainThreadHandler; 
    
    private ImageBinder imageBinder;
    private ParamCache source;
    private ParameterBuilder paramBuilder;
    
    /**内存中保留的最大页数*/
    private int pageCapacity = 50;
    
    /**
     * Number of items dropped from the head of dataList by forward paging. It grows by an evicted
     * page's size in the PAGE_NEXT branch, shrinks by each prepended page, and never goes below
     * zero.
     */
    private int preCachedNum;
    
    /**
     * True while no page load is running. nextPage and prePage start a load only when it is true,
     * every load clears it, and handleMessage sets it back once the page is applied or fails.
     */
    private boolean pageFinsh = true;
    /**
     * Set when the builder reports the last page, unless history orders are enabled. While it is
     * set, nextPage only repeats loadFinish instead of loading.
     */
    private boolean rechEnd = false;
    /**
     * Starts true, so prePage does nothing until a page has loaded and the builder no longer
     * reports the beginning.
     */
    private boolean rechBegin = true;
    
    private boolean mHistoryOrderEnable = false;
    /**
     * Position in dataList where history orders begin; it stays -1 until history loading is turned
     * off.
     */
    private int     mHistoryOrderStartIndex = -1;
    
    public ListDataLogic(OrderListAdapter newAdapter, ParamCache dataSource,
            ParameterBuilder paramBuilder, ImageBinder imgBinder) {

        this.paramBuilder = paramBuilder;
        this.adapter = newAdapter;
        
        this.source = dataSource;
        this.imageBinder = imgBinder;
        
        dataList = new ArrayList<ItemDataObject>();
        // The handler is created on the main looper with this class as its callback, and that is
        // where handleMessage applies pages posted from background tasks.
        mainThreadHandler = new SafeHandler(Looper.getMainLooper(), this);//主线程的,PAGE_FINSH,分页等使用
        pageDataList = new ArrayList<PageDataObject>();
        
        //建立适配器之间的联系
        if (null != newAdapter) {
            newAdapter.setDataList(dataList);
            newAdapter.setImgBinder(imgBinder);
        }
        preCachedNum = 0;
    }

    //避免暴露ParamBuilder 第二种构造函数
    public ListDataLogic(OrderListAdapter newAdapter, ParamCache dataSource, int paramBuilderType,
            ImageBinder imgBinder) {
        // Chains with a null builder, then picks one by type: 2 is page-based, 1 index-based, 3
        // id-page. Any other type leaves paramBuilder null until setParameterBuilder is called.
        this(newAdapter,dataSource,null,imgBinder);
        if (2 == paramBuilderType) {//by page
            paramBuilder = new PageParamBuilder();
        } else if (1 == paramBuilderType) {//by index
            paramBuilder = new IndexParamBuilder();
        }else if(3 == paramBuilderType){//by id Page
            paramBuilder = new IdPageParamBuilder();
        }
    }

    public ParameterBuilder getParameterBuilder() {
        return paramBuilder;
    }

    public void setParameterBuilder(ParameterBuilder builder) {
        paramBuilder = builder;
    }
    /**
     * Turning history loading off records the current item count as the first history index;
     * turning it on leaves that index unchanged. The flag also decides, in handleMessage, whether
     * reaching the builder's end sets rechEnd.
     */
    public void setHistoryOrderEnable(boolean e){
    	mHistoryOrderEnable = e;
    	if(!mHistoryOrderEnable){
    		mHistoryOrderStartIndex = dataList.size();
    	}
    }
    public boolean getHistoryOrderEnable() {
    	return mHistoryOrderEnable;
	}
    
    /**
     * Example: with 20 items loaded when history was turned off, indexes 20 and above count as
     * history. While the index is still -1, no index does.
     */
    public boolean isHistoryOrder(int index){
    	boolean result = false;
    	if(mHistoryOrderStartIndex != -1 && index >= mHistoryOrderStartIndex){
    		result = true;
    	}
    	return result;
    }
    
    public ArrayList<PageDataObject> getPageDataList() {
        return pageDataList;
    }

    public ArrayList<ItemDataObject> getDataList() {
        return dataList;
    }

    /**
     * 返回已经下载到手机内存中的item条目数
     */
    public int getMemItemCount(){
        return dataList.size();
    }

    public StateListener getStateListener() {
        return listener;
    }

    public void setStateListener(StateListener stateListener) {
        this.listener = stateListener;
    }

    /**
     * Recycles the image binder's current images, then hands dataList and the binder to the new
     * adapter. A null adapter is only logged, and later notifications are skipped.
     */
    public void setAdapter(OrderListAdapter newAdapter) {
        if (imageBinder != null) {
            imageBinder.recycle();
        }
        adapter = newAdapter;
        if (null != newAdapter) {
            newAdapter.setDataList(dataList);
            newAdapter.setImgBinder(imageBinder);
        } else {
            TaoLog.Logw(tag, "set a null adapter？");
        }
    }

    public ListBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * 返回预先放置在内存中的item条目数量，比如上翻一页时，先从网络或cache中下载出来，然后放入DataList前部的条目 <br>
     * ，然后记录个数，等到用户翻到最顶部时，除去该区域，然后再重新载入更上一页
     */
    public int getPreCacheItemNum() {
        return preCachedNum;
    }

    /**
     * Counts pages, not items; it is compared with pageDataList.size() each time a page arrives.
     */
    public void setPageCapacity(int capacity) {
        this.pageCapacity = capacity;
    }

    public int getTotalNum() {
        return paramBuilder.getTotalNum();
    }

    /**
     * 清空所有数据和缓存 <br>
     */
    public void clear() {
        // Must run on the main thread, where handleMessage changes the same lists; any other
        // thread gets CalledFromWrongThreadException.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }
        preCachedNum = 0;
        rechEnd = false;
        pageFinsh = true;
        // Incrementing the token makes a download still in flight be dropped when it arrives.
        // Setting pageFinsh lets the next nextPage start at once.
        token++;
        dataList.clear();
        pageDataList.clear();

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        if (imageBinder != null) {
            imageBinder.recycle();
        }

        //reset param Builder state
        paramBuilder.clearState();
        source.clearCache();
    }

    /**
     * 下载第一页，丢掉所有旧的<br>
     * 防止refresh重入，使用了一计数，表明该下载项的唯一地位。
     */
    public void refresh() {
        // Unlike nextPage and prePage, refresh does not wait for a running load; the new token
        // makes the earlier result be ignored. Example: a nextPage running under token 4 is
        // overtaken by refresh with token 5, and its page is dropped in handleMessage.
        pageFinsh = false;
        new SingleTask(new ItemDownloader(++token, PAGE_ORIGIN), 1).start();
        if (null != listener) {
            listener.startReceive();
        }
    }

    public void flushImg2Cache() {
        if (imageBinder != null) {
            imageBinder.flushImg2Cache();
        }
    }

    /**
     * 下载下一页<br>
     */
    public void nextPage() {
        Log.d("MTOPListConnectorHelper", "nextPage rechEnd=" + rechEnd + " pageFinsh=" + pageFinsh);
        // A load starts only when the end is not reached and no other load is running. At the end
        // the listener just gets loadFinish again, and a call during a running load does nothing.
        if (!rechEnd && pageFinsh) {
            TaoLog.Logd(tag, "nextPage start");
            pageFinsh = false;
            new SingleTask(new ItemDownloader(++token, PAGE_NEXT), 1).start();

            if (null != listener) {
                listener.startReceive();
            }
        } else if (rechEnd) {
            if (null != listener) {
                listener.loadFinish();
            }
        }
    }

    /**
     * 下载上一页<br>
     */
    public void prePage() {
        // Needs rechBegin to be false, which only happens after the builder reports that earlier
        // pages exist. A refused call gives no callback.
        if (!rechBegin && pageFinsh) {
            TaoLog.Logd(tag, "prePage start");
            pageFinsh = false;
            new SingleTask(new ItemDownloader(++token, PAGE_PRE), 1).start();

            if (null != listener) {
                listener.startReceive();
            }
        }
    }

    /**
     * 改变获取数据时使用的参数，会重置参数，并清空数据
     */
    public void setParam(Parameter param) {
        // Goes through clear, so it must be called on the main thread, and it throws away every
        // loaded page.
        paramBuilder.setParam(param);
        this.clear();
    }

    public void setPageSize(int size) {
        paramBuilder.setPageSize(size);
    }

    public int getPageSize() {
        return paramBuilder.getPageSize();
    }

    public void pauseImgDl() {
        if (imageBinder != null) {
            imageBinder.pauseDownload();
        }
    }

    public void resumeImgDl() {
        if (imageBinder != null) {
            imageBinder.resumeDownload();
        }
    }

    /**
     * 清空缓存、和列表，释放ImageBinder绑定的缓存 <br>
     */
    public void destroy() {
        // clear runs first, so destroy also has to be called on the main thread. Afterwards
        // imageBinder is null, and the image methods do nothing.
        this.clear();
        if (null != adapter) {
            this.adapter.destroy();
        }

        if (imageBinder != null) {
            imageBinder.recycle();
            imageBinder.destroy();
            imageBinder = null;
        }

    }
    
    /**
     * Returns null instead of throwing for an out-of-range index; the exception is only printed.
     */
    public  ItemDataObject getItem(int index){
    	ItemDataObject result = null;
    	try{
    		result =  dataList.get(index);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    public int indexOf(Object object){
    	int result = -1;
    	try{
    		result = dataList.indexOf(object);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Changes only dataList; pageDataList and preCachedNum stay as they are. An out-of-range index
     * is printed and ignored, and the adapter is not notified then.
     */
    public void removeMemItem(int index) {
        try{
            dataList.remove(index);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the first equal item, if there is one; unlike the index version, nothing is caught
     * here.
     */
    public void removeMemItem(ItemDataObject object) {
        dataList.remove(object);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Inserts into dataList only; on a bad index the exception is printed and the list is left
     * unchanged.
     */
    public void addMemItem(int index, ItemDataObject object) {
        try{
            dataList.add(index,object);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Page下载
     */
    class ItemDownloader implements Runnable {

        /**
         * Value of token when this load started. It is compared with the current token after the
         * fetch and again on the main thread.
         */
        private int taskToken;
        /**
         * Either PAGE_NEXT or PAGE_PRE; any other value is treated as PAGE_ORIGIN.
         */
        private int loadNextPage;

        /**
         * page 下载器
         * 
         * @param token 防止重入的计数标志
         * @param loadFlag 下一页还是刷新，原始的参考 ListDataLogic.PAGE_ORIGIN
         *            ListDataLogic.PAGE_NEXT
         */
        public ItemDownloader(int token, int loadFlag) {
            taskToken = token;
            loadNextPage = loadFlag;
        }

        @Override
        public void run() {

            Parameter nxtParam;

            if (loadNextPage==PAGE_NEXT){
                nxtParam = paramBuilder.getNxtPageParam();
            }else if(loadNextPage==PAGE_PRE){
                nxtParam = paramBuilder.getPrePageParam();
            }else{
                nxtParam = paramBuilder.getOriginPageParam();
                }
            //得到数据
            PageDataObject result = null;
            Parameter cacheParam = null;
            PageDataObject data = null;
            // The fetch runs outside the lock, on the background task, so a slow fetch never holds
            // ListDataLogic.
            result = (PageDataObject) source.getData(nxtParam);

           

            // Guards the checks below. A stale or empty result skips them but is still posted, and
            // handleMessage decides what to do with it.
            synchronized (ListDataLogic.this) {
                //重入和脏缓存数据
                if (taskToken == token && null != result && null != result.data) {

                    TaoLog.Logd(tag, new StringBuilder(64).append(
                            "ItemDownloader getData success").toString());

             // Filter null data
                    ArrayList<ItemDataObject> itemArray = new ArrayList<ItemDataObject>(result.data.length);
                    // Null entries are removed in place, so the page length later used to add and
                    // evict items counts only real items. Example: [a, null, b] becomes [a, b].
                    for (ItemDataObject item : result.data) {
                        if (item != null) {
                            itemArray.add(item);
                        }
                    }
                    result.data = itemArray.toArray(new ItemDataObject[itemArray.size()]);
                    
                    //如果当前数据超出容量
                    if (pageDataList.size() >= pageCapacity) {
                        TaoLog.Logd(tag, "ItemDownloader need to cache");

                        if (loadNextPage == PAGE_NEXT) {//向后加载
                            data = pageDataList.get(0);
                            cacheParam = paramBuilder.getFstPageParam();
                        } else {//PRE or ORIGINAL
                            data = pageDataList.get(pageDataList.size() - 1);
                            cacheParam = paramBuilder.getLstPageParam();
                        }
                    }
                }

            }
            // The message carries the page, the token it was loaded under and the load direction.
            Message message = Message.obtain();
            message.what = PAGE_FINSH;
            message.obj = result;
            message.arg1 = taskToken;
            message.arg2 = loadNextPage;

            mainThreadHandler.sendMessage(message);

            // The evicted page is offered to the source only after the new page has been posted;
            // whether it is kept depends on the ParamCache.
            if (null != data && null != cacheParam) {

                source.putCacheData(cacheParam, data);
            }
        }
    }

    //GUI 线程的message 处理
    @Override
    public boolean handleMessage(Message msg) {
        PageDataObject data;
        switch (msg.what) {
            case PAGE_FINSH:

                // Results from an older token are ignored, including their pageFinsh effects,
                // since the newer load owns that flag.
                if (msg.arg1 == token) {
                    data = (PageDataObject) msg.obj;

                    // A null page, or a page without items, ends the load. A page reporting
                    // totalnum 0 is an empty list and is reported as received and finished. A null
                    // page gives error "-2"/timeout; otherwise the page's own error code and text
                    // are passed on.
                    if (null == data || null == data.data) {
                        pageFinsh = true;
                        if (null != data && (0 == data.totalnum)) {
                            if (null != listener) {
                                listener.dataReceived();
                                listener.loadFinish();
                            }
                            return true;
                        }
                        if (listener != null) {
                            if (data == null) {
                                listener.error(String.valueOf(-2), "timeout");
                            } else {
                                listener.error(data.errorCode, data.errStr);
                            }
                        }
                        return true;
                    } else {
                        
                        if (msg.arg2 == PAGE_PRE) {
                            // putFstPage decides whether the page is accepted at the front; if it
                            // is not, only the error is reported.
                            if(paramBuilder.putFstPage(data)){
                                // 加入数据,同时移除_dataList尾部的项
                                if (pageDataList.size() >= pageCapacity) {
                                    PageDataObject pageData = pageDataList.get(pageDataList.size() - 1);
                                    paramBuilder.removeLstPage(pageData);
                                    pageDataList.remove(pageDataList.size() - 1);
                                    //从datalist尾部手动删除
                                    for (int i = 0; i < pageData.data.length; i++) {
                                        dataList.remove(dataList.size() - 1);
                                    }
                                }
                                //将新数据加入list的头部
                                pageDataList.add(0, data);
                                // Inserting at index 0 in reverse keeps the page's order. For [a,
                                // b, c] the inserts are c, then b, then a, giving [a, b, c, ...].
                                for (int i = 0; i < data.data.length; i++) {
                                    dataList.add(0, data.data[data.data.length - i - 1]);
                                }
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                }
                                // The count shrinks by the prepended page size and is floored at
                                // 0.
                                preCachedNum -= data.data.length;
                                if (preCachedNum < 0) {
                                    preCachedNum = 0;
                                }
                                if (null != listener) {
                                    // Reports how many rows were inserted above the old first row,
                                    // passing the page size as both the shift and the position.
                                    listener.needUpdateSelection(data.data.length, PAGE_PRE, data.data.length);
                                }
                                
                                //更新控制的状态变量
                                pageFinsh = true;
                                if (null != listener) {
                                    listener.dataReceived();
                                }
                                // Here rechBegin follows the builder. Loading backwards only ever
                                // clears rechEnd, never sets it.
                                if (paramBuilder.isRechBegin()) {
                                    TaoLog.Logd(tag, "reach beginning");
                                    rechBegin = true;
                                } else {
                                    rechBegin = false;
                                }
                                if (!paramBuilder.isFinish())
                                    rechEnd = false;
                            }else{
                                pageFinsh = true;
                                if (null != listener) {
                                    listener.error(data.errorCode, data.errStr);
                                }
                            }
                        } else if(msg.arg2 == PAGE_NEXT){
                            // putLstPage decides whether the page is accepted at the end.
                            if(paramBuilder.putLstPage(data)){
                                // 加入数据,同时移除_dataList头部的项
                                if (pageDataList.size() >= pageCapacity) {
                                    TaoLog.Logd(tag, "remove pre page");
                                    PageDataObject pageData = pageDataList.get(0);
                                    paramBuilder.removeFstPage(pageData);
                                    // 也从mPageDataList中删除引用
                                    pageDataList.remove(0);
                                    // 开始删除掉头部的
                                    for (int i = 0; i < pageData.data.length; i++) {
                                        dataList.remove(0);
                                    }
                                    
                                    if (null != listener) {
                                        // The negative count tells the listener how many rows
                                        // vanished above the current ones.
                                        listener.needUpdateSelection(-(pageData.data.length),
                                                PAGE_NEXT, dataList.size() - 1);
                                    }
                                    if (null != adapter) {
                                        adapter.notifyDataSetChanged();
                                    }

                                    if (preCachedNum < 0) {
                                        preCachedNum = 0;
                                    }
                                    // Example: evicting a 10-item page while preCachedNum is 0
                                    // makes it 10.
                                    preCachedNum += pageData.data.length;
                                    // The same message is posted again with its token and
                                    // direction. On that pass putLstPage is called again for this
                                    // page, and with one page fewer stored, the append branch
                                    // runs. pageFinsh stays false in between, so no other load
                                    // starts, and a refresh in between makes the copy stale.
                                    Message message = Message.obtain(msg);
                                    mainThreadHandler.sendMessage(message);
                                    return true;
                                } else {
                                    // 如果小，向mDataList中增加
                                    pageDataList.add(data);
                                    for (int i = 0; i < data.data.length; i++) {
                                        dataList.add(data.data[i]);
                                    }
                                    if (null != adapter) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                //更新控制的状态变量
                                pageFinsh = true;
                                if (null != listener) {
                                    listener.dataReceived();
                                }
                                // Forward loading can only clear rechBegin, once the builder no
                                // longer reports the beginning.
                                if (!paramBuilder.isRechBegin()) {
                                    TaoLog.Logd(tag, "reach beginning");
                                    rechBegin = false;
                                }
                                // With history orders enabled, rechEnd stays false, so nextPage
                                // keeps requesting pages after the builder reports it is finished;
                                // loadFinish is still sent.
                                if (paramBuilder.isFinish()) {
                                    TaoLog.Logd(tag, "reach end");
                                    if(!mHistoryOrderEnable){
                                    	//加载更多历史订单时，不停止加载
                                        rechEnd = true;
                                    }
                                    if (null != listener) {
                                        listener.loadFinish();
                                    }
                                    if (null != adapter) {
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    rechEnd = false;
                                }
                            }else{
                                pageFinsh = true;
                                if (null != listener) {
                                    listener.error(data.errorCode, data.errStr);
                                }
                                
                            }
                            
                        }else {
                            // 清空所有原有数据
                            preCachedNum = 0;
                            rechEnd = false;
                            // A first page replaces everything. State is reset as clear does, but
                            // without incrementing the token, because this message already carries
                            // the current one.
                            dataList.clear();
                            pageDataList.clear();

                            if (imageBinder != null) {
                                imageBinder.recycle();
                            }

                            //reset param Builder state
                            paramBuilder.clearState();
                            source.clearCache();
                            
                            //加入数据
                            if(paramBuilder.putLstPage(data)){
                            
                            pageDataList.add(data);
                            for (int i = 0; i < data.data.length; i++) {
                                dataList.add(data.data[i]);
                            }
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                            
                            //更新控制的状态变量
                            pageFinsh = true;
                            if (null != listener) {
                                listener.dataReceived();
                            }
                            // Same begin/end handling as the PAGE_NEXT branch.
                            if (!paramBuilder.isRechBegin()) {
                                TaoLog.Logd(tag, "reach beginning");
                                rechBegin = false;
                            }
                            if (paramBuilder.isFinish()) {
                                TaoLog.Logd(tag, "reach end");
                                if(!mHistoryOrderEnable){
                                	//加载更多历史订单时，不停止加载
                                	rechEnd = true;
                                }
                                if (null != listener) {
                                    listener.loadFinish();
                                }

                            } else {
                                rechEnd = false;
                            }
                            }else{
                                // A rejected first page leaves the lists empty and reports the
                                // page's error.
                                pageFinsh = true;
                                if (null != listener) {
                                    listener.error(data.errorCode, data.errStr);
                                }
                            }
                            
                        }
                    }
                }
        }

        // Reached by stale tokens, by messages other than PAGE_FINSH, and by pages applied without
        // an early return.
        return false;
    }

    public boolean isReachBegin() {
        // Both flags require pageFinsh, so they read false while any load is running.
        return rechBegin && pageFinsh;
    }
    
    public boolean isReachEnd() {
        return rechEnd && pageFinsh;
    }
    
    public ParamCache getSource() {
        return source;
    }

    public void setSource(ParamCache source) {
        this.source = source;
    }
}
