/*
 * Performs one HTTP or HTTPS request for a URL and an ApiProperty, with retries, manual redirects,
 * optional gzip decoding and streaming to a caller's stream, while gathering connection and timing
 * statistics. syncConnect checks the network and then loops over dataConnect; only timeout
 * exceptions are retried, with growing sleeps, and the other failures map to negative result
 * codes. dataConnect may swap the host for a DNSResolver address, sets the headers, reads the body
 * in chunks and reports progress to the AsyncDataListener. The statistics live in static ConnStat
 * and APIStat objects shared by all instances; the first constructor call creates them, each is
 * updated under its own lock, and report() flushes and resets them. The ApiProperty is changed in
 * place: its start position advances and its header map is replaced by the response headers.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ApiConnector {
	/**
	 * The header-name constants are lower case because dataConnect stores response headers in
	 * m_connHeaders under lower-cased keys. RESPONSE_CODE is an extra key that holds the numeric
	 * status as a string.
	 */
	public static final String RESPONSE_CODE = "response-code";
	public static final String SET_COOKIE = "set-cookie";
	public static final String LASTMODIFIED_TIME = "last-modified";
	public static final String EXPIRES_TIME = "expires";
	public static final String CACHE_CONTROL = "cache-control";
	/** 用来标识发送询问的时间 */
	public static final String IF_MODIFY_SINCE = "if-modified-since";
	/** 用来标识重定向地址 */
	public static final String REDIRECT_LOCATION = "location";
	public static final String ACCEPT_ENCODING = "accept-encoding";
	public static final String ACCEPT = "accept";
	public static final String CONTENTTYPE = "content-type";
	public static final String CONTENT_LENGTH = "content-length";
	public static final String CONTENT_RANGE = "content-range";
	/**
	 * dataConnect checks the counter before incrementing it, so counts 0 through 5 pass. Six
	 * redirects are followed per syncConnect call, and the seventh throws RedirectException.
	 */
	private static final int MAX_REDIRECT_TIME = 5;
	private static final int DEFAULT_RETRY_TIME = 2;
	/**
	 * Checked before connecting and between body chunks. syncConnect resets it to false at its
	 * start, so a cancel issued before syncConnect begins has no effect.
	 */
	private boolean cancelled;
	/** 任务属性 */
	private ApiProperty apiProperty;

	/**
	 * Shared by every instance and created lazily by the constructor. m_imgStat counts requests
	 * whose priority is not 1, m_apiStat counts those with priority 1, and m_apiTimeStat ranks
	 * only priority 1 durations.
	 */
	static ConnStat m_imgStat = null;
	static ConnStat m_apiStat = null;
	static APIStat m_apiTimeStat = null;

	/**
	 * Commits the collected statistics as events and then resets all three collectors. It
	 * dereferences the static collectors directly, so at least one ApiConnector must have been
	 * constructed first.
	 */
	public static void report() {
		String str;
		// Each connection report is sent only when at least one connection was counted. The image
		// report has the DNS resolver's own report appended after a comma.
		if (m_imgStat.m_times > 0) {
			str = m_imgStat.report();
			str = str + "," + DNSResolver.mDNSStat.report();
			TBS.Ext.commitEvent("Page_ImgStat", SDKConstants.ID_PAGE_IMG_STAT,
					str);
		}

		if (m_apiStat.m_times > 0) {
			str = m_apiStat.report();

			TBS.Ext.commitEvent("Page_ApiStat",
					SDKConstants.ID_PAGE_API_STAT, str);
		}

		// APIStat
		str = m_apiTimeStat.report();

		// The timing report is committed even when no request was timed; it is then just the
		// average followed by a comma.
		TBS.Ext.commitEvent("Page_ApiTimeStat", SDKConstants.ID_PAGE_API_TIME_STAT,
				str);
		TaoLog.Logd("Taobao", "API时长统计: " + str);

		// Each report therefore covers only the period since the previous call, apart from the
		// APIStat totals noted at its reset.
		m_imgStat.reset();
		m_apiStat.reset();
		m_apiTimeStat.reset();
	}

	/** 统计量 */
	class ConnStat {
		/**
		 * All times are in milliseconds and are summed over requests so report() can average them.
		 * dataConnect updates the counters while holding this object's lock.
		 */
		long m_times = 0;
		long m_failtimes = 0;
		/** 循环连接总时间 */
		long m_conTime = 0;
		/** 第一个数据收到的总时间 */
		long m_firstData = 0;
		long m_totalSize = 0;
		long m_totalCost = 0;

		void reset() {
			m_times = 0;
			m_failtimes = 0;
			m_conTime = 0;
			m_firstData = 0;
			m_totalSize = 0;
			m_totalCost = 0;
		}

		/**
		 * Builds "times,failures,avgConnectMs,avgFirstDataMs,bytesPerMs". For example, 4
		 * connections with 400 ms of connect time, 200 ms to first data and 8000 bytes over 80 ms
		 * of read time give averages 100 and 50 and a throughput of 100. Any exception is
		 * swallowed, and whatever was built so far is returned.
		 */
		String report() {
			String str = "";
			try {
				str = m_times + "," + m_failtimes + ",";

				// Guarding on m_times avoids a division by zero; with no connections both averages
				// are written as 0.
				if (m_times > 0) {
					str = str + (m_conTime / m_times) + ","
							+ (m_firstData / m_times);
				} else {
					str = str + "0,0";
				}

				// Throughput divides by total read time rather than by the connection count, so it
				// is 0 whenever no read time was recorded.
				str = str
						+ ","
						+ (m_totalCost > 0 ? m_totalSize / m_totalCost : 0);
				TaoLog.Logi("TaoSdk.ImgPool", "report:" + str);
			} catch (Exception e) {
			}
			return str;
		}
	}

	// API 时长记录
	class API {
		String name;
		long time;
	}
		
	// API 时长

	class APIStat {
		/**
		 * Keeps the running average duration of priority 1 requests and up to MAX_SIZE of the
		 * slowest named APIs.
		 */
		static final int MAX_SIZE = 10;
		long m_times = 0;
		long m_totalCost = 0;
		long m_average_value = 0;
		List<API> topApis = new ArrayList<API>();

		/**
		 * Decides whether a duration enters the top list. Zero never qualifies, and any other
		 * value qualifies while the list has fewer than MAX_SIZE entries. When the list is full,
		 * the value qualifies if it exceeds some entry, or if it equals an entry whose time is
		 * above the list minimum. Example: with a minimum of 30, a time of 40 qualifies if any
		 * entry is below 40 or equals 40.
		 */
		Boolean isTop(long time) {
			
			if(time == 0) {
				return false;
			} else {
				if(topApis.size() < MAX_SIZE) {
					return true;
				} else {
					// A min_value of 0 means the minimum is not yet set, so the first entry seeds
					// it.
					long min_value = 0;
					// 第一遍找出最小值
					for(API api: topApis) {
						if(min_value == 0) {
							min_value = api.time;
						} else {
							if(min_value > api.time) {
								min_value = api.time;
							}
						}
					}
					
					for(API api: topApis) {
						if(time > api.time) {
							return true;
						} else if(time == api.time) {
							if(api.time > min_value) {
								return true;
							}
							if(topApis.size() < 10) {
								return true;
							}
						}
					}
					return false;
				}
			}
			
		}

		/**
		 * Appends while there is room. Once the list holds MAX_SIZE entries, it overwrites the
		 * first entry with the smallest time instead of growing. Example: with full times
		 * 10,20,10,...,90, a new 50 replaces index 0, the first 10.
		 */
		void add(String api, long time) {
			// 最多保留MAX_SIZE个，满了则替换时长最小的那个
			
			int size = topApis.size();
			
			if(size < MAX_SIZE) {
				API a = new API();
				a.name = api;
				a.time = time;
				topApis.add(a);
			} else if(size == MAX_SIZE) {
				// index and min_value track the first entry holding the smallest time; 0 again
				// marks min_value as unset.
				int index = 0;
				long min_value = 0;
				// 第一遍找出最小值
				for(int i=0; i<size; i++) {
					API api_t = topApis.get(i);
					
					if(min_value == 0) {
						min_value = api_t.time;
						index = i;
					} else {
						if(min_value > api_t.time) {
							min_value = api_t.time;
							index = i;
						}
					}
				}
				// The existing API object is reused, so the list size stays at MAX_SIZE.
				API a = topApis.get(index);
				a.name = api;
				a.time = time;
			}
		}

		/**
		 * Only the average and the top list are cleared. m_times and m_totalCost keep growing, so
		 * the next average computed in logTopAPI still covers every request timed since this
		 * object was created.
		 */
		void reset() {
			m_average_value = 0;
			topApis.clear();
		}

		/**
		 * Produces "average,name_time,name_time,..." with no trailing comma. Entries follow
		 * insertion or replacement order, not sorted order.
		 */
		String report() {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(String.valueOf(m_average_value)).append(",");
			
			int size = topApis.size();
			
			int i=0;
			for(i=0; i<size; i ++) {
				API a = topApis.get(i);
				sbuf.append(a.name).append("_").append(String.valueOf(a.time));
				if(i != size-1) {
					sbuf.append(",");
				}
			}
			return sbuf.toString();
		}
	}

	

	/**
	 * The listener is static, so one listener receives onFinish from every instance's dataConnect.
	 */
	static void setStatusListener(ApiConnectorStatusListener st) {
		m_stautsListener = st;
	}

	private static ApiConnectorStatusListener m_stautsListener;

	/** 数据的万向传递器,仅ApiRequest数据返回结果 */
	private AsyncDataListener m_dataListener = null;

	// 调用来源
	private final String UA = "anclient";

	/**
	 * Sent as both User-Agent and TB-UA, and also handed to the proxy tunnel factory for HTTPS.
	 */
	private String userAgent = UA;
	private String fullUrl;

	private long requestStartTimestamp = 0;

	/**
	 * Counts the redirects followed within one syncConnect call; each recursive dataConnect call
	 * shares this counter.
	 */
	private int redirectTime = 0;// 重定向次数

	/**
	 * A null property is replaced by a default ApiProperty, so later code never checks apiProperty
	 * for null.
	 */
	public ApiConnector(String url, ApiProperty context) {
		if (m_imgStat == null) {
			m_imgStat = new ConnStat();
		}
		if (m_apiStat == null) {
			m_apiStat = new ConnStat();
		}
		if (m_apiTimeStat == null) {
			m_apiTimeStat = new APIStat();
		}

		this.fullUrl = url;
		if (context != null) {
			this.apiProperty = context;
		} else {
			this.apiProperty = new ApiProperty();
		}

		// This is a JVM-wide system property, so it affects every later HttpURLConnection in the
		// process, not only this instance's.
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Only sets the flag. A running dataConnect notices it after DNS resolution, just before
	 * connecting, and after each body chunk.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * 同步的数据传输方法
	 */
	public ApiResult syncConnect() {
		ApiResult result = null;
		int i = 0;

		// Without network access the call returns code -4 at once, without entering the retry
		// loop. When the manager has no context, the check is skipped with a warning.
		if(ApiRequestMgr.getInstance().m_Context != null) {
    		if(NetWork.isNetworkAvailable(ApiRequestMgr.getInstance().m_Context) == false) {
        		return new ApiResult(-4);
        	}
            
    	} else {
    	    TaoLog.Logw("TaoSdk.ApiRequest" , "should set context for ApiRequestMgr!");
    	}
		
		// The redirect count is reset per call, so the redirect limit applies to one request.
		this.cancelled = false;
		redirectTime = 0;
		String strErr = "";
		// Each pass makes one attempt. Only ApiNetWorkTimeoutException lets the loop continue;
		// every other outcome breaks out. If m_retryTime is 0 the loop never runs, and the result
		// below is -1000.
		for (; i < apiProperty.m_retryTime; i++) {
			if (this.cancelled) {
				result = ApiResult.Cancelled;
				break;
			}
			// 检查URL的有效性
			if (this.fullUrl == null || this.fullUrl.length() <= 5) {
				// URLs of five characters or fewer are rejected here, because dataConnect reads
				// the first five characters.
				result = ApiResult.BadParam;
				break;
			}

			try {
				// 进行真正的接收数据的尝试
				result = dataConnect();
				break;
			} catch (ApiNetWorkTimeoutException e) {
				strErr = e.getMessage();
				e.printStackTrace();
				result = new ApiResult(-4, e.getMessage(), null);
				result.timeoutTime = e.mTimeout;
				TaoLog.Loge("ApiConnector retry", "url:" + this.fullUrl + ";Time:" + i);
				// The wait grows linearly with the attempt index: 2000 ms after the first timeout
				// and 4000 ms after the second. An interrupt only cuts the wait short.
				long reTryInterval = (i + 1) * 2 * 1000;
				try {
					Thread.sleep(reTryInterval);
				} catch (InterruptedException e1) {
					TaoLog.Loge("ApiConnector", "ApiConnector retry Sleep has been interrupted, go ahead");
				}
			} catch (ApiNetWorkErrorException e) {
				// General network errors, oversize bodies and redirect failures are not retried;
				// they map to -4, -6 and -5.
				strErr = e.getMessage();
				e.printStackTrace();
				result = new ApiResult(-4, e.getMessage(), null);
				break;
			} catch (ApiOverFlowException e) {
				e.printStackTrace();
				result = new ApiResult(-6, e.getMessage(), null);
				break;
			} catch (RedirectException e) {
				e.printStackTrace();
				result = new ApiResult(-5, e.getMessage(), null);
				break;
			}
		}
		
		// i reaches m_retryTime only when every attempt timed out or no attempt ran. The method
		// then throws and immediately catches a NetworkFail carrying the last timeout message, to
		// pass it to TBS.a_2.a.
		if (i >= apiProperty.m_retryTime) {
			try {
				throw new NetworkFail(strErr);
			} catch (Exception ex) {
				TBS.a_2.a(ex);
			}
		}
		
		
		// result stays null only when the loop never ran.
		if (null == result) {

			return new ApiResult(-1000, "", null);

		} else {
			return result;
		}
	}
	
	
	/**
	 * 异步数据的回调
	 */
	public void setDataListener(AsyncDataListener listener) {
		this.m_dataListener = listener;
	}



	/**
	 * Forwards a result to the async listener, and does nothing when none is set.
	 */
	public void notifyDataArrive(ApiResult result) {
		if (m_dataListener != null) {
			m_dataListener.onDataArrive(result);
		}

	}



	/**
	 * 重定向失败
	 * 
	 */
	class RedirectException extends Exception {
		public RedirectException(String str) {
			super(str);
		}
	}

	class NetworkFail extends Exception {
		public NetworkFail(String str) {
			super(str);
		}
	}

	/**
	 * 数据包超出要求的大小
	 * 
	 */
	class ApiOverFlowException extends Exception {
		public ApiOverFlowException(String str) {
			super(str);
		}
	}

	/**
	 * 网络请求詑败,抛到上层进行策略
	 * 
	 */
	class ApiNetWorkTimeoutException extends Exception {
		/**
		 * Holds the timeout in use when the failure happened; syncConnect copies it into the
		 * result's timeoutTime.
		 */
		int mTimeout = 0;

		public ApiNetWorkTimeoutException(String str, int timeout) {
			super(str);
			mTimeout = timeout;
		}
	}

	class ApiNetWorkErrorException extends Exception {
		int mTimeout = 0;

		public ApiNetWorkErrorException(String str, int timeout) {
			super(str);
			mTimeout = timeout;
		}
	}

	/**
	 * 方法最核心，最上层应该不用知道所有的具体请求地址等信息
	 */
	private ApiResult dataConnect() throws ApiNetWorkTimeoutException,
			ApiNetWorkErrorException, ApiOverFlowException, RedirectException {
		ConnStat conStat = null;
		HttpURLConnection conn = null;
		
		// Body chunks are read 2048 bytes at a time into one reused buffer.
		int maxSize = 2048;
		
		URL url;
		DataInputStream in = null;
		InputStream iplin = null;
		ByteArrayOutputStream baos = null;
		GZIPInputStream gzip = null;
		CounterInputStream bais = null;
		String url_t = this.fullUrl;
		// Taken before any work, so the cost given to the status listener includes DNS lookup and
		// connection setup.
		this.requestStartTimestamp = System.currentTimeMillis();
		ApiResult nRet = null;
		TaoLog.Logi("TaoSdk.ApiRequest", "ApiConnector:" + fullUrl);
		final String strprot = "https";
		boolean bHttps = false;
		// syncConnect has already ensured that fullUrl is longer than five characters, so the
		// substring is in range; the scheme test ignores case.
		if (0 == strprot.compareToIgnoreCase(fullUrl.substring(0, 5))) {
			bHttps = true;
		}
		int timeout = ApiRequestMgr.getInstance().getTimeout();
		String host = "";
		int responsecode = -1;
		try {
			String strlog = "";

			// get为默认方法
			byte[] data_post = null;
			if (this.apiProperty.m_bPost) {
				// 用post发送时，必须剥离出后台
				if (this.apiProperty.m_postData != null) {
					data_post = this.apiProperty.m_postData;
				} else {
					data_post = new byte[0];
					int nindex = url_t.indexOf('?');
					if (nindex >= 0) {
						url_t = this.fullUrl.substring(0, nindex + 1);
						data_post = this.fullUrl.substring(nindex + 1)
								.getBytes();
					}
				}
				TaoLog.Logv("TaoSdk.ApiRequest", "post data:"
						+ new String(data_post));
			}
			url = new URL(url_t);
			host = url.getHost();
			
			// Plain HTTP without a proxy connects to an address from DNSResolver (15 s limit),
			// while the Host header keeps the original name. HTTPS and proxied requests keep the
			// host name in the URL.
			if(!NetWork.proxy && !bHttps) {
				String ip = DNSResolver.fetchHostIP(host, 15 * 1000);
				if(cancelled) {
					return ApiResult.Cancelled;
				}
				// A missing or shorter-than-three-character address is raised as a timeout, so
				// syncConnect retries it after its backoff.
				if(ip == null || ip.length() < 3) {
					throw new ApiNetWorkTimeoutException("DNS is failed", timeout);
				}
				// Protocol, port, and path with query are kept; only the host part is swapped for
				// the address.
				url = new URL(url.getProtocol(), ip, url.getPort(), url.getFile());
				
			} else {
				TaoLog.Logi("TaoSdk.ApiRequest" , "ApiConnector:proxy or https");
			}
			
			TaoLog.Logv("TaoSdk.ApiRequest", "Open Connection:" + url);
			if (bHttps) {
				// 代理隧道只能是，使用代理才可以使用，否则直连就行，不通过代理隧道了。
				String proxyhost = System.getProperty("https.proxyHost");
				String proxyport = System.getProperty("https.proxyPort");
				SSLSocketFactory factory = null;
				try {
					// A trust manager from X509TrustManagerStrategy replaces the platform's. With
					// null, the TLS context uses the default trust managers. If building the
					// context fails, factory stays null.
					TrustManager[] trustManagers = null;
					/**
					 * 如果X509TrustManagerStrategy的证书策略为null,走默认的SSL证书策略
					 */
					if(X509TrustManagerStrategy.getX509TrustManager() != null) {
						trustManagers = new TrustManager[]{X509TrustManagerStrategy.getX509TrustManager()};
					} else {
						// 为null时使用系统默认的证书校验
						trustManagers = null;
					}
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, trustManagers, new SecureRandom());
					factory = context.getSocketFactory();
				} catch (Exception e) {

					e.printStackTrace();
				}
				// When an HTTPS proxy is set through system properties, the TLS factory is wrapped
				// in an SSLTunnelSocketFactory that reaches the proxy with the user agent.
				if (!TextUtils.isEmpty(proxyhost)) {
					factory = new SSLTunnelSocketFactory(proxyhost, proxyport,
							factory, userAgent);
				}
				HttpsURLConnection conn2 = (HttpsURLConnection) url.openConnection();
				if (factory != null) {
					conn2.setSSLSocketFactory(factory);
				} else {
					conn2.setSSLSocketFactory((SSLSocketFactory) factory);
				}
				// The verifier installed when there is no custom trust manager delegates every
				// check to the platform's default verifier.
				if (null == X509TrustManagerStrategy.getX509TrustManager()) {
					conn2.setHostnameVerifier(new HostnameVerifier() {

						@Override
						public boolean verify(String hostname,
								SSLSession session) {
							return HttpsURLConnection.getDefaultHostnameVerifier()
									.verify(hostname, session);
						}
					});
				}
				// The Connection: close header set for all requests below overwrites this value,
				// since setRequestProperty replaces an existing value.
				conn2.setRequestProperty("Connection", "Keep-Alive");
				conn = conn2;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			
			TaoLog.Logv("TaoSdk.ApiRequest", "Set Connection ppp:" + url_t);
			TaoLog.Logv("TaoSdk.ApiRequest", "Set setTimeout:" + timeout);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			APIStat timeStat = null;
			// Priority 1 selects the API counters and enables duration ranking. Any other priority
			// counts toward the image counters, with no ranking.
			if (this.apiProperty.getPriority() != 1) {
				conStat = m_imgStat;
			} else {
				conStat = m_apiStat;
				timeStat = m_apiTimeStat;
			}

			long stime;
			// Redirects are handled manually below, so the count limit and URL rebuilding apply.
			// The Host header restores the real name when the URL carries an address.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Host", host);
			
			conn.setRequestProperty("User-Agent", userAgent);
			conn.setRequestProperty("TB-UA", userAgent);
			conn.setRequestProperty("Connection", "close");

			conn.setRequestProperty("Accept-Encoding", "gzip");
			
			// A positive start position asks for the rest of the resource from that byte, for
			// example "bytes=1024-".
			boolean range = false;
			if (this.apiProperty.m_startPos > 0) {
				TaoLog.Logv("TaoSdk.ApiRequest", "Range from:"
						+ this.apiProperty.m_startPos + " for url:"
						+ this.fullUrl);
				conn.setRequestProperty("Range", "bytes="
						+ this.apiProperty.m_startPos + "-");
				range = true;
			}
			// setRequestProperty
			if (this.apiProperty.m_connHeaders != null) {
				// Caller headers are applied last, so they replace any default set earlier under
				// the same name.
				for (Map.Entry<String, String> keys : this.apiProperty.m_connHeaders
						.entrySet()) {
					String key = keys.getKey();
					String value = keys.getValue();
					conn.setRequestProperty(key, value);
				}
			}

			// 已取消
			if (this.cancelled) {
				return ApiResult.Cancelled;
			}

			// 不能使用缓存，想获得缓存请使用缓存控制器进行操作
			conn.setUseCaches(false);
			// stime marks the start of the connect step; for a POST, the measured connect time
			// also covers writing the body.
			stime = System.nanoTime();
			TaoLog.Logv("conn_stat", "before conn:" + stime);

			// 向服务器发送POST请求
			if (null != data_post) {
				// 允许输出数据
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.connect();
				OutputStream os = conn.getOutputStream();
				// 发送数据
				os.write(data_post);
				// 清空缓冲区，强制输出缓存区的数据，进行输出数据
				os.flush();
				os.close();
			} else {
				conn.connect();
			}

			TaoLog.Logv("TaoSdk.ApiRequest", "Response Connection:" + url_t);
			// The connection count and connect time are updated together under the collector's
			// lock, because the collector is shared by all instances.
			synchronized (conStat) {
				conStat.m_times++;
				long totalcon = System.nanoTime() - stime;
				conStat.m_conTime += totalcon / 1000000;
			}
			TaoLog.Logv("conn_stat", "after conn:" + System.currentTimeMillis()
					+ ",m_conTime:" + conStat.m_conTime);
			// 如果连接失败的话，抛出异常
			responsecode = conn.getResponseCode();
			TaoLog.Logi("TaoSdk.ApiRequest", "ApiRequest responseCode:"
					+ responsecode + " for url:" + url_t);
			
			// The time since the connect start is passed in whole seconds: 2,500,000,000 ns
			// divided by 1,000,000,000 gives 2.
			ApiRequestMgr.getInstance().onConnectSucc(
					(System.nanoTime() - stime) /(1000000 * 1000));
			// 416 and 403 return at once with no body read. Any other code moves on to header and
			// body handling, where HttpURLConnection's getInputStream throws for error statuses.
			if (416 == responsecode) {
				nRet = new ApiResult(416, "bad range", null);
			} else if (403 == responsecode) {
				nRet = new ApiResult(403, "forbiden", null);
			} else {
				// 重定向
				if (responsecode >= 300 && responsecode < 400
						&& responsecode != 304
						&& this.apiProperty.m_redirectAuto) {
					// A 3xx other than 304 is followed only when m_redirectAuto is set; otherwise
					// the response is read like any other.
					if (redirectTime > MAX_REDIRECT_TIME) {
						strlog = "too many redirect";
						throw new RedirectException(strlog);
					}
					redirectTime++;
					String redir = conn.getHeaderField(REDIRECT_LOCATION);
					// Without a Location header, the 3xx body is read like a normal response.
					if (redir != null) {
						// Absolute locations replace fullUrl. Relative ones are resolved against
						// the original host name with the current protocol.
						if (redir.toLowerCase().startsWith("http")) {
							this.fullUrl = redir;
						} else {
							this.fullUrl = new URL(url.getProtocol(), host, redir)
									.toString();
						}
						// The recursive call redoes DNS, headers and statistics for the new URL,
						// and its result is returned directly. This call's finally block still
						// runs and disconnects the first connection. Because fullUrl changed,
						// later retries in syncConnect also start from the redirected URL.
						nRet = this.dataConnect();
						return nRet;
					}
				}

				// 这里是想自动请求或者是需要返回响应信息的，通过头指示来使用回复信息
				if (this.apiProperty.m_connHeaders != null) {
					// When the caller supplied a header map, it is reused for output. The request
					// headers are cleared and replaced by the response headers under lower-case
					// keys, plus RESPONSE_CODE.
					this.apiProperty.m_connHeaders.clear();
					this.apiProperty.m_connHeaders.put(RESPONSE_CODE,
							Integer.toString(responsecode));
					// Iteration starts at 1 because index 0 of HttpURLConnection's header list is
					// the status line, which has a null key. It stops at the first null key.
					int ht = 1;

					while (true) {
						String str = conn.getHeaderFieldKey(ht);
						if (str == null) {
							break;
						} else {
							ht++;
							String headerfield = conn.getHeaderField(str);
							// A relative Location is stored as an absolute http URL on the
							// original host.
							if (REDIRECT_LOCATION
									.equalsIgnoreCase(str)
									&& !headerfield.toLowerCase()
											.startsWith("http")) {
								headerfield = new URL("http", host,
										headerfield).toString();
							}
							this.apiProperty.m_connHeaders.put(
									str.toLowerCase(), headerfield);

						}
					}
				}

				int len = 0;
				// Without Content-Length, len stays 0. A non-numeric value makes parseInt throw,
				// which ends in the general error path as ApiNetWorkErrorException.
				String contentLength = conn.getHeaderField(CONTENT_LENGTH);
				if (null != contentLength) {
					len = Integer.parseInt(contentLength);
					if (len > this.apiProperty.m_downMaxSize) {
						// 不允许的数据包大小
						strlog = "The Content-Length is to large:"
								+ contentLength;
						throw new ApiOverFlowException(strlog);
					}
				}

				if (range) {
					TaoLog.Logi("TaoSdk.ApiRequest", "Content_RANGE: "
							+ conn.getHeaderField(CONTENT_RANGE)
							+ " with startpos: " + this.apiProperty.m_startPos
							+ " content-lenght:" + contentLength);
				}

				long rtime = System.nanoTime();

				iplin = conn.getInputStream();
				// Only an exact, case-sensitive "gzip" encoding is decoded. CounterInputStream
				// sits below the GZIP stream, so it sees the compressed data.
				if (null == conn.getContentEncoding()
						|| "gzip".compareTo(conn.getContentEncoding()) != 0) {
					in = new DataInputStream(iplin);
				} else {
					bais = new CounterInputStream(iplin);
					gzip = new GZIPInputStream(bais);
					in = new DataInputStream(gzip);
				}

				byte[] bytes = new byte[maxSize];
				OutputStream out;
				// Data goes to the caller's stream when one is given, and the result then carries
				// no bytes. Otherwise it is buffered in memory and returned in the result.
				if (this.apiProperty.m_outStream != null) {
					out = this.apiProperty.m_outStream;
				} else {
					// 没有外发数据，使用内部数据做缓存
					baos = new ByteArrayOutputStream();
					out = baos;
				}

				// pro_step splits the expected length into m_ProgressStep parts: len 10000 with 10
				// steps notifies roughly every 1000 bytes. With no Content-Length, pro_step is 0,
				// so every chunk after a nonzero position notifies. A zero m_ProgressStep throws
				// ArithmeticException, which the general error path handles.
				int pro_step = len / this.apiProperty.m_ProgressStep;
				int start_pos = (int) this.apiProperty.m_startPos;
				if (null != m_dataListener) {
					TaoLog.Logd("TaoSdk.ApiRequest",
							"before call onProgress startPos:"
									+ (int) this.apiProperty.m_startPos
									+ " , len=" + len);
					// The first progress callback reports the starting position against the
					// expected end, start_pos plus len.
					m_dataListener.onProgress("下载中",
							(int) this.apiProperty.m_startPos, start_pos
									+ len);
				}

				int pro_total = pro_step;
				boolean isFirst = true;
				int j;
				// Each chunk adds to the byte total under the lock. The first chunk also records
				// the time from just before getInputStream to the first data.
				while (-1 != (j = in.read(bytes, 0, maxSize))) {
					synchronized (conStat) {
						conStat.m_totalSize += j;
					}
					if (isFirst) {
						TaoLog.Logv("conn_stat", "first read:"
								+ System.currentTimeMillis()
								+ ",m_firstData:" + conStat.m_firstData);
						synchronized (conStat) {
							long totalcon = System.nanoTime() - rtime;
							conStat.m_firstData += totalcon / 1000000;
							isFirst = false;
						}
					}
					TaoLog.Logv("TaoSdk.ApiRequest", "reading:" + url_t);
					try {
						// Writes to a caller stream pause 5 ms per chunk. A failed write stops
						// reading, still records read time and duration, and returns code -7.
						out.write(bytes, 0, j);
						if (this.apiProperty.m_outStream != null) {
							// 写入外部流时稍作停顿
							try {
								Thread.sleep(5);
							} catch (Exception ex) {
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						synchronized (conStat) {
							long totalcost = System.nanoTime() - rtime;
							conStat.m_totalCost += totalcost / 1000000;
						}
						if (timeStat != null) {
							synchronized (timeStat) {
								logTopAPI(url_t, timeStat,
										(System.nanoTime() - stime) / 1000000);
							}
						}
						nRet = new ApiResult(-7);
						return nRet;
					}

					// m_startPos advances in the shared ApiProperty, so a later attempt with the
					// same property asks for a Range starting after the bytes already written.
					this.apiProperty.m_startPos += j;
					if (m_dataListener != null
							&& this.apiProperty.m_startPos > pro_total) {
						TaoLog.Logd("TaoSdk.ApiRequest",
								"before call onProgress startPos:"
										+ (int) this.apiProperty.m_startPos
										+ " , len=" + len);
						m_dataListener.onProgress("下载中",
								(int) this.apiProperty.m_startPos,
								start_pos + len);
						pro_total += pro_step;
					}

					// Cancellation stops the download only when writing to a caller stream. An
					// in-memory download keeps reading to the end and returns success.
					if (this.cancelled) {
						TaoLog.Logi("TaoSdk.ApiRequest", "!!!!canceled:" + url
								+ "  out:" + this.apiProperty.m_outStream);
						// 只有写入外部流时才中断读取
						if (this.apiProperty.m_outStream != null) {
							synchronized (conStat) {
								long totalcost = System.nanoTime() - rtime;
								conStat.m_totalCost += totalcost / 1000000;
							}
							if (timeStat != null) {
								synchronized (timeStat) {
									logTopAPI(url_t, timeStat,
											(System.nanoTime() - stime) / 1000000);
								}
							}
							TaoLog.Logv("conn_stat", "after read all:"
									+ System.currentTimeMillis() + ",m_totalCost:"
									+ conStat.m_totalCost);
							nRet = ApiResult.Cancelled;
							return nRet;
						}
					}
				}

				// Reached at the end of the stream. It records read time and the ranked duration
				// from the connect start, then returns code 200 with the buffered bytes or null,
				// whatever 2xx or 3xx status was received.
				byte[] data = this.apiProperty.m_outStream == null ? baos
						.toByteArray() : null;
				synchronized (conStat) {
					long totalcost = System.nanoTime() - rtime;
					conStat.m_totalCost += totalcost / 1000000;
				}
				if (timeStat != null) {
					synchronized (timeStat) {
						logTopAPI(url_t, timeStat,
								(System.nanoTime() - stime) / 1000000);
					}
				}
				TaoLog.Logv("conn_stat", "after read all:"
						+ System.currentTimeMillis() + ",m_totalCost:"
						+ conStat.m_totalCost);
				nRet = new ApiResult(200, "success", data);
			}

			return nRet;
		} catch (ApiNetWorkTimeoutException te) {
			// Timeouts raised by the DNS check pass through unchanged and are not counted as
			// failures.
			throw te;
		} catch (RedirectException re) {
			// Redirect and overflow failures are counted and rethrown; syncConnect maps them to -5
			// and -6.
			if (conStat != null) {
				synchronized (conStat) {
					conStat.m_failtimes++;
				}
			}
			throw re;
		} catch (ApiOverFlowException oe) {
			if (conStat != null) {
				synchronized (conStat) {
					conStat.m_failtimes++;
				}
			}
			throw oe;
		} catch (SocketTimeoutException se) {
			// Socket timeouts count as failures. When the manager's timeout has already reached
			// m_maxTimeout, the cached DNS entry for the host is dropped. The manager is notified,
			// and the exception is converted so that syncConnect retries.
			if (conStat != null) {
				synchronized (conStat) {
					conStat.m_failtimes++;
				}
			}
			if(ApiRequestMgr.getInstance().getTimeout() >= ApiRequestMgr.getInstance().m_maxTimeout) {
				DNSResolver.removeHost(host);
			}
			ApiRequestMgr.getInstance().onTimeout();
			se.printStackTrace();
			throw new ApiNetWorkTimeoutException("host:"+host+",e="+se.getMessage(), timeout);
		} catch (FileNotFoundException efe) {
			// FileNotFoundException, which HttpURLConnection throws from getInputStream for a
			// not-found status, becomes a 404 result instead of an exception.
			if (conStat != null) {
				synchronized (conStat) {
					conStat.m_failtimes++;
				}
			}
			efe.printStackTrace();
			TaoLog.Loge("api Exception...", efe.getMessage());
			nRet = new ApiResult(404, efe.getMessage(), null);
			return nRet;
		} catch (SSLHandshakeException eg) {
			eg.printStackTrace();
			// The handshake cause is rethrown so it can be sorted by type. Expired and
			// not-yet-valid certificates give -2007. Any other CertificateException gives -2007
			// only if its message mentions both "current time" and "validation time". Every
			// remaining case gives -2006, and handshake failures are not counted in conStat.
			Throwable e = eg.getCause();
			if (null != e) {
				try {
					throw e;
				} catch (CertificateExpiredException e2) {
					TBS.Ext.commitEvent("Page_Cert", 26666,
							"11,CertificateExpiredException:" + this.fullUrl);
					nRet = new ApiResult(-2007, eg.getMessage(), null);
				} catch (CertificateNotYetValidException e2) {
					TBS.Ext.commitEvent("Page_Cert", 26666,
							"12,CertificateNotYetValidException" + this.fullUrl);
					nRet = new ApiResult(-2007, eg.getMessage(), null);
				} catch (CertificateException e1) {
					String str = e1.getMessage();
					TBS.Ext.commitEvent("Page_Cert", 26666,
							"13,CertificateException:" + e1.getMessage());
					if (str.contains("current time")
							&& str.contains("validation time")) {
						nRet = new ApiResult(-2007, e1.getMessage(), null);
					}

				} catch (Throwable e2) {
					TBS.Ext.commitEvent("Page_Cert", 26666,
							"14,CertificateException" + e2.getMessage());
					e2.printStackTrace();
				}
			}
			if (nRet == null) {
				TaoLog.Loge("api Exception...", eg.getMessage());
				TBS.Ext.commitEvent("Page_Cert", 26666,
						"15,ERR_HTTPS_CERT_INVALID" + this.fullUrl);
				nRet = new ApiResult(-2006, eg.getMessage(), null);
			}
			return nRet;
		} catch (Exception e) {
			// Any other exception counts as a failure and notifies the manager as a timeout. It
			// also drops the DNS entry and discards the buffered data and response headers. It is
			// then rethrown as ApiNetWorkErrorException, which syncConnect does not retry.
			if (conStat != null) {
				synchronized (conStat) {
					conStat.m_failtimes++;
				}
			}
			ApiRequestMgr.getInstance().onTimeout();
			TaoLog.Loge("api Exception...", e.getMessage());
			// 出现异常时移除该host的解析结果
			DNSResolver.removeHost(host);
			if (baos != null) {
				baos.reset();
			}
			if (this.apiProperty.m_connHeaders != null) {
				this.apiProperty.m_connHeaders.clear();

			}
			throw new ApiNetWorkErrorException("host:"+host+",e="+e.getMessage(), timeout);
		} finally {
			// The status listener hears about every attempt, including each recursive redirect
			// call. It gets the status code (-1 if none was read), the size and the milliseconds
			// since requestStartTimestamp. The size is the buffered length, or the
			// CounterInputStream count when gzip was decoded.
			if (m_stautsListener != null) {
				int size = 0;
				if (baos != null) {
					size = baos.size();
				}
				if (bais != null) {
					size = bais.m_count;
					TaoLog.Logi("Taobao", "***gzip len:" + size);
				}
				long cost = System.currentTimeMillis()
						- this.requestStartTimestamp;
				m_stautsListener.onFinish(responsecode, size, cost, url_t);
			}

			// Streams are closed one by one, each in its own try, so one failure does not stop the
			// rest; disconnect comes last and releases the connection.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (iplin != null) {
				try {
					iplin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (gzip != null) {
				try {
					gzip.close();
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

			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * 记录top API时间统计信息
	 * 
	 */
	private void logTopAPI(String tag, APIStat stat, long time) {
		// Updates the running average in milliseconds: after calls of 100 and 300 ms, m_totalCost
		// is 400, m_times is 2 and the average is 200.
		stat.m_times++;
		stat.m_totalCost += time;
		TaoLog.Logd("Taobao", "API总时长" + stat.m_totalCost);
		stat.m_average_value = (stat.m_totalCost / stat.m_times);

		// Only URLs with an "&api=" parameter followed by another "&" are ranked, such as
		// "&api=user.get&v=2", which captures "user.get". Each match adds its captured name with
		// this duration, so one URL can add several entries.
		if (tag.contains("&api=") && stat.isTop(time)) {
			TaoLog.Logd("Taobao", "TOP时长API " + time);
			Pattern pattern = Pattern.compile("&api=([\\w+\\.]*)&");
			Matcher matcher = pattern.matcher(tag);
			while (matcher.find()) {
				stat.add(matcher.group(1), time);
			}
		} else {
			TaoLog.Logd("Taobao", "不属于TOP时长API " + time + ", url " + tag);
		}

	}

	/**
	 * Returns the same ApiProperty that dataConnect changes, so callers see the advanced start
	 * position and the response headers.
	 */
	ApiProperty getApiProperty() {
		return this.apiProperty;
	}
}
