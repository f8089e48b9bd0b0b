/*
 * Loads remote or local images into ImageViews for one screen, keyed by an activity name, and
 * shows a default or error resource until the image arrives. Each load first checks a
 * soft-reference memory cache keyed by the final URL, then starts an async task that tries the
 * disk cache and then HTTP, decoding and caching the bitmap before showing it. imageViewUrlMap
 * records the latest URL asked for each view, and a finished task only draws when its URL still
 * matches, so a reused view keeps its newest image. recycleOnPause and reloadOnResume are meant to
 * be called in pairs around the screen's pause and resume, and destroy drops the instance.
 */
package com.taobao.taoban.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.util.PreferenceUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片管理类
 *
 */
public class ImageManager {
	/**
	 * One manager per activity name; the map is synchronized because getInstance may be reached
	 * from several threads.
	 */
	private static Map<String, ImageManager> instances = Collections
			.synchronizedMap(new HashMap<String, ImageManager>());

	private String activityName;

	/**
	 * Set by recycleOnPause and cleared by reloadOnResume, so a resume without a prior pause does
	 * no reloading.
	 */
	private boolean paused = false;

	private static String TAG = "ImageManager";

	// url对应Bitmap的软引用缓存
	private ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapRefCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	// ImageView对应最近请求的url
	private ConcurrentHashMap<ImageView, String> imageViewUrlMap = new ConcurrentHashMap<ImageView, String>();

	/**
	 * Matches a size segment just before ".jpg", for example "_200x200" in "a_200x200.jpg", with 1
	 * to 7 digits per side.
	 */
	private Pattern sizePattern = Pattern.compile("(_\\d{1,7}x\\d{1,7})\\.jpg");
	/**
	 * Keys for per-view tags, read back on pause and resume to rebuild each view's request without
	 * the original call.
	 */
	private static int cacheFlagTagKey = -10, defaultResTagKey = -11,
			radiusTagKey = -12;

	private ImageManager(String activityName) {
		this.activityName = activityName;
	}

	/**
	 * Creates the manager lazily on first request for a name; at debug log level it also sums view
	 * and bitmap counts over all managers.
	 */
	public static ImageManager getInstance(String activityName) {
		ImageManager im = instances.get(activityName);
		if (im == null) {
			im = new ImageManager(activityName);
			instances.put(activityName, im);
			Logger.debug(TAG, "getInstance exec activity=" + activityName
					+ ", mActivityImageManagerMap.size = " + instances.size());
			if (Logger.isLoggable(Log.DEBUG)) {
				int imageViewSize = 0, bitmapSize = 0;
				int activitySize = instances.size();
				for (Iterator<Entry<String, ImageManager>> it = instances
						.entrySet().iterator(); it.hasNext();) {
					Entry<String, ImageManager> entry = it.next();
					ImageManager imTemp = entry.getValue();
					Logger.verbose(TAG, "nativeBitmapNum activity=" + entry.getKey()
							+ ", mImageViewUrlMap.size="
							+ imTemp.imageViewUrlMap.size()
							+ ",mBitmapRefCache.size="
							+ imTemp.bitmapRefCache.size());
					imageViewSize += imTemp.imageViewUrlMap.size();
					bitmapSize += imTemp.bitmapRefCache.size();
				}
				Logger.debug(TAG, "nativeBitmapCache activitySize=" + activitySize
						+ ", imageViewSize = " + imageViewSize
						+ ", bitmapSize = " + bitmapSize);
			}
		}
		return im;
	}

	public void reloadOnResume() {
		if (!paused) {
			Logger.debug(TAG, "reloadBitmapOnResume is return by activity="
					+ activityName);
			return;
		}
		Logger.debug(TAG, "reloadBitmapOnResume exec activity=" + activityName
				+ ", mImageViewUrlMap.size = " + imageViewUrlMap.size());
		// Replays each view's last request; the stored URL already carries the shard sign and
		// quality suffix, so the shard sign is passed as null to avoid appending it twice.
		for (Iterator<Entry<ImageView, String>> it = imageViewUrlMap.entrySet()
				.iterator(); it.hasNext();) {
			Entry<ImageView, String> entry = it.next();
			ImageView imgView = entry.getKey();
			// These tags are always set before a view enters imageViewUrlMap, so the casts find
			// values; a view with the radius tag was loaded as a circle image.
			boolean cacheable = (Boolean) imgView.getTag(cacheFlagTagKey);
			int defaultRes = (Integer) imgView.getTag(defaultResTagKey);
			if (imgView.getTag(radiusTagKey)==null) {
				loadImageWithDefault(entry.getValue(), imgView, null,
						defaultRes, cacheable);
			} else {
				int radius=(Integer)imgView.getTag(radiusTagKey);
				// No flags are passed here, so the circle request's saveToDisk stays false on
				// reload.
				loadCircleImage(entry.getValue(), imgView, defaultRes, null,radius);
			}
		}
		paused = false;
	}

