/*
 * Downloads images for ImageBinder through a queue of urls handed to an inner ImageGroupImp.
 * downloadImg appends to mUrlsToLoad; scheduleNext pulls the url at mDownloadIndex; feedImage
 * removes finished urls and posts the bind, or re-queues failed ones. mIsPaused is shared by
 * pause, resume, destroy and scheduleNext, and while it is set setImageDrawableDelay keeps the
 * latest url per view in mUrlContainer for resumeDownload to bind later. Every access to
 * mUrlsToLoad and mDownloadIndex in removeDownloadUrl, scheduleNext and feedImage runs under the
 * mUrlsToLoad lock.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.widget.ImageView;

import com.taobao.tao.a.a.d;
import com.taobao.tao.a.a_2;
import com.taobao.tao.a.i;
import com.taobao.tao.a.j;
import com.taobao.tao.a.l;
import com.taobao.tao.a.m;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImagePoolBinder extends ImageBinder {
	
	/**
	 * 当前分组正在下载ImageView的子索引
	 */
	private int mDownloadIndex = 0;

	//对应图片缓存策略
	private int mCachePolicy;
	/**
	 * Created by every constructor, which also starts it.
	 */
	private ImageGroupImp mImageGroup;

	//全局同步后下载
	private boolean mIsPaused = false;
	/**
	 * Views asked to load while paused, each with the last url asked for.
	 */
	private ConcurrentHashMap<ImageView, String> mUrlContainer = new ConcurrentHashMap<ImageView, String>(
			16);

	//待下载的url列表，按正序下载
	private ArrayList<String> mUrlsToLoad = new ArrayList<String>();

	public ImagePoolBinder(int animId, String group, Application context,
			int threadNum, int cachePolicy) {
		super(animId, context);
		mCachePolicy = cachePolicy;
		mImageGroup = new ImageGroupImp(group, context, threadNum, cachePolicy);
	}

	public ImagePoolBinder(int animId, String group, Application context, int threadNum,
			int cachePolicy, a_2 convertor) {
		super(animId, context, convertor);
		mCachePolicy = cachePolicy;
		mImageGroup = new ImageGroupImp(group, context, threadNum, cachePolicy);
	}

	/**
	 * Leaves the animation id at 0 and no context, so bound images are not animated.
	 */
	public ImagePoolBinder(String group, Application context, int threadNum, int cachePolicy) {
		super();
		mCachePolicy = cachePolicy;
		mImageGroup = new ImageGroupImp(group, context, threadNum, cachePolicy);
	}

	@Override
	protected Drawable getDrawableInMem(String url) {
		// Memory lookup only; no node gives null.
		j node = l.a().b(url);
		return node == null ? null : (BitmapDrawable) node.j();
	}

	@Override
	protected void releaseDrawable(Drawable drawable) {
		if (drawable != null) {
			// A null c() is only logged.
			j n = ((d) drawable).c();
			if (n != null) {
				l.a().a(n);
			} else {
				TaoLog.Loge("TaoSdk.ImgPool", "releaseDrawable not released");
			}
		}
	}

	@Override
	protected BitmapDrawable getDrawable(String url) {
		// Unlike getDrawableInMem, this lookup passes mCachePolicy; the node is converted through
		// mConvertor when one is set.
		j node = l.a().a(url, mCachePolicy);
		BitmapDrawable result = null;
		if (node != null) {
			if (mConvertor != null) {
				result = (BitmapDrawable) node.a(mConvertor);
			} else {
				result = (BitmapDrawable) node.j();
			}
		}
		
		// A missing or recycled bitmap yields null, so callers never bind a recycled image.
		if (result == null || result.getBitmap() == null || result.getBitmap().isRecycled()) {
			TaoLog.Logw("TaoSdk.ImgPool", "getImageHandler return a recycled drawable! ");
			result = null;
		}
		
		return  result;
	}

	/**
	 * While paused it stores the url for the view, blanks the view and returns false; a later call
	 * for the same view overwrites the url. When running, any stored url for the view is dropped
	 * so resumeDownload will not rebind it.
	 */
	public boolean setImageDrawableDelay(String url, ImageView imageview) {
		boolean rebinded = false;
		if (!mIsPaused) {
			mUrlContainer.remove(imageview);
			if (setImageDrawable(url, imageview)) {
				rebinded = true;
			}
		} else {
			mUrlContainer.put(imageview, url);
			imageview.setImageDrawable(null);
		}
		return rebinded;
	}

	public void pauseDownload() {
		mImageGroup.pause();
	}

	public void resumeDownload() {
		// resume clears mIsPaused, so views stored while paused are bound in turn and the store
		// emptied.
		mImageGroup.resume();
		if (!mIsPaused) {
			for (Map.Entry<ImageView, String> entry : mUrlContainer.entrySet()) {
				ImageView imageView = entry.getKey();
				setImageDrawable(entry.getValue(), imageView);
			}
			mUrlContainer.clear();
		}
	}
	
	/**
	 * The append shares its lock with scheduleNext and feedImage; resumeDownload then resumes the
	 * group and binds stored views.
	 */
	protected void downloadImg(String url) {
		TaoLog.Logd("ImagePoolBinder", "downloadImg:" + url);
		synchronized (mUrlsToLoad) {
			mUrlsToLoad.add(url);
		}
		
		if (!mIsPaused) {
			resumeDownload();
		}
	}

	/**
	 * The group is paused and unregistered first, so scheduleNext hands out nothing more; recycle
	 * then requires the main thread.
	 */
	public void destroy() {
		mImageGroup.destroy();
		mUrlContainer.clear();
		recycle();
	}

	protected void cancelDownload(final String url) {
		TaoLog.Logd("ImagePoolBinder", "cancelDownload:" + url);
		l.a().a(url);
		synchronized (mUrlsToLoad) {
			removeDownloadUrl(url);
		}
	}

	/**
	 * 注意，调用此函数要锁住mUrlsToLoad这个对象。
	 * @param url
	 */
	private void removeDownloadUrl(String url) {
		// Keeps mDownloadIndex on the same next url: with [A, B, C] and index 2, removing A leaves
		// [B, C] and index 1, still pointing at C. A url at or after the index is removed with no
		// change to it, and an absent url changes nothing.
		int index = mUrlsToLoad.indexOf(url);
		if (index < mDownloadIndex && index != -1) {
			--mDownloadIndex;
		}
		if (index != -1) {
			try {
				mUrlsToLoad.remove(index);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	protected void clearCache() {
		// Only cache policy 0 leads to the l.a().a(0) call.
		if (mImageGroup.getCachePolicy() == 0) {
			l.a().a(0);
		}
	}

	public class ImageGroupImp extends i {
		
		/**
		 * Registers itself as listener and starts once; pause and resume afterwards only call
		 * l.a().a with m_priority and 2 in swapped order.
		 */
		public ImageGroupImp(String name, Application context, int threadNum, int cachePolicy) {
			super(name, context, threadNum, cachePolicy);
			setImageListener(this);
			
			//只开始时start
			this.start();
		}
		public void pause() {
			l.a().a(this, m_priority, 2);
			mIsPaused = true;
		}

		public void resume() {
			l.a().a(this, 2, m_priority);
			mIsPaused = false;
		}

		public void destroy() {
			// Set first, so scheduleNext returns null from here on.
			mIsPaused = true;
			this.clear();
			this.setImageListener(null);
			l.a().b(this);
		}

		public void clear() {
			if (mImageGroup.getCachePolicy() == 0) {
				l.a().a(0);
			}
		}

		public boolean setActiveWindow(int firstWindow, int lastWindow) {
			return true;
		}

		public void setURIList(ArrayList uriList) {
		};

		public void appendList(ArrayList fuidList) {
		}

		public void appendURIList(ArrayList fetchList) {
		}

		public void deleteImage(String uri) {
		};

		/**
		 * Returns the url at mDownloadIndex and advances past it, skipping null entries; returns
		 * null when paused or when every queued url has been handed out. The url stays in the list
		 * until feedImage removes it, and schedule.b receives the advanced index.
		 */
		public m scheduleNext() {
			TaoLog.Logd("ImagePoolBinder", "scheduleNext" + this.toString() + "ispause: " + mIsPaused);
			m schedule = null;
			if (!mIsPaused) {
				synchronized(mUrlsToLoad) {
					int size = mUrlsToLoad.size();
					while (mDownloadIndex < size) {
						try {
							String value = mUrlsToLoad.get(mDownloadIndex);
							++mDownloadIndex;
							TaoLog.Logd("ImagePoolBinder", "get url to download:" + this.toString() + value);
							if (value != null) {
								schedule = new m();
								schedule.b = mDownloadIndex;
								schedule.a = l.a().b(value, m_cachePolicy);
								break;
							}
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}
				
			return schedule;
		}

		public void setHandlerList(ArrayList requestList) {
		};

		/**
		 * Code 0 removes the url from the queue and posts its bind. Any other code removes it with
		 * the same index adjustment as removeDownloadUrl and appends it again at the end, unless
		 * the code is -2, so it is retried after the rest; if the url is absent, remove(-1)
		 * throws, is caught, and nothing is re-added. Either failure path then calls resume.
		 */
		public void feedImage(int code, String url, int offset) {
			if (code == 0) {
				TaoLog.Logd("ImagePoolBinder", "downloadSuccess:" + url);
				
				synchronized(mUrlsToLoad) {
					removeDownloadUrl(url);
				}
				
				onImageDownloaded(url, offset);
			} else {
				TaoLog.Logd("ImagePoolBinder", "downloadFailed:" + url);
				
				synchronized(mUrlsToLoad) {
					int index = mUrlsToLoad.indexOf(url);
					if (index < mDownloadIndex && index != -1) {
						--mDownloadIndex;
					}
					try {
						mUrlsToLoad.remove(index);
						if (code != -2)
							mUrlsToLoad.add(url);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				
				resume();
			}
		}
		
		@Override
		public void onProgress(String gid,int done , int total, String url, int offset) {
			onImageProgress(url, done, total);
		}
	}
}
