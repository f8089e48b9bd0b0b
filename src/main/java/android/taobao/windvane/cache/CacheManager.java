/*
 * Caches web resources for a WebView engine as a lazily created singleton. Whether a URL may be
 * cached depends on a downloaded rule set and on the mode. Cached files are keyed by the MD5 of
 * their URL. Stale, missing or version-mismatched entries are refreshed by background downloads,
 * which report back through callback: type 1 writes resource bytes and type 2 stores new rule
 * config. unPackRes seeds the cache once from a zip in assets and records the unpacked URLs, which
 * InjectCacheForAndroid2x later pushes into pre-Honeycomb WebViews. Several methods call init
 * lazily, but isCacheEnabled, updateConfig, isLogEnabled, isExternalUrl and getCacheDir need init
 * to have run first.
 */
package android.taobao.windvane.cache;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.cache.config.CacheRule;
import android.taobao.windvane.cache.config.CacheRuleParser;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.remote.ConfigDownloader;
import android.taobao.windvane.connect.ResDownloader;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.connect.mtop.TaoApiRequest;
import android.taobao.windvane.hack.Hack;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager implements WebListener {

	/**
	 * Created only by the first init call; all cache file reads and writes go through it.
	 */
	FileCacheManager fCacheManager;
	private static final String RESOURCE_INFO = "yyz.config";
	private static final String TAG = "CacheManager";
	private static final long DEFAULT_SHORT_EXPIRE_TIME = 6 * 60 * 60 * 1000L; // 6小时
	/**
	 * The L on the last factor makes the product long: 30*24*60*60 is 2,592,000 in int, and times
	 * 1000L gives 2,592,000,000 ms, which would exceed the int range.
	 */
	private static final long DEFAULT_LONG_EXPIRE_TIME = 30 * 24 * 60 * 60 * 1000L; // 30天

	/**
	 * 单例对象
	 */
	private static CacheManager resCacheManager;
	public static final int MODE_RES = 0;
	public static final int MODE_IMG_AND_RES = 1;
	/**
	 * Modes are compared by equality in isCacheEnabled, so any other value, such as MODE_NONE,
	 * disables caching for every URL.
	 */
	public static final int MODE_ALL = 9;
	public static final int MODE_NONE = -1;
	private int mode = MODE_RES; // 默认是MODE_RES [目前只支持mode这4个值，不能进行位运算]

	private CacheManager() {
	}

	/**
	 * 获得单例对象，如果是首次申请，此对象没有进行<code>init(Application, String, int, boolean):void</code>
	 * 初始化操作，需要外部进行初始化操作。
	 * 
	 * @see #init(Application, String, int, boolean)
	 */
	public static CacheManager getInstance() {
		if (resCacheManager == null) {
			resCacheManager = new CacheManager();
		}

		return resCacheManager;
	}

	/**
	 * 初始化CacheManager对象。 缓存目录创建是被threadSafe的。
	 * 
	 * @param context
	 *            ApplicationContext对象，不要写成Activity对象的Context。
	 * 
	 * @see #init(Application, String, int, boolean)
	 */
	public synchronized void init(Application context, String cachepath, int cacheMode) {
		this.init(context, cachepath, cacheMode, false);
	}

	/**
	 * 初始化CacheManager对象。 缓存目录创建是被threadSafe的。
	 * 
	 * @param context
	 *            ApplicationContext对象，不要写成Activity对象的Context。
	 * @param cacheMode
	 *            使用那种缓存模式。
	 */
	public synchronized void init(Application context, String cachepath, int cacheMode, boolean isServer) {
		// Only the first call has any effect; later calls with another path or mode are ignored.
		if (fCacheManager == null) {
			fCacheManager = new FileCacheManager(context, cachepath, 0, isServer);
			cacheRuleParser = new CacheRuleParser(context);
			mode = cacheMode;

			isInit = true;

			// Cache injection is only set up below Honeycomb (API 11).
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

				try {
					isInjectDisable = false;
					CacheInjecter.init(context);
				} catch (Hack.HackDeclaration.HackAssertionException ex) {
					ex.printStackTrace();
					// With injection disabled, InjectCacheForAndroid2x returns without doing
					// anything.
					isInjectDisable = true;
				}
			}
		}
	}

	/**
	 * Used by the lazy init in other methods, so an instance initialised that way always runs in
	 * MODE_RES with the default path.
	 */
	public void init(Application context) {
		this.init(context, null, CacheManager.MODE_RES);
	}

	/**
	 * 检查此资源是否可以进行缓存管理。
	 * 
	 * @param url
	 *            需要检查的url。
	 * 
	 * @return 可以进行缓存管理，返回true。否则返回false。
	 */
	public boolean isCacheEnabled(String url) {
		CacheRule cacheRule = cacheRuleParser.getCacheRule();
		// With no rules loaded, a locked rule set or a null URL, nothing is cached.
		if (cacheRule == null || cacheRule.isLock() || url == null) {
			return false;
		}

		// For example, an image URL passes under MODE_IMG_AND_RES but not under MODE_RES, and
		// MODE_ALL accepts every non-null URL.
		return (mode == MODE_RES && (WVURLUtil.isRes(url))) || (mode == MODE_IMG_AND_RES && (WVURLUtil.isImg(url) || WVURLUtil.isRes(url))) || (mode == MODE_ALL);
	}

	/**
	 * 在缓存规则需要更新时，新起线程下载缓存规则配置。 使用之前 必须要调用过init方法。
	 * 
	 * @param context
	 *            Application的Context对象。
	 */
	public void updateConfig(Application context) {

		// isDownRunning keeps a second rule download from starting; only callback case 2 clears
		// it.
		if (cacheRuleParser.isNeedUpdate() && !isDownRunning) {

			TaoLog.d(TAG, "doUpdateConfig");
			isDownRunning = true;
			// configUrl is static, so the request URL is built once and reused.
			if (configUrl == null) {

				TaoApiRequest req = new TaoApiRequest();
				req.addParams("ttid", GlobalConfig.ttid);
				req.addParams("api", "mtop.taobao.windvane.getCacheRule");
				req.addParams("v", "1.0");
				configUrl = req.generalRequestUrl(GlobalConfig.baseUrl);
			}

			// 类型2：缓存规则
			Thread t = new Thread(new ConfigDownloader(context, configUrl, this, 2), "HybridCacheUrlDownloader");
			t.start();
		}
	}

	/**
	 * 从内存的HashMap里获得此url信息。 返回的信息可能是无效的。即文件已经过期。
	 * 
	 * @param context
	 *            Application的Context对象。
	 * @param url
	 *            此资源所对应的url。
	 * @return FileInfo对象。由于此刻并没有进行有效性验证。返回的FileInfo所封装的信息可能是无效的。
	 */
	public FileInfo getFileInfoFromMemory(Application context, String url) {

		String fName;
		FileInfo fInfo = null;

		if (!isInit)
			this.init(context);

		// The MD5 of the URL is the same key that callback case 1 writes under.
		fName = DigestUtils.md5(url);
		fInfo = fCacheManager.getFileInfo(fName);

		return fInfo;
	}

	/**
	 * 获得此资源的FileInfo信息。 WebEngine通过使用此函数来获得已经进行缓存的离线资源。 如果资源已经过期，将返回null，并新起一个线程来下载最新资源包。
	 * 有两张特殊情况，需要新起线程来下载最新代码包。 缓存中并不存在此文件，新起一个线程下载。 文件存在，但是在缓存配置中的版本号与当前版本不同，新起一个线程下载最新文件。
	 * 此过程是同步执行，在没有缓存的模式下，最好在线程中调用此方法。
	 * 
	 * @param context
	 *            Application的Context对象。
	 * @param url
	 *            此资源所对应的请求url。
	 * @return FileInfo对象。
	 */
	public FileInfo getCacheFile(Application context, String url) {

		String fName;
		FileInfo fInfo = null;
		FileInfo result = null;

		if (!isInit)
			this.init(context);

		fName = DigestUtils.md5(url);
		fInfo = fCacheManager.getFileInfo(fName);

		CacheRule.RuleData rule = cacheRuleParser.getRuleData(url);
		String version = null;
		if (rule != null) {
			version = rule.v;
		} else {
			// With no matching rule, the version comes from the URL's _wv_version query parameter.
			version = WVURLUtil.getParamVal(url, "_wv_version");
		}

		// A missing or invalid entry starts a background download and returns null for this
		// request; the file can be served once the download has been written.
		if (fInfo == null || !fInfo.isValid()) {
			Thread t = new Thread(new ResDownloader(context, url, version, this));
			t.start();

		} else {

			// A blank version accepts any cached copy. For example, rule version "3" against
			// cached version "2" triggers a download and returns null.
			if (version == null || version.trim().length() == 0 || (version.equals(fInfo.getVersion()))) {
				// Fills in the full path and converts the stored type through
				// FileInfoParser.getMimeType before the entry is handed to the caller.
				fInfo.setFileName(fCacheManager.getDirPath() + File.separator + fName);
				fInfo.setType(FileInfoParser.getMimeType(fInfo.getType()));
				result = fInfo;
			} else {

				Thread t = new Thread(new ResDownloader(context, url, version, this));
				t.start();
			}

		}

		return result;
	}

	/**
	 * This method is called when WebEngine doing callback.
	 */
	@Override
	public void callback(byte[] result, Map<String, String> map, int type) {

		String url;

		// Null or empty bytes, or a null map, return before either case runs.
		if (result == null)
			return;
		if (result.length == 0)
			return;
		if (map == null)
			return;

		switch (type) {

		case 1:
			// 把文件流写入缓存。

			url = map.get("url");
			String version = map.get("version");

			FileInfo info = new FileInfo();
			info.setFileName(DigestUtils.md5(url));
			info.setVersion(version);
			info.setType(FileInfoParser.getTypeCode(WVURLUtil.getSuffix(url)));

			long currentTime = System.currentTimeMillis();
			// 设置新的文件过期时间：
			// 如果URL中有?，设置为30天过期；否则设置为6小时过期。
			if (url.contains("?")) {
				info.setExpireTime(currentTime + DEFAULT_LONG_EXPIRE_TIME);
			} else {
				info.setExpireTime(currentTime + DEFAULT_SHORT_EXPIRE_TIME);
			}

			fCacheManager.writeToFile(info, result);
			break;

		case 2:
			// 本地存储新的配置文件，并更新本地跟更新相关信息。
			try {
				String stringResult = new String(result, "utf-8");
				if (TaoLog.getLogStatus())
					TaoLog.d(TAG, "callback: Download cache rule. content=" + stringResult);

				cacheRuleParser.setConfigData(stringResult);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} finally {
				// Clears the flag whether or not decoding succeeded, so updateConfig can start a
				// new download.
				isDownRunning = false;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Android2.x版本对缓存文件的注入
	 * 
	 * @param context
	 */
	public void InjectCacheForAndroid2x(Application context) {

		int appCode = 0;

		if (!isInit)
			this.init(context);

		if (isInjectDisable) {
			TaoLog.d(TAG, "inject disable");
			return;
		}

		try {
			// appCode stays 0 if the package lookup fails.
			appCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		File dir = context.getCacheDir();
		// For versionCode 57, the label file is webviewCache/label57 under the app cache dir; it
		// is created after the loop only when resArray is non-null.
		File label = new File(dir.getAbsolutePath(), "webviewCache/label" + appCode);

		// resArray is filled only by unPackRes in this process, so nothing is injected unless
		// unPackRes has unpacked entries first.
		if (resArray != null) {
			Iterator<String> it = resArray.iterator();
			while (it.hasNext()) {
				String url = it.next();
				FileInfo fInfo;
				String fName = DigestUtils.md5(url);

				if (fName == null)
					continue;
				fInfo = fCacheManager.getFileInfo(fName);

				// Valid entries are injected; others have injection turned off for that URL, so an
				// expired file is not offered to the WebView.
				if (fInfo != null && fInfo.isValid()) {
					try {
						if (TaoLog.getLogStatus()) {
							TaoLog.d(TAG, "inject:" + url + " - " + fInfo.getFileName());
						}
						CacheInjecter.Inject(url, fInfo);
					} catch (Hack.HackDeclaration.HackAssertionException e) {
						e.printStackTrace();
						// A hack failure stops the remaining URLs, but the label file is still
						// created.
						break;
					}
				} else {
					try {
						if (TaoLog.getLogStatus()) {
							TaoLog.d(TAG, "dis inject:" + url + " - " + fName);
						}
						CacheInjecter.disableInject(url);
					} catch (Hack.HackDeclaration.HackAssertionException e) {
						e.printStackTrace();
						break;
					}
				}
			}

			try {
				label.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isInjectDisable = false;
	/**
	 * URLs unpacked from the assets zip, in the order written.
	 */
	private ArrayList<String> resArray = null;

	private CacheRuleParser cacheRuleParser;
	private boolean isInit = false;
	private boolean isDownRunning = false;
	/**
	 * Shared by all instances and built once on the first rule update.
	 */
	private static String configUrl;

	/**
	 * 把assets中的离线资源包解压到缓存目录，已解压过则直接返回。
	 */
	public void unPackRes(Application context, String filePath) {
		if (filePath == null) {
			return;
		}

		if (!isInit)
			this.init(context);

		String name = fCacheManager.getDirPath();
		// This marker lives in the cache dir, so once it exists every later call returns at once,
		// even in a new process, and resArray then stays null.
		File flag = new File(name, "webres_exist" + "2.4.1");

		if (flag.exists()) {

			return;
		}

		File tmpZipFile;
		InputStream is = null;
		ByteArrayOutputStream baos = null;

		try {

			// The asset is copied to a real file because ZipFile needs a file path; the copy is
			// deleted in the inner finally.
			tmpZipFile = new File(name, filePath);
			is = context.getAssets().open(filePath);
			if (TaoLog.getLogStatus()) {
				TaoLog.d(TAG, "unPackRes tmpZipFile:" + tmpZipFile.getAbsolutePath());
			}
			copyFile(is, tmpZipFile);
			if (is != null) {
				is.close();
				is = null;
			}

			ZipFile zf = new ZipFile(tmpZipFile);

			String s = null;
			JSONObject jobj;

			// 先读取资源配置文件
			ZipEntry resEntry = zf.getEntry(RESOURCE_INFO);
			is = zf.getInputStream(resEntry);

			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int len;

			if (is != null) {
				while ((len = is.read(buf, 0, buf.length)) != -1) {
					baos.write(buf, 0, len);
				}

				is.close();
				is = null;
			}

			String resString = new String(baos.toByteArray(), "utf-8");

			try {
				jobj = new JSONObject(resString);

				// The config must look like {"urlcache": {url: {"name": zipEntryName, "v":
				// version}}}.
				JSONObject urlcache = jobj.getJSONObject("urlcache");

				Iterator<String> itKeys = urlcache.keys();

				while (itKeys.hasNext()) {
					String key = itKeys.next();
					JSONObject jurl = (JSONObject) urlcache.get(key);

					s = jurl.getString("name");

					String v = jurl.optString("v");

					FileInfo info = new FileInfo();

					info.setFileName(DigestUtils.md5(key));
					long expireTime;

					// 离线资源的过期时间设置为30天后过期
					expireTime = System.currentTimeMillis() + DEFAULT_LONG_EXPIRE_TIME;
					info.setExpireTime(expireTime);
					info.setVersion(v);

					FileInfo fInfo = fCacheManager.getFileInfo(key);
					if (fInfo != null) {
						// An entry is skipped when the existing one expires no earlier than the
						// new 30-day time.
						if (fInfo.getExpireTime() >= expireTime) {
							continue;
						}
					}

					ZipEntry zipEntry = zf.getEntry(s);

					if (zipEntry != null) {
						// Resetting reuses one buffer for every entry instead of allocating a new
						// one.
						baos.reset();

						is = zf.getInputStream(zipEntry);

						if (is != null) {
							while ((len = is.read(buf, 0, buf.length)) != -1) {
								baos.write(buf, 0, len);
							}
							is.close();
							is = null;
						}

						fCacheManager.writeToFile(info, baos.toByteArray());

						if (resArray == null) {
							resArray = new ArrayList<String>();
						}

						// Recorded so that InjectCacheForAndroid2x can inject this URL.
						resArray.add(key);

					} else {
						if (TaoLog.getLogStatus()) {
							TaoLog.d(TAG, "unPackRes file not exist:" + info.getFileName());
						}
					}
				}

				// The marker is written only after the whole loop succeeds, so a JSONException
				// leaves it absent and the next call retries.
				flag.createNewFile();

			} catch (JSONException e) {

				TaoLog.e(TAG, "unPackRes file JSONException:" + e.getMessage());
			} finally {

				if (tmpZipFile != null) {
					tmpZipFile.delete();
				}
			}

		} catch (IOException e) {
			TaoLog.e(TAG, "unPackRes file IOException:" + e.getMessage());
		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Errors are only printed, so the caller cannot tell a failed or partial copy from a complete
	 * one.
	 */
	private static void copyFile(InputStream source, File target) {

		if (source == null || target == null)
			return;

		byte[] buf = new byte[2048];
		int len;
		FileOutputStream fos = null;

		try {
			target.createNewFile();
			fos = new FileOutputStream(target);

			while ((len = source.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, len);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clear all cache
	 * 
	 * @param context
	 */
	public void clearCache(Application context) {

		if (!isInit)
			this.init(context);

		try {
			// If creating the WebView throws, the catch logs it and the file cache clearing below
			// never starts.
			WebView webview = new WebView(context);
			webview.clearCache(true);

			new Thread() {

				@Override
				public void run() {
					// Deletion runs on a background thread, so the caller returns before the files
					// are gone.
					fCacheManager.clearCache();
				}
			}.start();

		} catch (Exception e) {
			TaoLog.e(TAG, "WebView.clearCache :" + e.getMessage());
		}

	}

	/**
	 * 获取开关，是否开启本地日志
	 */
	public boolean isLogEnabled() {
		// This and the two accessors below dereference fields set by init, so init must have run
		// first.
		return cacheRuleParser.isLogOpen();
	}

	/**
	 * 获取开关，是否使用外部地址
	 */
	public boolean isExternalUrl(String url) {
		return cacheRuleParser.isExternalUrl(url);
	}

	/**
	 * 获取cache路径
	 */
	public String getCacheDir() {
		return fCacheManager.getDirPath();
	}
}