	/**
	 * Puts every mapped view back on its default resource before recycling, so no view is left
	 * drawing a recycled bitmap.
	 */
	public void recycleOnPause() {
		if (isRecycleSuppressed()) {
			recycleUnusedBitmaps();
			Logger.debug(TAG, "recycleBitmapOnPause is return by activity="
					+ activityName);
			return;
		}
		Logger.debug(TAG, "recycleBitmapOnPause exec activity=" + activityName
				+ ", mImageViewUrlMap.size = " + imageViewUrlMap.size());
		for (Enumeration<ImageView> enu = imageViewUrlMap.keys(); enu
				.hasMoreElements();) {
			ImageView imgView = enu.nextElement();
			setImageResource(imgView, (Integer) imgView.getTag(defaultResTagKey), false);
		}
		// Cache entries are recycled but left in the map; getCachedBitmap later sees isRecycled
		// and removes them.
		recycleAllBitmaps("OnPause");
		paused = true;
	}

	/**
	 * After this, getInstance with the same name builds a new, empty manager.
	 */
	public void destroy() {
		recycleAllBitmaps("onDestroy");
		instances.remove(activityName);
	}

	private boolean isRecycleSuppressed() {
		return false;
	}

	/**
	 * Recycles every live bitmap in the cache and only counts entries already cleared or recycled,
	 * for the log line.
	 */
	private void recycleAllBitmaps(String excuteWay) {
		String exeText = "recycleAllBitmap" + excuteWay + " exec activity="
				+ activityName;
		int numOfBitmapNullOrRecycled = 0;
		for (SoftReference<Bitmap> ref : bitmapRefCache.values()) {
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				Logger.verbose(TAG, exeText + ",recycle bitmap=" + bitmap);
				recycleBitmap(bitmap, exeText);
			} else {
				numOfBitmapNullOrRecycled++;
			}
		}

