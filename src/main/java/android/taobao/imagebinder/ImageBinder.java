/*
 * Binds image urls to views, showing an image from memory at once or a progress image while a
 * subclass downloads it. setImageDrawable and setBackgroundDrawable record each view's url in
 * mSrcMap or mBkgMap and call downloadImg when memory has no copy. The subclass then reports
 * through onImageProgress and onImageDownloaded, which post messages to a main-looper handler, and
 * handleMessage swaps the waiting url entries for DrawableProxy objects shown on the views.
 * Binding, recycle and flushImg2Cache throw unless called on the main thread. A listener may take
 * over any bind.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.taobao.tao.a.a.d;
import com.taobao.tao.a.a_2;
import com.taobao.tao.a.l;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ImageBinder implements Handler.Callback {
	
	/**
	 * Message codes checked in handleMessage: UPDATE_IMG binds a finished image and
	 * UPDATE_PROGRESS shows a progress image.
	 */
	private static final int UPDATE_IMG = 1001;
	private static final int UPDATE_PROGRESS = 1002;
	private Application mContext;
	private int mAnimId;
	/**
	 * Stored for subclasses; ImagePoolBinder uses it, when non-null, to build the drawable it
	 * returns from getDrawable.
	 */
	protected a_2 mConvertor;
	/**
	 * Milliseconds per offset unit for finished-image messages; 0 posts them with no delay.
	 */
	private long mDelayTime = 0;
	private boolean mShowProgress = false;
	private ScaleType mProgressScaleType = ScaleType.CENTER;
	private ProgressImageMaker mPercentImageMaker;
	private ImageBinderListener mImageBinderListener;

	//每个view引用什么图片
	private Map<ImageView, Object> mSrcMap = new ConcurrentHashMap<ImageView, Object>();
	//每个view引用什么项目
	private Map<View, Object> mBkgMap = new ConcurrentHashMap<View, Object>();
	/**
	 * Progress drawable shown on each waiting view, kept so it can be handed to l.a().a when it is
	 * replaced, when the real image is bound, or on recycle.
	 */
	private Map<View, Drawable> mProgressMap = new ConcurrentHashMap<View, Drawable>();
	/**
	 * Scale type a view had before a progress image forced mProgressScaleType on it, restored when
	 * the real image is bound.
	 */
	private Map<View, ScaleType> mScaleTypeMap = new ConcurrentHashMap<View, ScaleType>();
	
	/**
	 * Built on the main looper with this as callback, so handleMessage runs on the main thread and
	 * may touch views.
	 */
	private SafeHandler mMainHandler = new SafeHandler(Looper.getMainLooper(),
			this);

	/**
	 * Leaves mAnimId at 0, so bound images are shown without animation.
	 */
	public ImageBinder() {
	}

	public ImageBinder(int animId, Application context) {
		this();
		mAnimId = animId;
		mContext = context;
	}

	public ImageBinder(int animId, Application context, a_2 convertor) {
		this();
		mAnimId = animId;
		mContext = context;
		mConvertor = convertor;
	}

	public void setDelayTime(long delayTime) {
		mDelayTime = delayTime;
	}

	//如果地址相同 忽略本次 不同则加载本次替换之前地址 多个view用同一地址
	public boolean setBackgroundDrawable(String url, View view) {
		return setDrawable(url, view, mBkgMap, true);
	}
	
	//如果地址相同 忽略本次 不同则加载本次替换之前地址 多个view用同一地址
	public boolean setImageDrawable(String url, ImageView imageview) {
		return setDrawable(url, imageview, mSrcMap, false);
	}

	public abstract boolean setImageDrawableDelay(String url, ImageView imageview);

	public abstract void pauseDownload();

	public abstract void resumeDownload();

	//把所有view与图片地址的绑定取消
	public void recycle() {
		// Compares thread ids; any thread other than the main one gets
		// CalledFromWrongThreadException.
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread()
				.getId()) {
			throw new CalledFromWrongThreadException();
		}
		Object[] entries = null;

		//清空背景图
		entries = mBkgMap.entrySet().toArray();
		// Walks a toArray snapshot; only entries already holding a DrawableProxy are recycled and
		// detached from their view, while waiting url strings are just dropped by clear.
		for (int i = 0; i < entries.length; i++) {
			Object value = ((Map.Entry) entries[i]).getValue();
			if (value instanceof DrawableProxy) {
				((DrawableProxy) value).recycle();
				((View) ((Map.Entry) entries[i]).getKey())
						.setBackgroundDrawable(null);
			}
		}
		mBkgMap.clear();

		//清空图片
		entries = mSrcMap.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			Object value = ((Map.Entry) entries[i]).getValue();
			if (value instanceof DrawableProxy) {
				((DrawableProxy) value).recycle();
				((ImageView) ((Map.Entry) entries[i]).getKey())
						.setImageDrawable(null);
			}
		}
		mSrcMap.clear();
		
		// Progress drawables of type d have their c() value handed to l.a().a before the map is
		// emptied.
		entries = mProgressMap.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			Object value = ((Map.Entry) entries[i]).getValue();
			if (value != null
					&& value instanceof d) {
				l.a().a(((d)value).c());
			}
		}
		mProgressMap.clear();
		mScaleTypeMap.clear();

		// Called last, after every bound proxy has been recycled.
		clearCache();
	}

	//根据缓存策略 清空image内存
	protected abstract void clearCache();

	/**
	 * Calls flushImg2Cache on each bound proxy in both maps; waiting url entries are skipped and
	 * no map is changed.
	 */
	public void flushImg2Cache() {
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread()
				.getId()) {
			throw new CalledFromWrongThreadException();
		}
		Object[] entries = null;
		entries = mBkgMap.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			Object value = ((Map.Entry) entries[i]).getValue();
			if (value instanceof DrawableProxy) {
				((DrawableProxy) value).flushImg2Cache();
			}
		}

		entries = mSrcMap.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			Object value = ((Map.Entry) entries[i]).getValue();
			if (value instanceof DrawableProxy) {
				((DrawableProxy) value).flushImg2Cache();
			}
		}
	}

	public abstract void destroy();

	protected void onImageDownloaded(String url, int offset) {
		TaoLog.Logd("ImageBinder", "image download:" + url);
		// Posts only if some view's entry still equals this url; a view rebound to another url in
		// the meantime no longer matches.
		if (mBkgMap.containsValue(url) || mSrcMap.containsValue(url)) {
			Message msg = Message.obtain();
			msg.what = UPDATE_IMG;
			// The drawable is fetched before posting and travels in the message; a null result is
			// ignored by handleMessage.
			msg.obj = getDrawableInner(url);
			if (mDelayTime != 0){
				// Staggered binds: with mDelayTime 100 and offset 3 the message runs 300 ms later.
				mMainHandler.sendMessageDelayed(msg, mDelayTime * offset);
			} else {
				mMainHandler.sendMessage(msg);
			}
		}
	}

	protected void onImageProgress(String url, int request, int total) {
		if (isShowProgress()) {
			TaoLog.Logd("ImageBinder", "image onProgress:" + request + "/" + total);
			if (mBkgMap.containsValue(url) || mSrcMap.containsValue(url)) {
				//每10%更新一次
				Message msg = Message.obtain();
				msg.what = UPDATE_PROGRESS;
				// Rounds down to tens: request 37 of total 100 gives 370 / 100 = 3, times 10 = 30.
				msg.obj = getPercentImage(request * 10 / total * 10, url);
				msg.getData().putString("url", url);
				
				// Without a maker, or when the maker returns null for this percent, nothing is
				// posted.
				if (msg.obj != null)
					mMainHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Handles every entry of map whose value still equals url. The passed drawable goes to the
	 * first match only; each later match gets its own proxy from getDrawableInner, because a proxy
	 * records a single bound view. When the listener returns true the entry is removed; otherwise
	 * the proxy becomes the entry's value, which setDrawable later reads as already loaded.
	 */
	private void bindImg(Map map, String url, boolean isBkg, DrawableProxy drawable) {
		DrawableProxy imgDrawable = drawable;
		Object[] entries = null;
		String value;
		ImageView view;
		View key;
		entries = map.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			Object imgUrl = ((Map.Entry) entries[i]).getValue();
			if (imgUrl instanceof String) {
				value = (String) ((Map.Entry) entries[i]).getValue();
				if (url.equals(value)) {
					// 传入的drawable只给第一个匹配的view，其余view各取一个新的
					if(drawable == null) {
						imgDrawable = this.getDrawableInner(url);
					} else {
						imgDrawable = drawable;
						drawable = null;
					}

					if (imgDrawable != null) {
						boolean handled = false;
						key = (View) ((Map.Entry) entries[i]).getKey();
						
						Drawable progressDrawable = mProgressMap.get(key);
						// The real image replaces the progress image, so the old one is handed
						// back and forgotten.
						if(progressDrawable != null && progressDrawable instanceof d) {
							l.a().a(((d)progressDrawable).c());
							mProgressMap.remove(key);
						}
						
						if (mImageBinderListener != null) {
							handled = mImageBinderListener.onImageBind(url, isBkg, imgDrawable.getRealDrawable(),
									key);
						}
						
						if(handled) {
							map.remove(key);
						} else {
						
							if (isBkg) {
								key.setBackgroundDrawable(imgDrawable);
							} else if (key instanceof ImageView) {
								view = (ImageView)key;
								// Restores the scale type saved before the progress image.
								if(mScaleTypeMap.get(key) != null) {
									view.setScaleType(mScaleTypeMap.get(key));
								}
								view.setImageDrawable(imgDrawable);
							}
							
							if (mAnimId != 0) {
								key.startAnimation(AnimationUtils.loadAnimation(mContext,mAnimId));
								TaoLog.Logd("ImageBinder", "animation:" + key.toString());
							}
							
							imgDrawable.setBindedView(key);
							// Replacing the url string with the proxy marks the view as loaded, so
							// later bindImg calls skip it.
							map.put(key, imgDrawable);
	
							TaoLog.Logd("ImageBinder", "image download and bind:" + url);
						}
					}

				}
			}
		}
	}

	/**
	 * Finished images go to backgrounds first with the message's proxy. If no background took it
	 * (getBindedView still null), image views receive it; otherwise each image view gets a fresh
	 * proxy. A proxy left on no view is recycled. Returns false for any other code.
	 */
	public boolean handleMessage(Message message) {
		boolean handled = false;
		if (message.what == UPDATE_IMG) {
			DrawableProxy drawable = (DrawableProxy) message.obj;
			// Null when getDrawable found nothing; the message is consumed without binding.
			if (drawable == null)
				return true;

			bindImg(mBkgMap, drawable.getUrl(), true, drawable);
			if(drawable.getBindedView() == null) {
				bindImg(mSrcMap, drawable.getUrl(), false, drawable);
			} else {
				bindImg(mSrcMap, drawable.getUrl(), false, null);
			}
			
			if(drawable.getBindedView() == null) {
				drawable.recycle();
			}

			handled = true;
		} else if (message.what == UPDATE_PROGRESS) {
			String url = message.getData().getString("url");
			Drawable drawable = (Drawable) message.obj;

			// The same progress drawable is shown on every waiting view of both maps.
			bindProgressImg(mBkgMap, url, true, drawable);
			bindProgressImg(mSrcMap, url, false, drawable);
			
			handled = true;
		}
		return handled;
	}
	
	/**
	 * For each view whose entry still equals url, the new progress drawable replaces the old one
	 * in mProgressMap, with an old one of type d handed to l.a().a first. Unless the listener
	 * handles it, image views get it with mProgressScaleType and other views get it as background,
	 * whichever map the view came from.
	 */
	private void bindProgressImg(Map map , String url, boolean isBkg, Drawable drawable) {
		if (drawable == null)
			return;
		Object[] entries = null;
		String value;
		ImageView view;
		View key;
		entries = map.entrySet().toArray();
		for (int i = 0; i < entries.length; i++) {
			Object imgUrl = ((Map.Entry) entries[i]).getValue();
			if (imgUrl instanceof String) {
				value = (String) ((Map.Entry) entries[i]).getValue();
				if (url.equals(value)) {

					key = (View) ((Map.Entry) entries[i]).getKey();
					boolean handled = false;
					
					Drawable progressDrawable = mProgressMap.get(key);
					if(progressDrawable != null && progressDrawable instanceof d) {
						l.a().a(((d)progressDrawable).c());
					}
					mProgressMap.put(key, drawable);

					if (mImageBinderListener != null) {
						handled = mImageBinderListener.onProgressBind(url,
								drawable, key);
					}
					if (!handled) {
						if (key instanceof ImageView) {
							view = (ImageView) key;
							view.setScaleType(mProgressScaleType);
							view.setImageDrawable(drawable);
						} else {
							key.setBackgroundDrawable(drawable);
						}
					}

				}
			}
		}
	}
	
	/**
	 * Used by setDrawable, so a miss leads to a download; getDrawableInner wraps getDrawable
	 * instead and is used once the download has finished.
	 */
	private DrawableProxy getDrawableInMemInner(String url) {
		Drawable drawable = getDrawableInMem(url);
		return drawable == null ? null : DrawableProxy.obtain(drawable, url, this);
	}

	protected abstract Drawable getDrawableInMem(String url);

	protected abstract void releaseDrawable(Drawable drawable);

	private DrawableProxy getDrawableInner(String url) {
		Drawable drawable = getDrawable(url);
		return drawable == null ? null : DrawableProxy.obtain(drawable, url, this);
	}

	protected abstract Drawable getDrawable(String url);

	protected abstract void downloadImg(String url);

	protected abstract void cancelDownload(final String url);

	/**
	 * Returns true when the view ends up settled without a download (same url already loaded, null
	 * url unbinding the view, or a hit in memory) and false when the url is waiting, either still
	 * loading from an earlier call or newly passed to downloadImg.
	 */
	private boolean setDrawable(String url, View view, Map map, boolean bkg) {
		boolean rebinded = false;

		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread()
				.getId())
			throw new CalledFromWrongThreadException();

		//1、查是否有old（url）关联到view，有的话判断当前操作（rebind）是否是old。减少release带来的性能浪费。
		Object imgUrl = map.get(view);
		if (imgUrl != null) {
			if (imgUrl instanceof DrawableProxy) {
				// A recycled proxy with the same url goes to the else branch and is loaded again.
				if (url != null && url.equals(((DrawableProxy) imgUrl).getUrl()) && !((DrawableProxy) imgUrl).isRecycled()) {
					TaoLog.Logi("ImageBinder", "rebind and loaded:" + url);
					return true;
				} else {
					// The view is cleared before the recycle so it no longer draws the released
					// image.
					if (bkg)
						view.setBackgroundDrawable(null);
					else
						((ImageView)view).setImageDrawable(null);
					//rebind了其他url，释放老图
					((DrawableProxy) imgUrl).recycle();
				}
			} else {
				//rebind了其他url，回收本次loading的引用
				if (imgUrl.equals(url)) {
					TaoLog.Logi("ImageBinder", "rebind and loading:" + url);
					return false;
				} else {
					//如果重绑定了其他图片，则停止下载上一张，
					cancelDownload((String) imgUrl);
				}
			}
		}
		
		//2、绑定url，如果缓存里有则完成绑定，view与老drawable解除，加新url；如果没有，view与老url解除，加新url。触发下载
		if (url == null) {
			TaoLog.Logi("ImageBinder", "url is null error");
			// A null url only unbinds the view; an old proxy was recycled or an old download
			// cancelled above.
			map.remove(view);
			rebinded = true;
		} else {
			DrawableProxy drawable = getDrawableInMemInner(url);
			if (drawable != null) {
				boolean handled = false;
				drawable.setBindedView(view); //在下载或缓存完毕时，需要通知view

				if (mImageBinderListener != null) {
					handled = mImageBinderListener.onImageBind(url, bkg,
							drawable.getRealDrawable(), view);
				}

				if (!handled) {
					TaoLog.Logd("ImageBinder", "done:" + url);

					if (bkg)
						view.setBackgroundDrawable(drawable);
					else {
						// Removed rather than read: the saved type is applied once, since no
						// progress image is pending for this view any more.
						ScaleType savedScaleType = mScaleTypeMap.remove(view);
						if (savedScaleType != null) {
							((ImageView)view).setScaleType(savedScaleType);
						}
						((ImageView)view).setImageDrawable(drawable);
					}
				}

				// Unlike bindImg, the proxy is stored even when the listener handled the bind.
				map.put(view, drawable);
				TaoLog.Logd("ImageBinder", "image binded:" + url);
				rebinded = true;
			} else {
				TaoLog.Logd("ImageBinder", "image to be downloaded:" + url);
				
				Drawable percentDrawable = null;
				if(isShowProgress() && mPercentImageMaker != null) {
					// Saves the view's own scale type only when it is not already showing a
					// progress image: after a loaded proxy, or when nothing is saved. After a
					// waiting url the earlier saved type is kept, because the view now has
					// mProgressScaleType.
					if(!bkg && view != null && view instanceof ImageView
							&& (imgUrl instanceof DrawableProxy || !mScaleTypeMap.containsKey(view))) {
						mScaleTypeMap.put(view, ((ImageView)view).getScaleType());
					}
					// A new download starts from percent 0.
					percentDrawable = mPercentImageMaker.getProgressImage(0, url);
				}

				if (percentDrawable != null) {
					boolean handled = false;

					if (mImageBinderListener != null) {
						handled = mImageBinderListener.onProgressBind(url,
								percentDrawable, view);
					}
					if (!handled) {
						if (bkg)
							view.setBackgroundDrawable(percentDrawable);
						else
						{
							((ImageView)view).setScaleType(mProgressScaleType);
							((ImageView)view).setImageDrawable(percentDrawable);
						}

					}
					mProgressMap.put(view, percentDrawable);
				}
				
				// The url string as value marks the view as waiting; bindImg and bindProgressImg
				// match on it.
				map.put(view, url);
				// Put comes before downloadImg, so a completion reported through onImageDownloaded
				// already finds the view waiting.
				downloadImg(url);
				rebinded = false;
			}
		}
		return rebinded;
	}
	
	public void showProgress(boolean needprogress) {
		mShowProgress = needprogress;
	}
	
	public boolean isShowProgress() {
		return mShowProgress;
	}
	
	private Drawable getPercentImage(int percent, String url) {
		return mPercentImageMaker == null ? null : mPercentImageMaker.getProgressImage(percent, url);
	}
	
	public void setProgressImageMaker (ProgressImageMaker maker) {
		mPercentImageMaker = maker;
	}
	
	public void setProgressScaleType (ScaleType progressScaleType) {
		mProgressScaleType = progressScaleType;
	}
	
	public void setImageBinderListener(
			ImageBinderListener listener) {
		mImageBinderListener = listener;
	}

	/**
	 * Receives 0 when a download is queued and a multiple of 10 from onImageProgress afterwards.
	 */
	public interface ProgressImageMaker {
		public abstract Drawable getProgressImage(int percent, String url);
	}

	public interface ImageBinderListener {
		//返回true 表示 跳过本次绑定和默认处理
		public abstract boolean onImageBind(String url, boolean bkg, Drawable drawable,
				View imageView);
		//返回true 表示 跳过本次绑定和默认处理
		public abstract boolean onProgressBind(String url, Drawable drawable, View imageView);
	}
}
