/*
 * Keeps one process-wide file cache for web resources and starts installs into it. install creates
 * the cache if needed and then runs a WebDownloader on a new thread for each call.
 * installByWebview instead loads the URL in a hidden HybridWebView and forwards its load progress
 * through handleProgress as Handler messages. The cache is built once, under the class lock, in a
 * directory chosen by initBaseDir from external storage or the app files dir. putCache writes into
 * that cache and silently drops data while init has not yet run.
 */
package android.taobao.windvane.web;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.cache.FileCache;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.connect.WebDownloader;
import android.taobao.windvane.util.StorageMgr;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebChromeClient;
import android.taobao.windvane.webview.HybridWebView;
import android.taobao.windvane.webview.HybridWebViewClient;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.ByteBuffer;

public class WebAppManager {
	static String TAG = "WebAppManager";
	
	private static final String WEBAPP_FOLDER = "hybridwebapp";
	private static final int DEFAULT_CACHE_CAPACITY = 100;
	// 默认过期时间为3个月
	private static final long MIN_EXPIRE_TIME = 1000l * 60 * 60 * 24 * 90;
	/**
	 * Null until init runs; init, initWithRoot and putCache all use this null check as their
	 * guard.
	 */
	private static FileCache resCache;
	
	/**
	 * 缓存目录的自定义根路径（位于外部存储根目录下）。
	 * 为空字符串时使用当前包名作为根路径。
	 */
	private static String APP_DEFAULT_ROOT_DIR = "";
	
	private static String baseDir = null;
	
	/**
	 * True by default and set false only when initBaseDir falls back to the internal files dir; it
	 * is passed on to FileCache.
	 */
	private static boolean isSDCard = true;

	public static void install(Context context, String srcPath, Handler handler) {
		if (context == null || srcPath == null) {
			return;
		}
		// init does nothing once the cache exists, so repeated installs create it only once, but
		// each call still starts a new download thread.
		init(((Application)context.getApplicationContext()));
		new Thread(new WebDownloader(((Application)context.getApplicationContext()),
				srcPath, handler)).start();
	}
	
	public static void installByWebview(Context context, String srcPath, final Handler handler) {
		if (context == null || srcPath == null) {
			return;
		}
		HybridWebView mWebView = new HybridWebView(context);
		// The view stays hidden; here only its progress callbacks are used.
		mWebView.setVisibility(View.GONE);
		mWebView.setWebViewClient(new HybridWebViewClient(context));
		mWebView.setWebChromeClient(new HybridWebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				TaoLog.d(TAG,"webview onProgressChanged:"+newProgress);
				handleProgress(handler,newProgress);
			}
		});
		mWebView.loadUrl(srcPath);
	}
	
	public static void handleProgress(Handler handler, int propgress) {
		// Each progress value becomes a new Message with what=1 and arg1 set to the progress;
		// nothing is sent when handler is null.
		if(handler != null) {
			TaoLog.d(TAG,"handleProgress: propgress="+propgress);
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = propgress;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 初始化Cache
	 */
	public synchronized static void initWithRoot(Application context, String rootDir) {
		// rootDir takes effect only before the cache exists; after init has run, a call with a
		// different root is ignored.
		if (resCache == null) {
			APP_DEFAULT_ROOT_DIR = rootDir;
			init(context);
		}
	}
	
	public synchronized static void init(Application context) {
		TaoLog.d(TAG, "start init.");
		long startTime = System.currentTimeMillis();
		if (resCache == null) {
			initBaseDir(context);
			resCache = new FileCache(baseDir, DEFAULT_CACHE_CAPACITY, isSDCard);
			if (resCache != null) {
				resCache.init();
			}
		}
		TaoLog.d("WebAppManager", "init finish. " + " cost time: " + (System.currentTimeMillis() - startTime));
	}
	
	private static void initBaseDir(Application context) {
		if (StorageMgr.checkSDCard()) {
			// The path becomes the external storage root, then rootDir or the package name when
			// rootDir is empty, then hybridwebapp, joined by separators.
			StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().toString());
			builder.append(File.separator);
			if(!TextUtils.isEmpty(APP_DEFAULT_ROOT_DIR)){
				builder.append(APP_DEFAULT_ROOT_DIR);
			} else {
				builder.append(context.getPackageName());
			}
			builder.append(File.separator).append(WEBAPP_FOLDER);
			baseDir = builder.toString();
		} else {
			if (context.getFilesDir() != null) {
				baseDir = context.getFilesDir().getAbsolutePath() + File.separator + WEBAPP_FOLDER;
				isSDCard = false;
			}
		}
		File f = new File(baseDir);
		// Creates the directory and any missing parents before FileCache uses it; the result of
		// mkdirs is not checked.
		if(!f.exists()){
			f.mkdirs();
		}
		TaoLog.d(TAG, "base path:" + baseDir);
	}
	
	/**
	 * 保存资源到缓存
	 */
	public static void putCache(byte[] buffer, FileInfo info) {
		if (resCache != null) {
			// ByteBuffer.wrap shares the array instead of copying it, so the caller must not
			// change buffer while the write is in progress.
			ByteBuffer bbuf = ByteBuffer.wrap(buffer);
			resCache.write(info, bbuf);
		}
	}
}
