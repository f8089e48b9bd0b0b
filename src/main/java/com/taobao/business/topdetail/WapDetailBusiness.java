/*
 * Fetches an item's description as a list of text and image pieces, then renders them into a
 * simple HTML page. loadHtmlR runs WapHtmlDownloader on a background task. The task makes a
 * blocking request through WapDetailConnHelper, builds the page into html and posts SUCCESS, EMPTY
 * or TIMEOUT to a main-looper handler. handleMessage clears running and reports to the listener:
 * onResponseArrived on success, after which getHtml returns the page; error -101 for a failed
 * request; error -102 for an empty one.
 */
package com.taobao.business.topdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.business.interfaces.onRequestListener;
import com.taobao.business.topdetail.dataobject.WapPicDataObject;
import com.taobao.business.topdetail.dataobject.WapTextDataObject;
import com.taobao.business.topdetail.protocol.WapDetailConnHelper;

import java.util.ArrayList;

/**
 * 该类负责获取WAP商品详情的数据请求 以及 数据拼装
 * 调用loadHtmlR后会发送异步请求，请求结果会通过onRequestListener通知
 * 如果请求失败则调用onError,如果成功则调用getHtml()获取String的Html格式数据
 * 
 */
public class WapDetailBusiness implements Handler.Callback{
    /**
     * Outcome codes: TIMEOUT for a null parse result, SUCCESS for a built page, EMPTY for a list
     * with no pieces.
     */
    private final int TIMEOUT = 1;
    private final int SUCCESS = 2;
    private final int EMPTY = 3;
    private String html;
    private WapDetailConnHelper mWapDetailConnHelper;
    /**
     * True from loadHtmlR until handleMessage receives an outcome, so overlapping downloads are
     * not started.
     */
    private boolean running = false;
    private SafeHandler handler;
    private onRequestListener listener;
    public WapDetailBusiness(Context context,String itemid,onRequestListener listener)
    {
        mWapDetailConnHelper = new WapDetailConnHelper(itemid);
        // The main looper makes every listener callback run on the UI thread.
        handler= new SafeHandler(Looper.getMainLooper(),this);
        this.listener = listener;
    }
    
    public void destroy()
    {
        this.listener = null;
        this.html = null;
        // Queued outcomes are dropped and the listener is nulled, so a late result reaches nobody
        // after teardown.
        this.handler.removeMessages(TIMEOUT);
        this.handler.removeMessages(SUCCESS);
    }

    public void loadHtmlR()
    {
        /*如果不是在运行中才运行*/
        if(!running)
        {
        	running = true;
        	SingleTask task = new SingleTask(new WapHtmlDownloader(), 1);
            task.start();
        }
    }
    
    public String getHtml()
    {
        return html;
    }
    
    class WapHtmlDownloader implements Runnable
    {
        public void run()
        {
            ApiRequestMgr.getInstance().init(SDKConfig.getInstance().getGlobalContext());
            
            ApiProperty property = new ApiProperty();
            property.setPriority(1);
            
            // Blocking call made on the task's thread; null is treated as a failed request and an
            // empty list as a description with no content.
            ArrayList<ItemDataObject> list =(ArrayList<ItemDataObject>) ApiRequestMgr.getInstance().syncConnect(mWapDetailConnHelper, property);
            
            
            if(list != null)
            {
                if(list.size() == 0)
                {
                    //此处返回没有数据
                    handler.sendEmptyMessage(EMPTY);
                    return;
                }
                
                TaoLog.Loge("TopNativeWevView", " success");
                
                StringBuffer pcHTMLBuffer = new StringBuffer();
                int size = list.size();
                pcHTMLBuffer.append("<html><body>\n");
                // Each piece becomes its own left-aligned paragraph in list order, with values
                // HTML-escaped. Example: [text "A&B", picture "x.jpg"] yields a span paragraph
                // containing A&amp;B, followed by an img paragraph with src x.jpg.
                for(int i=0;i<size;i++)
                {
                    ItemDataObject dataObject = list.get(i);
                    if(dataObject instanceof WapPicDataObject)
                    {
                        pcHTMLBuffer.append("<p align=\"left\"><img src=\"");
                        pcHTMLBuffer.append(TextUtils.htmlEncode(((WapPicDataObject) dataObject).pic_url));
                        pcHTMLBuffer.append("\"></p>\n");
                    }
                    else
                    {
                        // Any non-picture piece is cast to WapTextDataObject; getItemInfo only
                        // ever adds these two types.
                        pcHTMLBuffer.append("<p align=\"left\"><span>");
                        pcHTMLBuffer.append(TextUtils.htmlEncode(((WapTextDataObject) dataObject).text));
                        pcHTMLBuffer.append("</span></p>\n");
                    }
                    
                }
                // Appended after all pieces so window.GoBackAction.htmlFinsh fires on
                // DOMContentLoaded, telling the host the page has loaded.
                pcHTMLBuffer.append("<script type=\"text/javascript\">document.addEventListener( \"DOMContentLoaded\", function() { window.GoBackAction.htmlFinsh(); }, false ); </script>");
                pcHTMLBuffer.append("</body></html>");
                // Stored before SUCCESS is posted so getHtml returns the page when
                // onResponseArrived runs.
                html = pcHTMLBuffer.toString();
                handler.sendEmptyMessage(SUCCESS);
            }
            else
            {
                handler.sendEmptyMessage(TIMEOUT);
            }
        }
        
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Cleared for every outcome so another loadHtmlR can start after any result.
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
            // A request that succeeded but produced no pieces is reported as error -102 rather
            // than as an empty page.
            case EMPTY:
            {
            	if(listener != null)
            		listener.onError(-102, "No Result");
                break;   
            }
        }
		return false;
	}
}