		Logger.debug(TAG, exeText + ", bitmapSoftRefCache.size = "
				+ bitmapRefCache.size() + ", numOfBitmapNullOrRecycled="
				+ numOfBitmapNullOrRecycled + ",this=" + this);
	}

	/**
	 * Evicts and recycles cached bitmaps whose URL is no longer the latest request of any view,
	 * keeping those still shown.
	 */
	private void recycleUnusedBitmaps() {
		int numOfBitmapNullOrRecycled = 0;
		int beforeSize = bitmapRefCache.size();
		// Removing from a ConcurrentHashMap while iterating its entry set does not throw, because
		// its iterators are weakly consistent.
		for (Iterator<Entry<String, SoftReference<Bitmap>>> it = bitmapRefCache
				.entrySet().iterator(); it.hasNext();) {
			Entry<String, SoftReference<Bitmap>> entry = it.next();
			// containsValue scans the whole view map, so this loop costs cache size times view
			// count.
			if (!imageViewUrlMap.containsValue(entry.getKey())) {
				Bitmap bitmap = entry.getValue().get();
				if (bitmap != null && !bitmap.isRecycled()) {
					Logger.verbose(TAG, "recycleNotUsedBitmap exec activity="
							+ activityName + ",recycle bitmap=" + bitmap);
					recycleBitmap(bitmap, "recycleNotUsedBitmap");
				} else {
					numOfBitmapNullOrRecycled++;
				}
				bitmapRefCache.remove(entry.getKey());
			}
		}
		Logger.debug(TAG, "recycleNotUsedBitmap exec activity=" + activityName
				+ ", mBitmapRefCache beforeSize=" + beforeSize
				+ ", afterSize = " + bitmapRefCache.size()
				+ ", numOfBitmapNullOrRecycled=" + numOfBitmapNullOrRecycled);
	}

	public void loadImage(String url, ImageView imageView, String shardSign) {
		// Flags {false, true}: no rounded corners and the quality suffix is allowed.
		loadImageWithErrorResource(url, imageView, -1, -1, shardSign, new boolean[] {false,
				true});
	}

	public void loadImageWithDefault(String url, ImageView imageView,
			String shardSign, int defaultRes, boolean saveToDisk) {
		// saveToDisk becomes booleans[0], which is stored as the cache flag tag and passed to
		// DownloadRequest as its roundCorner value.
		loadImageWithErrorResource(url, imageView, defaultRes, -1, shardSign, new boolean[] {
				saveToDisk, true});
	}

	public void loadImageWithResource(String url, ImageView imageView,
			int defaultRes, String shardSign) {
		loadImageWithErrorResource(url, imageView, defaultRes, -1, shardSign,new boolean[] {false,
				true});
	}

	/**
	 * booleans must hold at least one value; booleans[0] is read without a length check. -1 for
	 * defaultRes or errorRes means none given.
	 */
	public void loadImageWithErrorResource(String url, ImageView imageView,
			int defaultRes, int errorRes, String shardSign,
			boolean... booleans) {
		if (defaultRes == -1) {
			defaultRes = R.color.loading_default;
		}
		if (imageView != null) {
			if (errorRes != -1) {
				imageView.setTag(R.id.error_image_res_id, errorRes);
			}
			imageView.setTag(cacheFlagTagKey, booleans[0]);
			imageView.setTag(defaultResTagKey, defaultRes);
			// A blank URL shows the error resource if one was given, else the default, and records
			// no URL for the view.
			if (StringUtil.isBlank(url)) {
				setImageResource(imageView, errorRes == -1 ? defaultRes
						: errorRes, false);
				return;
			}

			if (shardSign != null && !isLocalUrl(url)) {
				url += shardSign;
			}
			
			// The suffix is applied only when booleans[1] is true and the "net_flow_switch_shut"
			// preference reads false.
			if(booleans.length >1 && booleans[1] && !PreferenceUtil.getBoolean2("switch_name", "net_flow_switch_shut")){
				url = appendQualitySuffix(url);
			}
			
			// 检查本地缓存中有无url对应的图片，若不存在时设置为默认图片
			Bitmap bitmap = getCachedBitmap(url, booleans[0]);
			// Cache hit: the view is mapped and drawn at once on the calling thread.
			if (bitmap != null) {
				putImageViewUrl("Cache", imageView, url);
				setImageBitmap(imageView, bitmap, false);
			} else {
				// Cache miss: show the default first, then record the URL before starting the
				// task, so the task's result is accepted only while this is still the view's
				// latest request.
				setImageResource(imageView, defaultRes, false);
				putImageViewUrl("Network", imageView, url);
				// 检查网络上有无图片，并存入本地磁盘缓存中
				try {
					new ImageAsyncDownloader()
							.execute(new DownloadRequest(url,
									imageView, booleans));
				} catch (RejectedExecutionException e) {
					Logger.exception(TAG, "imageAsyncDownloader is rejected by ", e);
				}
			}
		}
	}

	/**
	 * 重载方法
	 */
	public void loadImageWithListener(String url, ImageView imageView,
			int defaultRes, int errorRes, String shardSign, ImageLoadListener il,
			boolean... booleans) {
		// Unlike loadImageWithErrorResource, a missing booleans[1] counts as true here, so the
		// quality suffix is allowed by default.
		boolean voiceSwitch=true;
		if (defaultRes == -1) {
			defaultRes = R.color.loading_default;
		}
		if (imageView != null) {
			if (errorRes != -1) {
				imageView.setTag(R.id.error_image_res_id, errorRes);
			}
			imageView.setTag(cacheFlagTagKey, booleans[0]);
			imageView.setTag(defaultResTagKey, defaultRes);
			if (StringUtil.isBlank(url)) {
				setImageResource(imageView, errorRes == -1 ? defaultRes
						: errorRes, false);
				return;
			}

			if (shardSign != null && !isLocalUrl(url)) {
				url += shardSign;
			}

			if(booleans.length >1){
				voiceSwitch = booleans[1];
			}
			if (voiceSwitch && !PreferenceUtil.getBoolean2("switch_name", "net_flow_switch_shut")) {
				url = appendQualitySuffix(url);
			}

			// 检查本地缓存中有无url对应的图片，若不存在时设置为默认图片
			Bitmap bitmap = getCachedBitmap(url, booleans[0]);
			if (bitmap != null) {
				putImageViewUrl("Cache", imageView, url);
				setImageBitmap(imageView, bitmap, false);
			} else {
				setImageResource(imageView, defaultRes, false);
				putImageViewUrl("Network", imageView, url);
				// 检查网络上有无图片，并存入本地磁盘缓存中
				try {
					// The listener hears onLoadStart before the task runs and onLoadEnd when it
					// finishes.
					new ImageAsyncDownloader(il).execute(new DownloadRequest(url,
							imageView, booleans));
				} catch (RejectedExecutionException e) {
					Logger.exception(TAG, "imageAsyncDownloader is rejected by ", e);
				}
			}
		}
	}

	/**
	 * 重载方法2
	 */
	public void loadImageWithOptions(String url, ImageView imageView,
			int defaultRes, int errorRes, String shardSign, boolean roundCorner,
			boolean saveToDisk, int radius) {
		if (defaultRes == -1) {
			defaultRes = R.color.loading_default;
		}
		if (imageView != null) {
			if (errorRes != -1) {
				imageView.setTag(R.id.error_image_res_id, errorRes);
			}
			// The roundCorner flag is what gets stored under the cache flag tag, and
			// reloadOnResume replays it as loadImageWithDefault's saveToDisk argument.
			imageView.setTag(cacheFlagTagKey, roundCorner);
			imageView.setTag(defaultResTagKey, defaultRes);
			if (StringUtil.isBlank(url)) {
				setImageResource(imageView, errorRes == -1 ? defaultRes
						: errorRes, false);
				return;
			}

			if (shardSign != null && !isLocalUrl(url)) {
				url += shardSign;
			}
			
			if(!PreferenceUtil.getBoolean2("switch_name", "net_flow_switch_shut")){
				url = appendQualitySuffix(url);
			}
			
			// saveToDisk gates both the memory cache check here and the disk check in the task;
			// when false the image is always fetched over HTTP.
			if (saveToDisk) {
				// 检查本地缓存中有无url对应的图片，若不存在时设置为默认图片
				Bitmap bitmap = getCachedBitmap(url, roundCorner);
				if (bitmap != null) {
					putImageViewUrl("Cache", imageView, url);
					setImageBitmap(imageView, bitmap, false);
					return;
				}
			}
			setImageResource(imageView, defaultRes, false);
			putImageViewUrl("Network", imageView, url);
			// 检查网络上有无图片，并存入本地磁盘缓存中
			try {
				new ImageAsyncDownloader().execute(new DownloadRequest(url,
						imageView, roundCorner, saveToDisk, radius));
			} catch (RejectedExecutionException e) {
				Logger.exception(TAG, "imageAsyncDownloader is rejected by ", e);
			}
		}
	}

	/**
	 * Each circle load sets the radius tag, so reloadOnResume sends the view back through this
	 * method; the default image is shown before the blank URL check, and no quality suffix is
	 * added.
	 */
	public void loadCircleImage(String url, ImageView imageView,
			int defaultRes, String shardSign, int radius, boolean... booleans) {
		if (defaultRes == -1) {
			defaultRes = R.drawable.default_man_l;
		}
		if (imageView != null) {
			imageView.setTag(cacheFlagTagKey, true);
			imageView.setTag(defaultResTagKey, defaultRes);
			imageView.setTag(radiusTagKey, radius);
			setImageResource(imageView, defaultRes, false);
			if (StringUtil.isBlank(url)) {
				return;
			}

			if (shardSign != null && !isLocalUrl(url)) {
				url += shardSign;
			}
			
			// 检查本地缓存中有无url对应的图片，若不存在时设置为默认图片
			Bitmap bitmap = getCachedBitmap(url, true);
			if (bitmap != null) {
				putImageViewUrl("Cache", imageView, url);
				setImageBitmap(imageView, bitmap, false);
			} else {
				putImageViewUrl("Network", imageView, url);
				// 检查网络上有无图片，并存入本地磁盘缓存中
				try {
					new CircleImageDownloader()
							.execute(new CircleDownloadRequest(url, imageView,
									radius, booleans));
				} catch (RejectedExecutionException e) {
					Logger.exception(TAG, "CircleImageDownloader is rejected by ", e);
				}
			}
		}
	}

	/**
	 * Overwrites any earlier URL for the view; this mapping is what makes older downloads for the
	 * view be dropped.
	 */
	private void putImageViewUrl(String prefix, ImageView view, String url) {
		imageViewUrlMap.put(view, url);
		Logger.debug(TAG, prefix + " putImageViewUrlMapping key=" + view
				+ ",reqUrl=" + url + ",after size = " + imageViewUrlMap.size());
	}

	/**
	 * 从内存缓存中取
	 */
	public Bitmap getCachedBitmap(String url, boolean roundCorner) {
		// 优先检查内存中是否有该图片
		Bitmap bitmap;
		// The roundCorner argument is not used; lookup is by URL alone. A cleared or recycled
		// entry is removed so the next load downloads again.
		SoftReference<Bitmap> bitmapRef = bitmapRefCache.get(url);
		if (bitmapRef != null) {
			bitmap = bitmapRef.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				Logger.debug(TAG, "mBitmapRefCache has cached by URL = " + url);
				return bitmap;
			} else {
				Logger.info(TAG, "mBitmapRefCache softRef has been gc by URL = "
						+ url);
				bitmapRefCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * 异步加载图片
	 *
	 * 带Listener，从网络开始加载图片时，给出相应事件通知
	 */
	class ImageAsyncDownloader extends
			AsyncLoadTask<DownloadRequest, Void, DownloadResult> {
		/**
		 * Optional, may be null; it is told when loading starts and ends.
		 */
		ImageLoadListener listener;

		ImageAsyncDownloader() {
			this(null);
		}

		ImageAsyncDownloader(ImageLoadListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != listener) {
				listener.onLoadStart();
			}
		}

		@Override
		protected DownloadResult doInBackground(DownloadRequest... params) {
			Logger.debug("TaobanAsyncTask",
					"ImageAsyncDownloader.doInBackground's threadId = "
							+ Thread.currentThread().getId());
			String url = params[0].url;
			DownloadResult result = new DownloadResult();
			result.imageView = params[0].imageView;
			result.url = url;
			// Disk cache is skipped when the request came from loadImageWithOptions with
			// saveToDisk false.
			if (params[0].checkLocalCache) {
				result.bitmap = loadFromLocalCache(url, params[0].roundCorner,
						params[0].radius, params[0].saveToDisk);
				if (result.bitmap != null) {
					return result;
				}
			}
			// Bytes are read fully first so the same array can be decoded and also written to the
			// local file.
			InputStream is = HttpDownloader.openStreamByUrl(url);
			if (is != null) {
				try {
					byte[] array = FileUtil.readAllBytes(is);
					result.bitmap = decodeByteArrayToCache(array, url,
							params[0].roundCorner, params[0].radius);
					// Writes even if decoding failed or returned null.
					FileUtil.saveToLocalFile(url, array, params[0].saveToDisk);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeStream(is);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(DownloadResult result) {
			Logger.debug("TaobanAsyncTask",
					"ImageAsyncDownloader.onPostExecute's threadId = "
							+ Thread.currentThread().getId()
							+ ",mImageViewUrlMap.size="
							+ imageViewUrlMap.size());
			super.onPostExecute(result);
			if (result != null && result.bitmap != null) {
				// Only draws if the view's latest request is still this URL; a view reused for
				// another item keeps its newer image.
				String newUrl = imageViewUrlMap.get(result.imageView);
				if (result.url.equals(newUrl)) {
					setImageBitmap(result.imageView, result.bitmap, false);
				} else {
					Logger.debug("TaobanAsyncTask",
							"ImageAsync mImageViewUrlMap imageView="
									+ result.imageView + ",reqUrl=" + result.url
									+ ",newUrl=" + newUrl);
				}
			} else {
				// On failure the error resource is shown only if the view still wants this URL and
				// an error resource was tagged on it.
				Object errResId = result.imageView.getTag(R.id.error_image_res_id);
				String newUrl = imageViewUrlMap.get(result.imageView);
				if (errResId != null && result.url.equals(newUrl)) {
					setImageResource(result.imageView, Integer.parseInt(errResId
							.toString()), false);
				}
			}
		}

		@Override
		protected void onFinished(DownloadResult result) {
			super.onFinished(result);
			if (null != listener)
				listener.onLoadEnd();
		}
	}

	/**
	 * 异步加载圆角图片
	 */
	class CircleImageDownloader
			extends
			AsyncLoadTask<CircleDownloadRequest, Void, DownloadResult> {

		@Override
		protected DownloadResult doInBackground(CircleDownloadRequest... params) {

			String url = params[0].url;
			DownloadResult result = new DownloadResult();
			result.imageView = params[0].imageView;
			result.url = url;
			// Always tries the local file first; saveToDisk is passed to FileUtil to choose where
			// to look and where to save.
			result.bitmap = loadScaledCircleBitmap(url, params[0].radius,
					params[0].saveToDisk);
			if (result.bitmap == null) {
				InputStream is = HttpDownloader.openStreamByUrl(url);
				if (is != null) {
					try {
						byte[] array = FileUtil.readAllBytes(is);
						result.bitmap = decodeScaledByteArray(array, url,
								params[0].radius);
						FileUtil.saveToLocalFile(url, array, params[0].saveToDisk);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						closeStream(is);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(DownloadResult result) {
			super.onPostExecute(result);
			// Failures are not drawn here; the view keeps the default image set by
			// loadCircleImage.
			if (result != null && result.bitmap != null) {
				String newUrl = imageViewUrlMap.get(result.imageView);
				if (result.url.equals(newUrl)) {
					setImageBitmap(result.imageView, result.bitmap, false);
				}
			}
		}
	}

	/**
	 * Returns a new ARGB_8888 copy whose pixels outside a rounded rectangle of the given corner
	 * radius are transparent. The input is recycled on success, so callers must use only the
	 * returned bitmap; on OutOfMemoryError it returns null and leaves the input untouched.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = null;
		if (bitmap != null) {
			try {
				output = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				Logger.exception(TAG, "getRoundedCornerBitmap:", e);
				return null;
			}
			Canvas canvas = new Canvas(output);
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			// The opaque rounded rect is drawn as a mask; SRC_IN then keeps source pixels only
			// where that mask is.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, radius, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			recycleBitmap(bitmap, "getRoundedCornerBitmap");
		}
		return output;
	}

	private void setImageResource(ImageView imageView, int defaultRes,
			boolean isDrawable) {
		// 0 and -1 both mean no resource, and the view is left unchanged.
		if (defaultRes != -1 && defaultRes != 0) {
			if (isDrawable) {
				imageView.setBackgroundResource(defaultRes);
			} else {
				imageView.setImageResource(defaultRes);
			}
			imageView.invalidate();
		}
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap,
			boolean isDrawable) {
		// A recycled bitmap would fail to draw, so it is skipped with a warning and the view keeps
		// what it shows.
		if (bitmap != null && !bitmap.isRecycled()) {
			if (isDrawable) {
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				imageView.setImageBitmap(bitmap);
			}
			imageView.invalidate();
		} else {
			Logger.warn(TAG, "the bitmap is recycled:" + bitmap);
		}
	}

	private static void closeStream(final InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (final IOException e) {
		}
	}

	/**
	 * Parameters for one ImageAsyncDownloader run.
	 */
	class DownloadRequest {
		String url;
		ImageView imageView;
		boolean roundCorner;
		// 是否先从本地磁盘缓存载入
		boolean checkLocalCache;
		/**
		 * 是否保存于本地磁盘
		 */
		boolean saveToDisk=false;
		/**
		 * Corner radius used when roundCorner is set.
		 */
		int radius;

		// booleans[0]: 圆角, booleans[2]: 是否保存于本地磁盘
		public DownloadRequest(String url, ImageView imageView,
 boolean... booleans) {
			// Flags: booleans[0] is roundCorner and the optional booleans[2] is saveToDisk; this
			// form always checks the local cache first and uses radius 8.
			this.url = url;
			this.imageView = imageView;
			this.roundCorner = booleans[0];
			if(booleans.length>2){
				this.saveToDisk = booleans[2];
			}
			this.checkLocalCache = true;
			radius = 8;
		}

		/**
		 * Here saveToDisk only sets checkLocalCache; the saveToDisk field keeps its default false.
		 */
		public DownloadRequest(String url, ImageView imageView,
				boolean roundCorner, boolean saveToDisk, int radius) {
			this.url = url;
			this.imageView = imageView;
			this.roundCorner = roundCorner;
			this.checkLocalCache = saveToDisk;
			this.radius = radius;
		}
	}

	/**
	 * Parameters for one CircleImageDownloader run; radius is both the scaled side length and
	 * twice the corner radius.
	 */
	class CircleDownloadRequest {
		String url;
		ImageView imageView;
		int radius;
		boolean saveToDisk = false;

		public CircleDownloadRequest(String url, ImageView imageView, int radius,
				boolean[] booleans) {
			this.url = url;
			this.imageView = imageView;
			this.radius = radius;
			// A null or empty flag array leaves saveToDisk false.
			if (booleans != null && booleans.length > 0) {
				this.saveToDisk = booleans[0];
			}
		}
	}

	/**
	 * Carries the view and requested URL back to the UI thread so onPostExecute can compare them
	 * with the view's latest URL.
	 */
	class DownloadResult {
		ImageView imageView;
		Bitmap bitmap;
		String url;
	}

	public interface ImageLoadListener {
		public void onLoadStart();

		public void onLoadEnd();
	}

	/**
	 * 从本地磁盘载入缓存
	 */
	private Bitmap loadFromLocalCache(String url, boolean roundCorner,
			int radius, boolean saveToDisk) {
		Bitmap bitmap = null;
		// A null stream means no local copy; the stream is closed by decodeStreamToCache.
		InputStream fis = FileUtil.getInputStream(url, saveToDisk);
		if (fis != null) {
			Logger.debug(TAG, "Local Cache has cached Image by URL = " + url);
			bitmap = decodeStreamToCache(url, fis, roundCorner, radius);
		}
		return bitmap;
	}

	/**
	 * 从本地磁盘载入缩放后圆角的图片
	 */
	private Bitmap loadScaledCircleBitmap(String url, int radius,
			boolean saveToDisk) {
		Bitmap bitmap = null;
		InputStream fis = FileUtil.getInputStream(url, saveToDisk);
		if (fis != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeStream(fis, null, opts);
				if (bitmap != null) {
					// Scales to radius by radius and rounds with radius / 2, which gives a circle;
					// for example radius 80 yields an 80x80 bitmap with corner radius 40.
					bitmap = Bitmap.createScaledBitmap(bitmap, radius, radius,
							true);
					bitmap = getRoundedCornerBitmap(bitmap, radius / 2);
					bitmapRefCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			} catch (OutOfMemoryError e) {
				// Out of memory: evict bitmaps no view currently wants, and the image is not
				// cached.
				recycleUnusedBitmaps();
			} finally {
				closeStream(fis);
			}
		}
		return bitmap;
	}

	private boolean isLocalUrl(String url) {
		if (url == null || !url.startsWith("http://")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * refresh the imageView's view,update the oldBitmap with new Bitmap in
	 * cache
	 */
	public void updateBitmapForUrl(ImageView reloadImageView, Bitmap newBitmap,
			String reloadUrl) {
		// Swaps in a new bitmap for a URL, redraws every view mapped to that URL, then maps and
		// redraws the given view.
		SoftReference<Bitmap> oldBitmapRef = bitmapRefCache.get(reloadUrl);
		Bitmap oldBitmap = null;
		if (oldBitmapRef != null) {
			oldBitmap = oldBitmapRef.get();
		}
		bitmapRefCache.put(reloadUrl, new SoftReference<Bitmap>(newBitmap));
		for (Iterator<Entry<ImageView, String>> it = imageViewUrlMap.entrySet()
				.iterator(); it.hasNext();) {
			Entry<ImageView, String> entry = it.next();
			if (entry.getValue().equals(reloadUrl)) {
				entry.getKey().setImageBitmap(newBitmap);
			}
		}
		// The old bitmap is recycled only after all views using it were switched to the new one.
		recycleBitmap(oldBitmap, "reloadImageVIew");
		imageViewUrlMap.put(reloadImageView, reloadUrl);
		reloadImageView.setImageBitmap(newBitmap);
	}

	/**
	 * Null or already recycled bitmaps are ignored, so repeated calls are harmless.
	 */
	public static void recycleBitmap(Bitmap bitmap, String excuteWay) {
		if (bitmap != null && !bitmap.isRecycled()) {
			Logger.error(TAG, "recycle by " + excuteWay + ",the bitmap:" + bitmap);
			bitmap.recycle();
		}
	}

	/**
	 * 尝试压缩图片从jpg转成jpg_q90.jpg格式
	 */
	private String appendQualitySuffix(String url){
		// A URL already containing "q90.jpg" is left as is, which makes repeated calls give the
		// same URL. "a_200x200.jpg" becomes "a_200x200q90.jpg"; a URL without the size pattern,
		// such as "a.png", becomes "a.png_q90.jpg".
		if(!url.contains("q90.jpg")){
			Matcher matcher = sizePattern.matcher(url);
			if(matcher.find()){
				url = url.replace(matcher.group(1), matcher.group(1) + "q90");
			}else{
				url += "_q90.jpg";
			}
		}
		return url;
	}
	
	/***
	 * 从网络流中生成Bitmap，并放入内存缓存中
	 */
	private Bitmap decodeByteArrayToCache(byte[] argb, String url,
			boolean roundCorner, int radius) {
		Bitmap bitmap = null;
		try {
			// Null or empty bytes give null. Rounding uses the request's radius, which is 8 for
			// the varargs DownloadRequest.
			if (argb != null && argb.length != 0) {
				bitmap = BitmapFactory.decodeByteArray(argb, 0, argb.length);
				if (bitmap != null) {
					if (roundCorner) {
						bitmap = getRoundedCornerBitmap(bitmap, radius);
					}
					bitmapRefCache.put(url, new SoftReference<Bitmap>(bitmap));
					Logger
							.debug(TAG, "mBitmapRefCache has puted by URL = " + url
									+ ",bitmap=" + bitmap + ", activity="
									+ activityName);
				}
			}
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError unused cache entries are evicted, and nothing is cached for this
			// URL.
			recycleUnusedBitmaps();
		}
		return bitmap;
	}

	private Bitmap decodeStreamToCache(String url,
			final InputStream inputStream, boolean roundCorner, int radius) {
		Bitmap bitmap = null;
		if (inputStream != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory
						.decodeStream(inputStream, null, opts);
				if (bitmap != null) {
					if (roundCorner) {
						bitmap = getRoundedCornerBitmap(bitmap, radius);
					}
					bitmapRefCache.put(url, new SoftReference<Bitmap>(bitmap));
					Logger
							.debug(TAG, "mBitmapRefCache has puted by URL = " + url
									+ ",bitmap=" + bitmap + ", activity="
									+ activityName);
				}
			} catch (OutOfMemoryError e) {
				Logger.warn(TAG, "getBitmapByInputStream " + e.getMessage()
						+ " by url = " + url);
				recycleUnusedBitmaps();
			} finally {
				// The stream is closed here in every case, so callers must not reuse it.
				closeStream(inputStream);
			}
		}
		return bitmap;
	}

	/**
	 * Byte-array counterpart of loadScaledCircleBitmap, used after an HTTP download: scale to
	 * radius square, round with radius / 2, cache.
	 */
	private Bitmap decodeScaledByteArray(byte[] array, String url, int radius) {
		Bitmap bitmap = null;
		try {
			if (array != null && array.length != 0) {
				bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, radius, radius,
							true);
					bitmap = getRoundedCornerBitmap(bitmap, radius / 2);
					bitmapRefCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
		} catch (OutOfMemoryError e) {
			recycleUnusedBitmaps();
		}
		return bitmap;
	}

	/**
	 * Returns the final URL of the latest request for the view, shard sign and quality suffix
	 * included, or null if none.
	 */
	public String getUrlForView(ImageView view) {
		return imageViewUrlMap.get(view);
	}
}
