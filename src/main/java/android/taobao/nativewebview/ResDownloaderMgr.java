/*
 * Makes sure each URL is downloaded only once while callers wait for it. The first request for a
 * URL creates its listener list and queues one ResDownloader on a thread page. Later requests for
 * the same URL, made before it finishes, only add their listener to that list. When the download
 * reports back through the shared ResMgrListener, the URL's list is removed and every waiting
 * listener gets the same bytes, headers and pos. All the static state is read and written while
 * holding the ResDownloaderMgr class lock.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.threadpool2.ThreadPool;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 供webview直接访问的downloader管理器
 * 让同样的URL只去下一次，根据需要列表注册多个监听
 * </p>
 */
public class ResDownloaderMgr {
	
	private static HashMap<String, ArrayList<WebListener>> listeners=null;
	private static ResMgrListener mgrListener;
	private static ThreadPage resThreadPage;
	private static int RES_CONCURRENT_NUM=10;
	
	/**
	 * Creates the map, page and shared listener lazily. If the page exists but the ThreadPool no
	 * longer reports it as registered, the pending map is cleared so those URLs can be queued
	 * again.
	 */
	private synchronized static void init()
	{
		if(listeners==null)
			listeners=new HashMap<String, ArrayList<WebListener>>();
		if(resThreadPage==null)
			resThreadPage=new ThreadPage(1);
		else if(!ThreadPool.getInstance().isRegistered(resThreadPage))
			listeners.clear();
		// The concurrency limit is applied again on every call, not only when the page is created.
		resThreadPage.setSimulTask(RES_CONCURRENT_NUM);
		if(mgrListener==null)
			mgrListener=new ResMgrListener();
	}
	
	public synchronized static void downloadRes(Application app,String url,WebListener listener)
	{
		init();
		if(listeners.containsKey(url))
		{
			TaoLog.Logd("ResDownloaderMgr", "downloading:"+url);
			if(listener!=null)
			{
				listeners.get(url).add(listener);
			}
		}
		else
		{
			TaoLog.Logd("ResDownloaderMgr", "download start:"+url);
			ArrayList<WebListener> listenList=new ArrayList<WebListener>();
			if(listener!=null)
				listenList.add(listener);
			listeners.put(url, listenList);
			// An entry is stored even when the listener is null, so later callers still join this
			// download. The downloader is given the shared mgrListener, not the caller's listener.
			resThreadPage.execute(new ResDownloader(app, url, null, mgrListener), 1);
		}
	}
	static class ResMgrListener implements WebListener
	{
		@Override
		public void callback(byte[] bytes, Map<String, String> headers,int pos) 
		{
			synchronized(ResDownloaderMgr.class)
			{
				// The "url" header must equal the exact string passed to downloadRes, or no
				// listeners are found.
				String url=headers.get("url");
				String code=headers.get("response-code");
				code=code==null?"NO Code":code;
				TaoLog.Logd("ResDownloaderMgr", String.format("callback() downloaded url=%s, code=%s ", url,code));
				ArrayList<WebListener> listenList=null;
				if(listeners!=null)
				{
					listenList=listeners.get(url);
					// The entry is removed before the listeners run. A listener that asks for the
					// same URL again, on this thread, re-enters the lock and starts a fresh
					// download.
					listeners.remove(url);
				}
				if(listenList!=null)
				{
					int size=listenList.size();
					for(int i=0;i<size;i++)
					{
						listenList.get(i).callback(bytes, headers, pos);
					}
				}
			}
		}
	}
}
