/*
 * Keeps a paged list filled by background loads and applies each loaded page on the main thread. A
 * subclass sets pageFinsh to false, starts a load and posts the result through
 * sendListLoadedMessage. handleMessage then appends to or replaces pageDataList, updates rechEnd
 * and notifies the StateListener. Subclasses read pageNum, pageFinsh and rechEnd to decide whether
 * another load may start.
 */
package com.taobao.taoban.mytao.search.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.datalogic.StateListener;
import android.taobao.util.SafeHandler;

import com.taobao.taoban.model.ItemList;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListBusiness<T> implements Handler.Callback {
    protected final int MSG_PAGE_FINISH = 1;

    /**
     * Carried in arg2: PAGE_REFRESH replaces the current list, and any other value appends to it.
     */
    public static final int PAGE_NEXT = 0x000000;
    public static final int PAGE_REFRESH = 0x000003;
    
    protected StateListener listener;
    
    protected int pageNum;
    protected int totalNum;
    /**
     * pageFinsh is true while no load is in flight; rechEnd is set once a page reports no more
     * data.
     */
    protected boolean pageFinsh = true;
    protected boolean rechEnd= false;
    protected List<T> pageDataList;
    protected SafeHandler mainThreadHandler;
    
    public BaseListBusiness() {
        // The handler runs on the main looper with this object as its callback, so handleMessage
        // and its listener calls run on the main thread.
        mainThreadHandler = new SafeHandler(Looper.getMainLooper(), this);
        pageDataList = new ArrayList<T>();
    }

    public StateListener getStateListener() {
        return listener;
    }
    
    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }
    
    public int getDataSize(){
        return pageDataList.size();
    }
    
    public T getDataItem(int position){
        return pageDataList.get(position);
    }
    
    /**
     * A position at or past the end returns null; a negative position goes to List.remove and
     * throws.
     */
    public T removeDataItem(int position){
        if(position < getDataSize()){
            return pageDataList.remove(position);
        }
        
        return null;
    }
    
    public int getPageNum() {
        return pageNum;
    }
    
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalNum() {
        return totalNum;
    }
    
    public boolean isReachEnd() {
        // True only when the end was reached and no load is still running.
        return rechEnd && pageFinsh;
    }
    
    public boolean isPageFinish() {
        return pageFinsh;
    }
    
    public void clear() {
        this.pageNum = 0;
        this.rechEnd = false;
        this.pageFinsh = true;
        pageDataList.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        if(msg.what == MSG_PAGE_FINISH){
            // A result tagged with a page number other than the current one is dropped, and
            // pageFinsh stays as it was.
            if(msg.arg1 != pageNum){
                return true;
            }
            
            ItemList<T> pageData = (ItemList<T>) msg.obj;
            this.pageFinsh = true;
            // A null page is reported as code -97 with message "timeout". A non-zero status is
            // reported with its own code and message. Neither changes the list.
            if(pageData == null){
                if(listener != null){
                    listener.error(String.valueOf(-97), "timeout");
                }
                return true;
            }else if(pageData.status != 0){
                if(listener != null){
                    listener.error(String.valueOf(pageData.status), pageData.msg);
                }
                return true;
            }else if(pageData.items == null || pageData.totalNum == 0){
                this.rechEnd = true;
                if(msg.arg2 == PAGE_REFRESH){
                    pageDataList.clear();
                }
                if(listener != null){
                    listener.dataReceived();
                    listener.loadFinish();
                }
                return true;
            }
    
            this.totalNum = pageData.totalNum;
            if(msg.arg2 == PAGE_REFRESH){
                pageDataList.clear();
            }
            if(pageData.items.size() > 0){
                pageDataList.addAll(pageData.items);
            }

            if(listener != null){
                listener.dataReceived();
            }
    
            // A page with hasMore false sets rechEnd, so a later nextPage only fires loadFinish.
            if(!pageData.hasMore){
                this.rechEnd = true;
                if(listener != null){
                    listener.loadFinish();
                }
            }else{
                this.rechEnd = false;
            }
    
            result = true;
        }
    
        return result;
    }
    
    protected void sendListLoadedMessage(Object o, int pageNum, int loadType){
        Message msg = new Message();
        msg.what = MSG_PAGE_FINISH;
        msg.obj = o;
        msg.arg1 = pageNum;
        msg.arg2 = loadType;
        mainThreadHandler.sendMessage(msg);
    }
}
