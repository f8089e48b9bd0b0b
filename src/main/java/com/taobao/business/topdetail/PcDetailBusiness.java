/*
 * Fetches an item's description through an asynchronous API call and turns it into an HTML page
 * for display. loadHtmlR starts a background PcHtmlDownloader. Its callback stores the page in
 * html and posts SUCCESS or TIMEOUT to a handler on the main looper. handleMessage then clears
 * running and notifies the listener. Callers should read getHtml only after onResponseArrived, and
 * destroy drops the listener and any pending messages.
 */
package com.taobao.business.topdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.interfaces.onRequestListener;
import com.taobao.business.topdetail.protocol.PcDetailConnHelper;

/**
 * 该类负责获取Top PC商品详情的数据请求 以及 数据拼装
 * 使用方法:调用loadHtmlR()  然后监听onRequestListener的onResponseArrived事件,通过getHtml()获取结果,如果onError则说明请求失败
 * 
 */
public class PcDetailBusiness implements Handler.Callback{
    private PcDetailConnHelper mPcDetailConnHelper;
    private TopDetailRequest topDetailRequest;
    private TopConnectorHelper mTopConnectorHelper;
    /**
     * Message codes posted to handler, each leading to one listener call; destroy removes both
     * from the queue.
     */
    private final int TIMEOUT = 1;
    private final int SUCCESS = 2;
    /**
     * Guards against overlapping downloads: set by loadHtmlR and cleared only in handleMessage
     * when an outcome is delivered.
     */
    private boolean running = false;
    SafeHandler handler;
    /**
     * Written by the download callback before SUCCESS is posted, so it holds the finished page by
     * the time onResponseArrived runs; destroy sets it to null.
     */
    String html;
    private onRequestListener listener;
    
    public PcDetailBusiness(Context context,String id,onRequestListener listener) {
    	topDetailRequest = new TopDetailRequest();
        topDetailRequest.setNum_iid(id);
        topDetailRequest.setFields("desc");
        mTopConnectorHelper = new TopConnectorHelper(TopDetailResponse.class);
        // Bound to the main looper with this as callback, so listener events always arrive on the
        // UI thread whatever thread the download finished on.
        handler= new SafeHandler(Looper.getMainLooper(),this);
        this.listener = listener;
    }
    
    
    /**参考本类loadHtmlR*/
    public void loadHtmlR()
    {
        /*如果不是在运行中才运行*/
        if(!running)
        {
        	// Set before the task starts, so a second call made while the first is pending is
        	// ignored rather than starting a parallel request.
        	running = true;
        	SingleTask task = new SingleTask(new PcHtmlDownloader(), 1);
            task.start();
        }
    }
    /**参考本类loadHtmlR*/
    public String getHtml()
    {
        return html;
    }
    
    public void destroy()
    {
        this.listener = null;
        this.html = null;
        // Dropping queued outcomes and nulling the listener means a result arriving after teardown
        // reaches nobody.
        this.handler.removeMessages(TIMEOUT);
        this.handler.removeMessages(SUCCESS);
    }
    
    /*异步网络请求*/
    class PcHtmlDownloader implements Runnable
    {
        public void run()
        {
            // Initialises the request manager with the global context before the call is made.
            ApiRequestMgr.getInstance().init(SDKConfig.getInstance().getGlobalContext());
            
            ApiProperty property = new ApiProperty();
            property.setPriority(1);
            property.setTop(true);
            
            ApiProxy proxyApi = new ApiProxy(null);
			proxyApi.asyncApiCall(topDetailRequest, TopDetailResponse.class, new MultiTaskAsyncDataListener() {

				@Override
				public void onProgress(Object callbackArgs, String id, int count, int total) {
				}

				@Override
				public void onDataArrive(Object callbackArgs, ApiResult result) {
					// Each level of the response is null-checked; a null result, another data type
					// or any missing level is reported as TIMEOUT.
					if (result!= null && result.data instanceof TopDetailResponse
							&& ((TopDetailResponse) result.data).getItem_get_response() != null
							&& ((TopDetailResponse) result.data).getItem_get_response().getItem() != null) {
						html = ((TopDetailResponse) result.data).getItem_get_response().getItem().getDesc();
						// An empty or missing description also counts as a failure, so an empty
						// page is never reported as success.
						if (html != null && html.length() != 0) {
							TaoLog.Loge("TopNativeWevView", " success");
		                    // Wrapping is skipped when the description already contains the
		                    // completion call, so such pages are used unchanged; otherwise the raw
		                    // description is embedded as is, without escaping.
		                    if(html.indexOf("window.GoBackAction.htmlFinsh();\n") == -1)
		                    {
		                        StringBuffer pcHTMLBuffer = new StringBuffer();
		                        pcHTMLBuffer.append("<html><body>");
		                        pcHTMLBuffer.append(html);
		                        // Calls window.GoBackAction.htmlFinsh once the DOM is parsed, so
		                        // the hosting page learns when the content has loaded.
		                        pcHTMLBuffer.append("<script type=\"text/javascript\">document.addEventListener( \"DOMContentLoaded\", function() { window.GoBackAction.htmlFinsh(); }, false ); </script>");
		                        pcHTMLBuffer.append("</body></html>");
		                        html = pcHTMLBuffer.toString();
		                    }
		                    handler.sendEmptyMessage(SUCCESS);
						} else {
							handler.sendEmptyMessage(TIMEOUT);
						}
					} else {
						handler.sendEmptyMessage(TIMEOUT);
					}
				}
			}, property);
        }
        
    }


	@Override
	public boolean handleMessage(Message msg) {
		// Cleared for every message, so loadHtmlR can start a new request once any outcome,
		// success or error, has been delivered.
		running = false;
	    switch (msg.what) 
        {
            case TIMEOUT:
            {
            	if(listener != null)
            		listener.onError(-101, "Time out");
                break;
            }
            case SUCCESS:
            {
            	if(listener != null)
            		listener.onResponseArrived();
                break;
            }
        }
		return false;
	}
}
