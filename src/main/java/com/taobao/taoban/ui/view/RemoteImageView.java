/*
 * Shows a bitmap loaded by URL through the shared BitmapCache. setUrl decides whether a new load
 * is needed: a changed URL cancels the old request and clears the image. A URL starting with
 * "http" is then passed to the cache with imageListener as the callback. cancelRequest only
 * detaches imageListener from pendingRequest, and detaching from the window calls it.
 */
package com.taobao.taoban.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.taoban.image.BitmapCache;

/**
 * RemoteImageView
 */
public class RemoteImageView extends ImageView {

	/** 是否处于加载过程中 */
	protected boolean loading = false;

	/** 是否强制加载图片，即使此时已经处于加载过程中 */
	protected boolean forceReload = false;

	/** 占位图 */
	Drawable placeholder = null;

	/** 要加载的Image 的URL */
	String url = null;

	/** 加载进度监听器 */
	ProgressListener progressListener = new PlaceholderCallback(this);

	/** 加载监听器 */
	LoadListener loadListener = null;

	/**
	 * There is one listener instance per view, so cancelRequest can remove exactly the listener
	 * that load was given.
	 */
	private BitmapCache.Listener imageListener = new ImageLoadListener(this);

	/** 默认不会报告进度 */
	private boolean reportProgress = false;

	/** Ongoing Request */
	BitmapCache.LoadTask pendingRequest;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public RemoteImageView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public RemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	/**
	 * Initialize
	 * 
	 * @param attrs
	 */
	@SuppressWarnings("unused")
	private void init(AttributeSet attrs) {
	}

	/**
	 * 获取图片地址，可以没有开始加载
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置图片加载地址
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		// A null on either side counts as a change; setting the same URL again keeps the current
		// image and request.
		if (this.url == null || url == null || !this.url.equals(url)) {
			// 如果图片地址不一样，那么取消之前的请求
			// 强制取消掉之前的请求
			cancelRequest();
			setImageBitmap(null);
			loading = false;
			this.url = url;
		}
		if (!loading || forceReload) {
			// A URL that is null or does not start with "http" leaves the image cleared and starts
			// no load.
			if (this.url == null || !this.url.startsWith("http"))
				return;

			loading = false;
			BitmapCache.getInstance(getContext()).load(this.url, imageListener,
					reportProgress, true);
		}
	}

	/**
	 * 是否正在加载图片，加载过程中将不能在发起新的加载
	 * 
	 * @return
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * 取消图片加载请求
	 */
	public void cancelRequest() {
		// Removes only this view's listener from the task; the reference is dropped, so a second
		// call does nothing.
		if (pendingRequest != null) {
			pendingRequest.removeListener(imageListener);
			pendingRequest = null;
		}
	}

	/**
	 * LoadListener
	 */
	public interface LoadListener {
		void onLoaded(Bitmap bitmap);
	}

	/**
	 * 监听器，当加载完毕后会回调
	 * 
	 * @param listener
	 *            the loadListener to set
	 */
	public void setOnLoadListener(LoadListener listener) {
		this.loadListener = listener;
	}

	/**
	 * 设置一个监听器回调网络的加载进度
	 * 
	 * @param listener
	 */
	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * 是否报告图片加载进度
	 * 
	 * @param reportProgress
	 *            the reportProgress to set
	 */
	public void setReportProgress(boolean reportProgress) {
		this.reportProgress = reportProgress;
	}

	// ===========================================================================
	// Progress Listener
	// ===========================================================================

	/**
	 * ProgressListener
	 */
	public interface ProgressListener {
		void onProgress(int progress);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching drops the listener, so the pending task no longer refers to this view.
		cancelRequest();
	}

}
